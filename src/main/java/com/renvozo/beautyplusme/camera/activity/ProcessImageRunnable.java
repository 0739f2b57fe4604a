/*
 * Finishes the activity with the image path and then asks the UI thread to dismiss the waiting
 * dialog.
 */
package com.renvozo.beautyplusme.camera.activity;

import android.app.Activity;

class ProcessImageRunnable implements Runnable {

    final PictureEffectActivity activity;

    ProcessImageRunnable(PictureEffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.finishWithImagePath();
        } catch (Exception e) {
            e.printStackTrace();
            // If finishing with the path throws, the caller gets RESULT_CANCELED.
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }
        // This is posted on both paths, including after a failure.
        activity.runOnUiThread(new DismissProcessDialogRunnable(this));
    }
}
