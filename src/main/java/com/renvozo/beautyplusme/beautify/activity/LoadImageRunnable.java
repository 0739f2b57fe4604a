/*
 * Background task that loads the image to edit into the shared BeautifyManager instance, then
 * hands off to the UI thread. With a saved-state bundle it restores the image path and edit stack,
 * or reports a lost image when the file is gone. Without one it releases any previous image and
 * loads activity.imagePath fresh. ImageCheckRunnable then judges the result.
 */
package com.renvozo.beautyplusme.beautify.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import com.renvozo.beautyplusme.beautify.nativecontroller.BeautifyManager;
import com.renvozo.beautyplusme.beautify.nativecontroller.ImageStack;

import lib.common.util.tools.file.FileUtil;

class LoadImageRunnable implements Runnable {

    final BeautyMainActivity activity;
    final Bundle bundle;
    final Dialog dialog;

    LoadImageRunnable(final BeautyMainActivity activity, Bundle bundle, Dialog dialog) {
        this.activity = activity;
        this.bundle = bundle;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        activity.editController = BeautifyManager.getInstance();
        if (bundle != null) {
            // Restoring from saved state
            if (activity.editController.getRealBitmap() == null) {
                // With no real bitmap loaded, any open submodule is dismissed before restoring.
                activity.dismissSubmodule();
            }
            activity.imagePath = bundle.getString("EXTRA_IMAGE_PATH", "");
            // An empty path or a deleted file both end the load here through LoseImageRunnable,
            // and the stack is never restored.
            if (TextUtils.isEmpty(activity.imagePath) || !FileUtil.isFileExist(activity.imagePath)) {
                activity.runOnUiThread(new LoseImageRunnable(this));
                return;
            }
            ImageStack stack = (ImageStack) bundle.getSerializable("IMAGE_STACK");
            activity.editController.initWithStack(activity.imagePath, stack);
        } else {
            // Releasing first drops the previous image from the singleton before the new load.
            activity.editController.release();
            activity.editController.loadImage(activity.imagePath);
        }
        activity.runOnUiThread(new ImageCheckRunnable(this));
    }
}
