package com.renvozo.beautyplusme.common.utils;

import android.support.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Both callbacks return false, so Glide still runs its default handling: the target gets the
 * resource or the failure as usual.
 */
final class NoOpRequestListener implements RequestListener<com.bumptech.glide.load.resource.gif.GifDrawable> {
    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<com.bumptech.glide.load.resource.gif.GifDrawable> target,
                                boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(com.bumptech.glide.load.resource.gif.GifDrawable resource, Object model,
                                   Target<com.bumptech.glide.load.resource.gif.GifDrawable> target,
                                   DataSource dataSource, boolean isFirstResource) {
        return false;
    }
}
