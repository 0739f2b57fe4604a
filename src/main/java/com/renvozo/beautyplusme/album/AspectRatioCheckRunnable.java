/*
 * Final UI-thread step of a successful thumbnail check. If the loading dialog is still up, it is
 * dismissed. The photo is then either chosen directly or, for sourceType 1 with an extreme aspect
 * ratio, routed through a confirm dialog.
 */
package com.renvozo.beautyplusme.album;

import android.graphics.BitmapFactory;

import com.renvozo.beautyplusme.R;

class AspectRatioCheckRunnable implements Runnable {
    final ThumbnailDecodeTask presenter;
    final BitmapFactory.Options options;

    AspectRatioCheckRunnable(ThumbnailDecodeTask presenter, BitmapFactory.Options options) {
        this.presenter = presenter;
        this.options = options;
    }

    @Override
    public void run() {
        // If the dialog was already dismissed, nothing happens and the photo is not chosen.
        if (this.presenter.activity.loadingDialog.isShowing()) {
            this.presenter.activity.loadingDialog.dismiss();
            // 0.2857… is 1/3.5, so a 4000×1000 image (ratio 4) or a 1000×4000 image (ratio 0.25)
            // leads to the confirm dialog.
            if (this.presenter.activity.sourceType == 1
                    && ((double) options.outWidth / options.outHeight > 3.5d
                    || (double) options.outWidth / options.outHeight < 0.2857142857142857d)) {
                this.presenter.activity.showConfirmDialog(
                        this.presenter.photo,
                        this.presenter.activity.getString(R.string.toast_image_aspect_ratio_too_big));
                return;
            }
            this.presenter.activity.onImageChosen(this.presenter.photo);
        }
    }
}
