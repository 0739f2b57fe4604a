/*
 * Saves the picture, updates the counters on success, and posts the share step together with the
 * save result.
 */
package com.renvozo.beautyplusme.camera.activity;

class SaveThenShowRunnable implements Runnable {

    final PictureEffectActivity activity;

    SaveThenShowRunnable(PictureEffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        boolean flag = activity.saveImage();
        if (flag) {
            activity.updateBeautyCounter();
            activity.updateAdCounter();
        }
        // Sharing starts even when the save failed; flag tells it which case applies.
        activity.runOnUiThread(new ShowSavedRunnable(this, flag));
    }
}
