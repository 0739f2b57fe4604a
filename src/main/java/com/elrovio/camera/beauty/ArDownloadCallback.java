package com.elrovio.camera.beauty;

/**
 * Hears the download of the AI effect offered after a save: once it is there the confirm screen
 * closes (the effect opens in the camera).
 */
public class ArDownloadCallback {

    private final android.app.Activity activity;

    public ArDownloadCallback(android.app.Activity activity) {
        this.activity = activity;
    }

    public void onDownloaded(int effectId) {
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    public void onFailed(int effectId) {
    }
}
