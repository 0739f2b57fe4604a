/*
 * Runs on the UI thread after an image load and checks that the edit controller holds a usable
 * bitmap. A missing or invalid bitmap shows an error toast, clears the image path, closes the load
 * dialog and finishes the activity. Otherwise the image is redrawn, the dialog closed, and the
 * filter panel may be opened directly.
 */
package com.renvozo.beautyplusme.beautify.activity;

import com.elrovio.utils.ToastUtils;
import com.renvozo.beautyplusme.R;

import app.beauty.panel.BeautyFilterFragment;
import com.elrovio.utils.BitmapUtils;

class ImageCheckRunnable implements Runnable {

    final LoadImageRunnable parent;

    ImageCheckRunnable(LoadImageRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (parent.activity.editController.getShowBitmap() == null || !BitmapUtils.isBitmapValid(parent.activity.editController.getShowBitmap().getImage())) {
            ToastUtils.showToast(parent.activity, R.string.image_bad);
            parent.activity.imagePath = null;
            // The dialog may be null or already closed, so both are checked before dismissing.
            if (parent.dialog != null && parent.dialog.isShowing()) {
                parent.dialog.dismiss();
            }
            parent.activity.finish();
        } else {
            parent.activity.refreshImage();
            if (parent.dialog != null && parent.dialog.isShowing()) {
                parent.dialog.dismiss();
            }
            // Opened straight into the filter panel
            if (parent.activity.getIntent().getBooleanExtra("openFilter", false)) {
                // The menu type is set to -1 before the filter submodule opens.
                parent.activity.setCurrentMenuType(-1);
                parent.activity.switchToSubmoduleWithArgs(BeautyFilterFragment.class,
                        parent.activity.createSubmoduleArgs(true, true));
            }
        }
    }
}
