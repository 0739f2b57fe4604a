/*
 * Subclass of Glide's RequestOptions whose instance overrides call the superclass and narrow the
 * return type to ImageRequestOptions, so chained calls keep this type. Static factories each start
 * a fresh instance and apply a single setting. Six factories take no arguments. Each of these
 * builds its object once, calls b() on it, keeps it in a static field, and returns that same
 * object on every later call. ImageRequestBuilder seeds and updates its options through the
 * instance methods here.
 */
package com.renvozo.beautyplusme.home.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

@SuppressWarnings({"WeakerAccess", "unchecked", "unused"})
public final class ImageRequestOptions extends RequestOptions implements Cloneable {
    // Static caches for the parameterless factories. Each starts null and is filled on the first
    // call of the factory that checks it, then returned unchanged from then on.
    private static ImageRequestOptions centerCropInstance;
    private static ImageRequestOptions centerInsideInstance;
    private static ImageRequestOptions fitCenterInstance;
    private static ImageRequestOptions noTransitionInstance;
    private static ImageRequestOptions noTransformInstance;
    private static ImageRequestOptions autoCloneInstance;

    // Each single-setting factory has the same shape: create an instance, make one override call,
    // return it. The override is declared to return ImageRequestOptions, so no cast is needed
    // here.
    @NonNull
    @CheckResult
    public static ImageRequestOptions bitmapTransform(@NonNull Transformation<Bitmap> transformation) {
        return new ImageRequestOptions().c(transformation);
    }

    @NonNull
    @CheckResult
    public static <T> ImageRequestOptions option(@NonNull Option<T> option, @NonNull T value) {
        return new ImageRequestOptions().b(option, value);
    }

    @NonNull
    @CheckResult
    public static ImageRequestOptions diskCacheStrategyOf(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return new ImageRequestOptions().a(diskCacheStrategy);
    }

    // A float argument selects a(float). encodeQualityOf below passes an int and so selects
    // a(int). For example, sizeMultiplierOf(0.5f) and encodeQualityOf(90) reach different
    // overrides even though both are named a.
    @NonNull
    @CheckResult
    public static ImageRequestOptions sizeMultiplierOf(@FloatRange(from = 0.0, to = 1.0) float value) {
        return new ImageRequestOptions().a(value);
    }

    @NonNull
    @CheckResult
    public static ImageRequestOptions encodeQualityOf(@IntRange(from = 0, to = 100) int quality) {
        return new ImageRequestOptions().a(quality);
    }

    @NonNull
    @CheckResult
    public static ImageRequestOptions overrideOf(@IntRange(from = 0) int width, @IntRange(from = 0) int height) {
        return new ImageRequestOptions().a(width, height);
    }

    // The long parameter keeps this on the a(long) overload. frameOf(1000) widens the literal to
    // 1000L.
    @NonNull
    @CheckResult
    public static ImageRequestOptions frameOf(@IntRange(from = 0) long frameTimeMicros) {
        return new ImageRequestOptions().a(frameTimeMicros);
    }

    @NonNull
    @CheckResult
    public static ImageRequestOptions priorityOf(@NonNull Priority priority) {
        return new ImageRequestOptions().a(priority);
    }


    // The int overload calls h(int). The Drawable overload below calls a(Drawable).
    // placeholderOf(null) compiles only against the Drawable version, because an int parameter
    // cannot take null.
    @NonNull
    @CheckResult
    public static ImageRequestOptions placeholderOf(@DrawableRes int value) {
        return new ImageRequestOptions().h(value);
    }


    @NonNull
    @CheckResult
    public static ImageRequestOptions placeholderOf(@Nullable Drawable value) {
        return new ImageRequestOptions().a(value);
    }


    @NonNull
    @CheckResult
    public static ImageRequestOptions downsampleOf(@NonNull DownsampleStrategy strategy) {
        return new ImageRequestOptions().a(strategy);
    }


    // formatOf and decodeFormatOf both call a(...). The argument types, Bitmap.CompressFormat
    // versus DecodeFormat, decide which override runs.
    @NonNull
    @CheckResult
    public static ImageRequestOptions formatOf(@NonNull Bitmap.CompressFormat format) {
        return new ImageRequestOptions().a(format);
    }


    @NonNull
    @CheckResult
    public static ImageRequestOptions decodeFormatOf(@NonNull DecodeFormat format) {
        return new ImageRequestOptions().a(format);
    }

    @NonNull
    @CheckResult
    public static ImageRequestOptions signatureOf(@NonNull Key signature) {
        return new ImageRequestOptions().a(signature);
    }

    @NonNull
    @CheckResult
    public static ImageRequestOptions fallbackOf(@Nullable Drawable value) {
        return new ImageRequestOptions().d(value);
    }

    @NonNull
    @CheckResult
    public static ImageRequestOptions errorOf(@DrawableRes int value) {
        return new ImageRequestOptions().c(value);
    }

    // After the first call, every caller gets the same cached object, so any change made on it
    // would be seen by all of them. clone() gives a separate copy to modify. On the first call,
    // u() is applied and then b().
    @NonNull
    @CheckResult
    public static ImageRequestOptions centerInsideOptions() {
        if (autoCloneInstance == null) {
            autoCloneInstance = new ImageRequestOptions().u().b();
        }
        return autoCloneInstance;
    }

    // Cached the same way, built from v() followed by b().
    @NonNull
    @CheckResult
    public static ImageRequestOptions noTransitionOptions() {
        if (fitCenterInstance == null) {
            fitCenterInstance = new ImageRequestOptions().v().b();
        }
        return fitCenterInstance;
    }


    @NonNull
    @CheckResult
    public static ImageRequestOptions decodeTypeOf(@NonNull Class<?> clazz) {
        return new ImageRequestOptions().a(clazz);
    }

    // The boolean is negated before it reaches b(boolean). For example, cacheableOf(true) calls
    // b(false), and cacheableOf(false) calls b(true).
    @NonNull
    @CheckResult
    public static ImageRequestOptions cacheableOf(boolean cacheable) {
        return new ImageRequestOptions().b(!cacheable);
    }



    @NonNull
    @CheckResult
    public static ImageRequestOptions timeoutOf(@IntRange(from = 0) int value) {
        return new ImageRequestOptions().f(value);
    }

    // Routes to j(int), the same override that ImageRequestBuilder.setMaxSize uses.
    @NonNull
    @CheckResult
    public static ImageRequestOptions thresholdOf(@IntRange(from = 0) int value) {
        return new ImageRequestOptions().j(value);
    }

    // Cached the same way, built from c() followed by b().
    @NonNull
    @CheckResult
    public static ImageRequestOptions noTransformOptions() {
        if (noTransformInstance == null) {
            noTransformInstance = new ImageRequestOptions().c().b();
        }
        return noTransformInstance;
    }


    @NonNull
    @CheckResult
    public static ImageRequestOptions noAnimationOptions() {
        if (noTransitionInstance == null) {
            noTransitionInstance = new ImageRequestOptions().p().b();
        }
        return noTransitionInstance;
    }

    @NonNull
    @CheckResult
    public static ImageRequestOptions centerCropOptions() {
        if (centerCropInstance == null) {
            centerCropInstance = new ImageRequestOptions().r().b();
        }
        return centerCropInstance;
    }

    // Cached the same way, built from w() followed by b().
    @NonNull
    @CheckResult
    public static ImageRequestOptions autoCloneOptions() {
        if (centerInsideInstance == null) {
            centerInsideInstance = new ImageRequestOptions().w().b();
        }
        return centerInsideInstance;
    }

    // From here on, each override keeps the superclass behavior and only casts the result. The
    // cast assumes RequestOptions returns an ImageRequestOptions, such as this object, and throws
    // ClassCastException otherwise.
    @NonNull
    @CheckResult
    @Override
    public final ImageRequestOptions a(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (ImageRequestOptions) super.a(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    @Override
    public final ImageRequestOptions a(@IntRange(from = 0, to = 100) int quality) {
        return (ImageRequestOptions) super.a(quality);
    }

    @NonNull
    @CheckResult
    @Override
    public final ImageRequestOptions a(@IntRange(from = 0) int width, @IntRange(from = 0) int height) {
        return (ImageRequestOptions) super.a(width, height);
    }

    @NonNull
    @CheckResult
    @Override
    public final ImageRequestOptions a(@IntRange(from = 0) long frameTimeMicros) {
        return (ImageRequestOptions) super.a(frameTimeMicros);
    }

    @NonNull
    @CheckResult
    @Override
    public final ImageRequestOptions a(@Nullable Resources.Theme theme) {
        return (ImageRequestOptions) super.a(theme);
    }

    @NonNull
    @CheckResult
    @Override
    public final ImageRequestOptions a(@NonNull Bitmap.CompressFormat compressFormat) {
        return (ImageRequestOptions) super.a(compressFormat);
    }

    @NonNull
    @CheckResult
    @Override
    public final ImageRequestOptions a(@Nullable Drawable placeholderDrawable) {
        return (ImageRequestOptions) super.a(placeholderDrawable);
    }

    @NonNull
    @CheckResult
    @Override
    public final ImageRequestOptions a(@NonNull Priority priority) {
        return (ImageRequestOptions) super.a(priority);
    }

    @NonNull
    @CheckResult
    @Override
    public final ImageRequestOptions a(@NonNull DecodeFormat format) {
        return (ImageRequestOptions) super.a(format);
    }

    @NonNull
    @CheckResult
    @Override
    public final ImageRequestOptions a(@NonNull Key signature) {
        return (ImageRequestOptions) super.a(signature);
    }

    @NonNull
    @CheckResult
    @Override
    public final ImageRequestOptions a(@NonNull DiskCacheStrategy strategy) {
        return (ImageRequestOptions) super.a(strategy);
    }

    @NonNull
    @CheckResult
    @Override
    public final ImageRequestOptions a(@NonNull DownsampleStrategy strategy) {
        return (ImageRequestOptions) super.a(strategy);
    }

    // ImageRequestBuilder calls this to seed a new ImageRequestOptions from its current options h.
    @NonNull
    @CheckResult
    @Override
    public final ImageRequestOptions a(@NonNull RequestOptions options) {
        return (ImageRequestOptions) super.a(options);
    }

    @NonNull
    @CheckResult
    @Override
    public final ImageRequestOptions a(@NonNull Class<?> resourceClass) {
        return (ImageRequestOptions) super.a(resourceClass);
    }

    @NonNull
    @CheckResult
    @Override
    public final <T> ImageRequestOptions a(@NonNull Class<T> resourceClass, @NonNull Transformation<T> transformation) {
        return (ImageRequestOptions) super.a(resourceClass, transformation);
    }

    @NonNull
    @CheckResult
    @Override
    public final ImageRequestOptions a(boolean isCacheable) {
        return (ImageRequestOptions) super.a(isCacheable);
    }

    // Final, as @SafeVarargs requires for an instance method. The array is passed to the
    // superclass unchanged.
    @NonNull
    @SafeVarargs
    @CheckResult
    @Override
    public final ImageRequestOptions a(@NonNull Transformation<Bitmap>... transformations) {
        return (ImageRequestOptions) super.a(transformations);
    }

    // Has no @CheckResult, unlike its neighbors. The parameterless factories call it right before
    // storing their instance in the static cache.
    @NonNull
    @Override
    public final ImageRequestOptions b() {
        return (ImageRequestOptions) super.b();
    }

    @NonNull
    @CheckResult
    @Override
    public final <T> ImageRequestOptions b(@NonNull Option<T> option, @NonNull T value) {
        return (ImageRequestOptions) super.b(option, value);
    }

    @NonNull
    @CheckResult
    @Override
    public final ImageRequestOptions b(@NonNull Transformation<Bitmap> transformation) {
        return (ImageRequestOptions) super.b(transformation);
    }

    @NonNull
    @CheckResult
    @Override
    public final <T> ImageRequestOptions b(@NonNull Class<T> resourceClass, @NonNull Transformation<T> transformation) {
        return (ImageRequestOptions) super.b(resourceClass, transformation);
    }

    @NonNull
    @CheckResult
    @Override
    public final ImageRequestOptions b(boolean skipMemoryCache) {
        return (ImageRequestOptions) super.b(skipMemoryCache);
    }


    @NonNull
    @CheckResult
    @Override
    public final ImageRequestOptions c() {
        return (ImageRequestOptions) super.c();
    }

    @NonNull
    @CheckResult
    @Override
    public final ImageRequestOptions c(@DrawableRes int errorId) {
        return (ImageRequestOptions) super.c(errorId);
    }

    @NonNull
    @CheckResult
    @Override
    public final ImageRequestOptions c(@Nullable Drawable errorDrawable) {
        return (ImageRequestOptions) super.c(errorDrawable);
    }

    @NonNull
    @CheckResult
    @Override
    public final ImageRequestOptions c(@NonNull Transformation<Bitmap> transformation) {
        return (ImageRequestOptions) super.c(transformation);
    }

    // Returns this after the superclass call instead of casting the superclass result. The caller
    // always keeps this same object.
    @NonNull
    @Override
    public final ImageRequestOptions ca() {
        super.ca();
        return this;
    }

    // Returns a separate ImageRequestOptions, provided the superclass clone keeps the runtime
    // class. This lets a caller adjust a cached shared instance without changing it for everyone
    // else.
    @NonNull
    @CheckResult
    @Override
    public final ImageRequestOptions clone() {
        return (ImageRequestOptions) super.clone();
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    @Override
    public final ImageRequestOptions d(@Nullable Drawable fallbackDrawable) {
        return (ImageRequestOptions) super.d(fallbackDrawable);
    }

    @NonNull
    @CheckResult
    @Override
    public final ImageRequestOptions d(boolean isSignatureSet) {
        return (ImageRequestOptions) super.d(isSignatureSet);
    }

    @NonNull
    @CheckResult
    @Override
    public final ImageRequestOptions e(@DrawableRes int fallbackId) {
        return (ImageRequestOptions) super.e(fallbackId);
    }

    @NonNull
    @CheckResult
    @Override
    public final ImageRequestOptions e(boolean useUnlimitedSourceGeneratorsPool) {
        return (ImageRequestOptions) super.e(useUnlimitedSourceGeneratorsPool);
    }

    @NonNull
    @CheckResult
    @Override
    public final ImageRequestOptions f(int timeoutMs) {
        return (ImageRequestOptions) super.f(timeoutMs);
    }


    @NonNull
    @CheckResult
    @Override
    public final ImageRequestOptions fa() {
        return (ImageRequestOptions) super.fa();
    }

    @NonNull
    @CheckResult
    @Override
    public final ImageRequestOptions ga() {
        return (ImageRequestOptions) super.ga();
    }

    @NonNull
    @CheckResult
    @Override
    public final ImageRequestOptions h(@DrawableRes int placeholderId) {
        return (ImageRequestOptions) super.h(placeholderId);
    }

    @NonNull
    @CheckResult
    @Override
    public final ImageRequestOptions ha() {
        return (ImageRequestOptions) super.ha();
    }

    @NonNull
    @CheckResult
    @Override
    public final ImageRequestOptions ia() {
        return (ImageRequestOptions) super.ia();
    }

    // ImageRequestBuilder.setMaxSize and thresholdOf both route their int here.
    @NonNull
    @CheckResult
    @Override
    public final ImageRequestOptions j(@IntRange(from = 0) int maxHeight) {
        return (ImageRequestOptions) super.j(maxHeight);
    }

    @NonNull
    @CheckResult
    @Override
    public final ImageRequestOptions p() {
        return (ImageRequestOptions) super.p();
    }

    @NonNull
    @CheckResult
    @Override
    public final ImageRequestOptions r() {
        return (ImageRequestOptions) super.r();
    }

    @NonNull
    @CheckResult
    @Override
    public final ImageRequestOptions t() {
        return (ImageRequestOptions) super.t();
    }

    @NonNull
    @CheckResult
    @Override
    public final ImageRequestOptions u() {
        return (ImageRequestOptions) super.u();
    }

    @NonNull
    @CheckResult
    @Override
    public final ImageRequestOptions v() {
        return (ImageRequestOptions) super.v();
    }

    // autoCloneOptions and ImageRequestBuilder.autoClone both end up in this override.
    @NonNull
    @CheckResult
    @Override
    public final ImageRequestOptions w() {
        return (ImageRequestOptions) super.w();
    }
}
