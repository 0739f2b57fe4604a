package com.elrovio.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import core.framework.app.AppContextHolder;

/**
 * One image request on Glide: {@code ImageLoader.with(context).load(x).placeholder(..).into(view)}.
 */
public class ImageLoader {

    private RequestBuilder<Drawable> builder;

    private ImageLoader(Context context) {
        builder = Glide.with(context).asDrawable();
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public static void clear(Context context, View view) {
        Glide.with(context).clear(view);
    }

    public ImageLoader load(Object model) {
        builder = builder.load(model);
        return this;
    }

    public ImageLoader loadResource(int resId) {
        builder = builder.load(resId);
        return this;
    }

    public ImageLoader loadUrl(String url) {
        builder = builder.load(url);
        return this;
    }

    public ImageLoader apply(RequestOptions options) {
        builder = builder.apply(options);
        return this;
    }

    public ImageLoader placeholder(int resId) {
        builder = builder.placeholder(resId);
        return this;
    }

    public ImageLoader placeholder(Drawable drawable) {
        builder = builder.placeholder(drawable);
        return this;
    }

    public ImageLoader error(int resId) {
        builder = builder.error(resId);
        return this;
    }

    public ImageLoader transform(Transformation<Bitmap> transformation) {
        builder = builder.transform(transformation);
        return this;
    }

    public ImageLoader roundCorner(int radius) {
        return transform(new RoundedCorners(Math.max(radius, 1)));
    }

    public ImageLoader cornerRadius(int radius) {
        return roundCorner(radius);
    }

    public ImageLoader override(int width, int height) {
        builder = builder.override(width, height);
        return this;
    }

    public ImageLoader animate(int millis) {
        return fadeDuration(millis);
    }

    public ImageLoader crossFade(int millis) {
        return fadeDuration(millis);
    }

    public ImageLoader fadeDuration(int millis) {
        builder = builder.transition(DrawableTransitionOptions.withCrossFade(millis));
        return this;
    }

    public ImageLoader thumbnail(ImageLoader thumbnail) {
        builder = builder.thumbnail(thumbnail == null ? null : thumbnail.builder);
        return this;
    }

    public ImageLoader listener(RequestListener<Drawable> listener) {
        builder = builder.listener(listener);
        return this;
    }

    public void into(ImageView view) {
        builder.into(view);
    }

    public <T extends Target<Drawable>> T into(T target) {
        return builder.into(target);
    }

    /** Loads a picture into the cache, for showing later. */
    public static void preload(String url, RequestOptions options) {
        Glide.with(AppContextHolder.getAppContext()).load(url).apply(options).preload();
    }

    /** Loads the picture at this size (px, square). */
    public ImageLoader size(int size) {
        builder = builder.override(size, size);
        return this;
    }
}
