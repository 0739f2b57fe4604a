package com.renvozo.beautyplusme.common.utils;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;

final class DrawableImageTarget extends ImageViewTarget<Drawable> {

    final String imageTag;

    DrawableImageTarget(ImageView view, String tag) {
        super(view);
        this.imageTag = tag;
    }

    /**
     * A null drawable, for example when the load is cleared, leaves the view unchanged. Only
     * non-null results are shown, and they are saved through ImageLoader.saveDrawable when a
     * non-empty tag is given.
     */
    @Override
    protected void setResource(@Nullable Drawable bitmap) {
        if (getView() != null && bitmap != null) {
            getView().setImageDrawable(bitmap);

            if (!TextUtils.isEmpty(imageTag)) {
                ImageLoader.saveDrawable(imageTag, bitmap, 2);
            }
        }
    }
}
