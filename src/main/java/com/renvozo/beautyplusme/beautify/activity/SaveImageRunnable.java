/*
 * Background task that writes the edited image to activity.savePath. On success it resets the EXIF
 * orientation, registers the file with the media store, scans it, bumps the prompt counter and
 * records the save position in the controller. The result, success or not, then goes to
 * PostLoadRunnable on the UI thread, along with the loaded and reopen flags.
 */
package com.renvozo.beautyplusme.beautify.activity;

import android.app.Dialog;

import com.renvozo.beautyplusme.common.utils.ExifUtils;
import com.renvozo.beautyplusme.common.utils.FileUtils;

class SaveImageRunnable implements Runnable {

    final BeautyMainActivity activity;
    final Dialog dialog;
    final boolean loaded;
    final boolean reopen;

    SaveImageRunnable(BeautyMainActivity activity, Dialog dialog, boolean loaded, boolean reopen) {
        this.activity = activity;
        this.dialog = dialog;
        this.loaded = loaded;
        this.reopen = reopen;
    }

    @Override
    public void run() {
        boolean success = activity.editController.saveImage(activity.savePath);
        if (success) {
            ExifUtils.setExifOrientation(activity.savePath, 0);
            FileUtils.insertImageToMediaStore(activity.savePath, activity);
            FileUtils.scanMediaFile(activity.savePath, activity);
            activity.incrementPromptCounter();
            if (activity.editController != null) {
                activity.editController.updatePrevSavePosition();
            }
        }
        activity.runOnUiThread(new PostLoadRunnable(this, success));
    }
}
