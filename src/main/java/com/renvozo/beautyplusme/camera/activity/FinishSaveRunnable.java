/*
 * Saves the picture and then hands the saved-tip UI to the main thread.
 */
package com.renvozo.beautyplusme.camera.activity;

class FinishSaveRunnable implements Runnable {

    final PictureEffectActivity activity;

    FinishSaveRunnable(PictureEffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The counters advance only when the save succeeds, but the tip is posted either way.
        if (activity.saveImage()) {
            activity.updateBeautyCounter();
            activity.updateAdCounter();
        }
        activity.runOnUiThread(new ShowSaveTipRunnable(this));
    }
}
