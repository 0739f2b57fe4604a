/*
 * Glide target that puts the loaded drawable into its ImageView and manages a separate placeholder
 * view. The placeholder is hidden when the image is set or the request is cleared, and it is made
 * visible again after a failure only if hidePlaceholder is true. A null placeholder view is
 * allowed and is simply skipped.
 */
package app.flipped.data;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

class ImageTargetWithHide extends ImageViewTarget<Drawable>  {

    final View placeholderView;
    final boolean hidePlaceholder;
    final ImageLoader imageLoader;

    ImageTargetWithHide(ImageLoader imageLoader, ImageView view, View placeholderView, boolean hidePlaceholder) {
        super(view);
        this.imageLoader = imageLoader;
        this.placeholderView = placeholderView;
        this.hidePlaceholder = hidePlaceholder;
    }

    /**
     * Glide's ImageViewTarget calls this from onResourceReady when there is no transition, or when
     * the transition does not apply the drawable itself.
     */
    @Override
    protected void setResource(@Nullable Drawable resource) {
        Drawable drawable = (Drawable) resource;
        showImage(drawable);
    }

    protected void showImage(@Nullable Drawable drawable) {
        ((ImageView) getView()).setImageDrawable(drawable);
        if (placeholderView != null) {
            placeholderView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        // The super call puts the error drawable, if there is one, on the ImageView before the
        // placeholder is handled.
        super.onLoadFailed(errorDrawable);
        if (hidePlaceholder) {
            if (placeholderView != null) {
                placeholderView.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholderDrawable) {
        super.onLoadStarted(placeholderDrawable);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholderDrawable) {
        super.onLoadCleared(placeholderDrawable);
        if (placeholderView != null) {
            placeholderView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResourceReady(Drawable resource, @Nullable  Transition<? super Drawable> transition) {
        // Forwards through superOnResourceReady to ImageViewTarget, which in turn reaches
        // setResource.
        superOnResourceReady(resource, transition);
    }

    public void superOnResourceReady(Drawable resource, @Nullable Transition<? super Drawable> transition) {
        super.onResourceReady(resource, transition);
    }
}
