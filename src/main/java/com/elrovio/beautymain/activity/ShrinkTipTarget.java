package com.elrovio.beautymain.activity;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.request.target.ImageViewTarget;

/**
 * Shows the head-shrink tip's picture; an animated one plays in a loop, and the editor keeps it
 * so that closing the tip stops it.
 */
class ShrinkTipTarget extends ImageViewTarget<Drawable> {

    private final BeautyMainActivity activity;

    ShrinkTipTarget(BeautyMainActivity activity, ImageView view) {
        super(view);
        this.activity = activity;
    }

    @Override
    protected void setResource(@Nullable Drawable resource) {
        view.setImageDrawable(resource);
        if (resource instanceof WebpDrawable) {
            WebpDrawable animation = (WebpDrawable) resource;
            // -1: loop forever (the library's LOOP_FOREVER)
            animation.setLoopCount(-1);
            animation.start();
            activity.tipAnimDecoder = animation;
        }
    }
}
