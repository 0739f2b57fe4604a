/*
 * Wraps a Glide RequestBuilder so that the option calls made while building an image request go
 * through ImageRequestOptions. Model, thumbnail and listener setters forward to the superclass and
 * hand back an ImageRequestBuilder, so a fluent chain keeps this type. The option setters share
 * one shape. Each one takes the options from c() when they already are an ImageRequestOptions, or
 * else seeds a new ImageRequestOptions from the inherited field h. It then applies one
 * ImageRequestOptions call, stores the result back in h, and returns this.
 */
package com.renvozo.beautyplusme.home.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * RequestBuilder 封装重写，为了适配 ImageRequestOptions 类
 */
@SuppressWarnings({"unchecked", "WeakerAccess", "unused"})
public class ImageRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    // Package-private, so only code in this package can create instances. The Glide instance,
    // request manager, transcode class and context go to RequestBuilder unchanged.
    ImageRequestBuilder(Glide glide, RequestManager requestManager,
                        Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    // Builds a builder for a different transcode class on top of an existing RequestBuilder. b()
    // below uses it to turn this builder into one producing File.
    @SuppressWarnings("unchecked")
    ImageRequestBuilder(
            Class<TranscodeType> transcodeClass, RequestBuilder<?> other) {
        super(transcodeClass, other);
    }


    // The result of the chain is assigned to h rather than returned, and this is returned so the
    // caller keeps the ImageRequestBuilder type. For a plain RequestOptions, the seeding goes
    // through ImageRequestOptions.a(RequestOptions), which casts its result back to
    // ImageRequestOptions, so ia() can be called on it. Every option setter below repeats this
    // convert-apply-store step and differs only in the ImageRequestOptions call at the end.
    @CheckResult
    public ImageRequestBuilder<TranscodeType> centerInside() {
        // 当前选项若不是 ImageRequestOptions，则以其为基础新建一个
        super.h = (c() instanceof ImageRequestOptions ? ((ImageRequestOptions) c()) : new ImageRequestOptions().a(super.h)).ia();
        return this;
    }

    // The superclass result is cast, so this relies on RequestBuilder returning this object or
    // another ImageRequestBuilder. Any other runtime type would throw ClassCastException right
    // here rather than later in the chain.
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> a(@Nullable Bitmap bitmap) {
        return (ImageRequestBuilder<TranscodeType>) super.a(bitmap);
    }

    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> a(@Nullable byte[] bytes) {
        return (ImageRequestBuilder<TranscodeType>) super.a(bytes);
    }

    // Unlike the casting overrides above, this one discards the superclass return value and always
    // hands back this, whatever super returns.
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> a(@Nullable Uri uri) {
        super.a(uri);
        return this;
    }

    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> a(@Nullable File file) {
        super.a(file);
        return this;
    }

    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> a(@RawRes @DrawableRes @Nullable Integer resourceId) {
        return (ImageRequestBuilder<TranscodeType>) super.a(resourceId);
    }

    @Deprecated
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> a(@Nullable URL url) {
        super.a(url);
        return this;
    }

    // The generic Object overload catches any model type that has no more specific overload here.
    // A String goes to load(String) instead, because Java picks the most specific match at compile
    // time.
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> a(@Nullable Object model) {
        super.a(model);
        return this;
    }

    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> load(@Nullable String string) {
        super.load(string);
        return this;
    }

    // This overload has no @CheckResult, so lint does not flag a call whose result is dropped. The
    // method returns this in any case.
    @Override
    public ImageRequestBuilder<TranscodeType> a(@Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
        super.a(thumbnailRequest);
        return this;
    }

    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> b(@Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
        super.b(thumbnailRequest);
        return this;
    }

    // Must be final (or static/private) for @SafeVarargs to be allowed on it. The array is passed
    // to the superclass as is, and the result is cast like the Bitmap overload.
    @CheckResult
    @SafeVarargs
    @Override
    public final ImageRequestBuilder<TranscodeType> a(@Nullable RequestBuilder<TranscodeType>... thumbnailRequests) {
        return (ImageRequestBuilder<TranscodeType>) super.a(thumbnailRequests);
    }

    // Produces a builder with File as its transcode class, built on this one through the
    // two-argument constructor and then given RequestBuilder.a through a(...). Since the new
    // builder is also an ImageRequestBuilder, its option setters follow the same conversion step
    // as this one.
    @CheckResult
    @Override
    protected ImageRequestBuilder<File> b() {
        return new ImageRequestBuilder<>(File.class, this)
                .a(RequestBuilder.a);
    }

    // Applies ImageRequestOptions.c() after the usual conversion. Here the name of the builder
    // method and the name of the options method it calls are not the same.
    @CheckResult
    public ImageRequestBuilder<TranscodeType> noTransform() {
        super.h = (c() instanceof ImageRequestOptions ? ((ImageRequestOptions) c()) : new ImageRequestOptions().a(super.h)).c();
        return this;
    }

    @CheckResult
    public ImageRequestBuilder<TranscodeType> noAnimate() {
        super.h = (c() instanceof ImageRequestOptions ? ((ImageRequestOptions) c()) : new ImageRequestOptions().a(super.h)).p();
        return this;
    }

    // The listener is handed to RequestBuilder directly, without touching h through
    // ImageRequestOptions.
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> a(@Nullable RequestListener<TranscodeType> listener) {
        super.a(listener);
        return this;
    }

    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> a(@NonNull RequestOptions requestOptions) {
        super.a(requestOptions);
        return this;
    }

    @CheckResult
    public ImageRequestBuilder<TranscodeType> centerCrop() {
        super.h = (c() instanceof ImageRequestOptions ? ((ImageRequestOptions) c()) : new ImageRequestOptions().a(super.h)).r();
        return this;
    }

    @CheckResult
    public ImageRequestBuilder<TranscodeType> dontTransform() {
        super.h = (c() instanceof ImageRequestOptions ? ((ImageRequestOptions) c()) : new ImageRequestOptions().a(super.h)).t();
        return this;
    }

    @CheckResult
    public ImageRequestBuilder<TranscodeType> fitCenter() {
        super.h = (c() instanceof ImageRequestOptions ? ((ImageRequestOptions) c()) : new ImageRequestOptions().a(super.h)).u();
        return this;
    }

    @CheckResult
    public ImageRequestBuilder<TranscodeType> circleCrop() {
        super.h = (c() instanceof ImageRequestOptions ? ((ImageRequestOptions) c()) : new ImageRequestOptions().a(super.h)).v();
        return this;
    }

    @CheckResult
    public ImageRequestBuilder<TranscodeType> autoClone() {
        super.h = (c() instanceof ImageRequestOptions ? ((ImageRequestOptions) c()) : new ImageRequestOptions().a(super.h)).w();
        return this;
    }

    @CheckResult
    public ImageRequestBuilder<TranscodeType> optionalCenterCrop() {
        super.h = (c() instanceof ImageRequestOptions ? ((ImageRequestOptions) c()) : new ImageRequestOptions().a(super.h)).fa();
        return this;
    }

    @CheckResult
    public ImageRequestBuilder<TranscodeType> optionalCenterInside() {
        super.h = (c() instanceof ImageRequestOptions ? ((ImageRequestOptions) c()) : new ImageRequestOptions().a(super.h)).ga();
        return this;
    }

    @CheckResult
    public ImageRequestBuilder<TranscodeType> optionalFitCenter() {
        super.h = (c() instanceof ImageRequestOptions ? ((ImageRequestOptions) c()) : new ImageRequestOptions().a(super.h)).ha();
        return this;
    }

    // The 0 to 100 range is only an annotation that lint checks. The int reaches
    // ImageRequestOptions.a(int) with no runtime check in this method.
    @CheckResult
    public ImageRequestBuilder<TranscodeType> setEncodeQuality(@IntRange(from = 0, to = 100) int value) {
        super.h = (c() instanceof ImageRequestOptions ? ((ImageRequestOptions) c()) : new ImageRequestOptions().a(super.h)).a(value);
        return this;
    }

    // The parameter is long, so the call inside resolves to ImageRequestOptions.a(long) and not to
    // the int quality overload. For example, setFrame(1000) widens 1000 to 1000L, and the frame
    // overload is used even though the caller wrote an int literal.
    @CheckResult
    public ImageRequestBuilder<TranscodeType> setFrame(@IntRange(from = 0) long frameTimeMicros) {
        super.h = (c() instanceof ImageRequestOptions ? ((ImageRequestOptions) c()) : new ImageRequestOptions().a(super.h)).a(frameTimeMicros);
        return this;
    }

    @CheckResult
    public ImageRequestBuilder<TranscodeType> setTheme(@Nullable Resources.Theme theme) {
        super.h = (c() instanceof ImageRequestOptions ? ((ImageRequestOptions) c()) : new ImageRequestOptions().a(super.h)).a(theme);
        return this;
    }

    @CheckResult
    public ImageRequestBuilder<TranscodeType> setEncodeFormat(@NonNull Bitmap.CompressFormat value) {
        super.h = (c() instanceof ImageRequestOptions ? ((ImageRequestOptions) c()) : new ImageRequestOptions().a(super.h)).a(value);
        return this;
    }

    @CheckResult
    public ImageRequestBuilder<TranscodeType> setTransform(@NonNull Transformation<Bitmap> value) {
        super.h = (c() instanceof ImageRequestOptions ? ((ImageRequestOptions) c()) : new ImageRequestOptions().a(super.h)).b(value);
        return this;
    }

    // The type parameter T ties the value to the key. For example, an Option<Boolean> accepts only
    // a Boolean value at compile time.
    @CheckResult
    public <T> ImageRequestBuilder<TranscodeType> setOption(@NonNull Option<T> key, @NonNull T value) {
        super.h = (c() instanceof ImageRequestOptions ? ((ImageRequestOptions) c()) : new ImageRequestOptions().a(super.h)).b(key, value);
        return this;
    }

    // This float overload goes straight to RequestBuilder's own method. setSizeMultiplier below
    // takes the other path, through ImageRequestOptions.a(float) and h, so the two calls reach
    // different code.
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> a(float sizeMultiplier) {
        super.a(sizeMultiplier);
        return this;
    }

    // The cast assumes the superclass clone keeps the runtime class ImageRequestBuilder. Callers
    // then get a separate builder object to continue configuring.
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> clone() {
        return (ImageRequestBuilder<TranscodeType>) super.clone();
    }

    // Forwards to the superclass d(Drawable) and casts the result, like the Bitmap overload.
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> d(@Nullable Drawable drawable) {
        return (ImageRequestBuilder<TranscodeType>) super.d(drawable);
    }

    // The resource id goes to ImageRequestOptions.c(int).
    @CheckResult
    public ImageRequestBuilder<TranscodeType> setErrorRes(@DrawableRes int resourceId) {
        super.h = (c() instanceof ImageRequestOptions ? ((ImageRequestOptions) c()) : new ImageRequestOptions().a(super.h)).c(resourceId);
        return this;
    }

    @CheckResult
    public ImageRequestBuilder<TranscodeType> setPlaceholder(@Nullable Drawable drawable) {
        super.h = (c() instanceof ImageRequestOptions ? ((ImageRequestOptions) c()) : new ImageRequestOptions().a(super.h)).a(drawable);
        return this;
    }

    @CheckResult
    public ImageRequestBuilder<TranscodeType> setBitmapTransform(@NonNull Transformation<Bitmap> transformation) {
        super.h = (c() instanceof ImageRequestOptions ? ((ImageRequestOptions) c()) : new ImageRequestOptions().a(super.h)).c(transformation);
        return this;
    }

    // Uses ImageRequestOptions.b(Class, Transformation), while setTransformForType further down
    // uses a(Class, Transformation). The two setters therefore reach different overrides despite
    // taking the same arguments.
    @CheckResult
    public <T> ImageRequestBuilder<TranscodeType> setTypedTransform(@NonNull Class<T> resourceType, @NonNull Transformation<T> transformation) {
        super.h = (c() instanceof ImageRequestOptions ? ((ImageRequestOptions) c()) : new ImageRequestOptions().a(super.h)).b(resourceType, transformation);
        return this;
    }

    @CheckResult
    public ImageRequestBuilder<TranscodeType> setDecodeType(@NonNull Class<?> resourceClass) {
        super.h = (c() instanceof ImageRequestOptions ? ((ImageRequestOptions) c()) : new ImageRequestOptions().a(super.h)).a(resourceClass);
        return this;
    }


    @CheckResult
    public ImageRequestBuilder<TranscodeType> setCacheable(boolean cacheable) {
        super.h = (c() instanceof ImageRequestOptions ? ((ImageRequestOptions) c()) : new ImageRequestOptions().a(super.h)).a(cacheable);
        return this;
    }

    // Width and height are passed through with no range annotation or check here. overrideOf in
    // ImageRequestOptions marks both as non-negative.
    @CheckResult
    public ImageRequestBuilder<TranscodeType> setOverride(int width, int height) {
        super.h = (c() instanceof ImageRequestOptions ? ((ImageRequestOptions) c()) : new ImageRequestOptions().a(super.h)).a(width, height);
        return this;
    }

    @CheckResult
    public ImageRequestBuilder<TranscodeType> setMaxSize(@IntRange(from = 0) int maxSize) {
        super.h = (c() instanceof ImageRequestOptions ? ((ImageRequestOptions) c()) : new ImageRequestOptions().a(super.h)).j(maxSize);
        return this;
    }

    // A float argument such as 0.5f resolves to ImageRequestOptions.a(float), not a(int). The 0.0
    // to 1.0 range is only checked by lint.
    @CheckResult
    public ImageRequestBuilder<TranscodeType> setSizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float value) {
        super.h = (c() instanceof ImageRequestOptions ? ((ImageRequestOptions) c()) : new ImageRequestOptions().a(super.h)).a(value);
        return this;
    }

    @CheckResult
    public ImageRequestBuilder<TranscodeType> setPriority(@NonNull Priority priority) {
        super.h = (c() instanceof ImageRequestOptions ? ((ImageRequestOptions) c()) : new ImageRequestOptions().a(super.h)).a(priority);
        return this;
    }

    @CheckResult
    public ImageRequestBuilder<TranscodeType> setSignature(@NonNull Key signature) {
        super.h = (c() instanceof ImageRequestOptions ? ((ImageRequestOptions) c()) : new ImageRequestOptions().a(super.h)).a(signature);
        return this;
    }

    @CheckResult
    public ImageRequestBuilder<TranscodeType> setDiskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        super.h = (c() instanceof ImageRequestOptions ? ((ImageRequestOptions) c()) : new ImageRequestOptions().a(super.h)).a(diskCacheStrategy);
        return this;
    }

    @CheckResult
    public ImageRequestBuilder<TranscodeType> setDownsampleStrategy(@NonNull DownsampleStrategy downsampleStrategy) {
        super.h = (c() instanceof ImageRequestOptions ? ((ImageRequestOptions) c()) : new ImageRequestOptions().a(super.h)).a(downsampleStrategy);
        return this;
    }

    @CheckResult
    public ImageRequestBuilder<TranscodeType> setDecodeFormat(@NonNull DecodeFormat decodeFormat) {
        super.h = (c() instanceof ImageRequestOptions ? ((ImageRequestOptions) c()) : new ImageRequestOptions().a(super.h)).a(decodeFormat);
        return this;
    }

    // The flag goes to ImageRequestOptions.b(boolean) unchanged. ImageRequestOptions.cacheableOf
    // reaches the same method with a negated value.
    @CheckResult
    public ImageRequestBuilder<TranscodeType> setSkipMemory(boolean skipMemoryCache) {
        super.h = (c() instanceof ImageRequestOptions ? ((ImageRequestOptions) c()) : new ImageRequestOptions().a(super.h)).b(skipMemoryCache);
        return this;
    }

    @CheckResult
    public ImageRequestBuilder<TranscodeType> setDiscardCache(boolean discardCache) {
        super.h = (c() instanceof ImageRequestOptions ? ((ImageRequestOptions) c()) : new ImageRequestOptions().a(super.h)).d(discardCache);
        return this;
    }

    // The varargs array is handed over as is, and a call with no arguments passes a zero-length
    // array. There is no @SafeVarargs here, so callers may get an unchecked generic-array warning
    // at the call site.
    @CheckResult
    public ImageRequestBuilder<TranscodeType> setTransforms(@NonNull Transformation<Bitmap>... transformations) {
        super.h = (c() instanceof ImageRequestOptions ? ((ImageRequestOptions) c()) : new ImageRequestOptions().a(super.h)).a(transformations);
        return this;
    }

    @CheckResult
    public <T> ImageRequestBuilder<TranscodeType> setTransformForType(@NonNull Class<T> resourceTypeClass, @NonNull Transformation<T> transformation) {
        super.h = (c() instanceof ImageRequestOptions ? ((ImageRequestOptions) c()) : new ImageRequestOptions().a(super.h)).a(resourceTypeClass, transformation);
        return this;
    }

    @CheckResult
    public ImageRequestBuilder<TranscodeType> setPlaceholderRes(@DrawableRes int resourceId) {
        super.h = (c() instanceof ImageRequestOptions ? ((ImageRequestOptions) c()) : new ImageRequestOptions().a(super.h)).e(resourceId);
        return this;
    }

    @CheckResult
    public ImageRequestBuilder<TranscodeType> setPlaceholderDrawable(@Nullable Drawable drawable) {
        super.h = (c() instanceof ImageRequestOptions ? ((ImageRequestOptions) c()) : new ImageRequestOptions().a(super.h)).d(drawable);
        return this;
    }

    @CheckResult
    public ImageRequestBuilder<TranscodeType> setFallback(@Nullable Drawable drawable) {
        super.h = (c() instanceof ImageRequestOptions ? ((ImageRequestOptions) c()) : new ImageRequestOptions().a(super.h)).c(drawable);
        return this;
    }

    @CheckResult
    public ImageRequestBuilder<TranscodeType> setFallbackEnabled(boolean fallbackEnabled) {
        super.h = (c() instanceof ImageRequestOptions ? ((ImageRequestOptions) c()) : new ImageRequestOptions().a(super.h)).e(fallbackEnabled);
        return this;
    }

    // The millisecond value goes to ImageRequestOptions.f(int) with no range check in this method.
    @CheckResult
    public ImageRequestBuilder<TranscodeType> setTimeout(int timeoutMs) {
        super.h = (c() instanceof ImageRequestOptions ? ((ImageRequestOptions) c()) : new ImageRequestOptions().a(super.h)).f(timeoutMs);
        return this;
    }

    @CheckResult
    public ImageRequestBuilder<TranscodeType> setFallbackRes(@DrawableRes int resourceId) {
        super.h = (c() instanceof ImageRequestOptions ? ((ImageRequestOptions) c()) : new ImageRequestOptions().a(super.h)).h(resourceId);
        return this;
    }

    // Transition options are stored by RequestBuilder itself and do not pass through
    // ImageRequestOptions or h.
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> a(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        super.a(transitionOptions);
        return this;
    }
}
