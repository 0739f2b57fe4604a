package com.elrovio.camera;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * The AR guide bubble's material preview: the preview shows once its picture is loaded; without
 * a picture it stays hidden.
 */
class GuideImageListener implements RequestListener<Drawable> {
    private final CameraActivity activity;

    GuideImageListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        activity.binding.arGuidePreview.setVisibility(View.GONE);
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                                   boolean isFirstResource) {
        activity.binding.arGuidePreview.setVisibility(View.VISIBLE);
        return false;
    }
}
