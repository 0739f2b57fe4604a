/*
 * Runnable that reports a focus start to the attached focus view with the current focusRect, and
 * sets focusStarted, which the cancel task reads.
 */
package com.renvozo.library.camera.focus;

import com.renvozo.library.camera.util.CameraLog;

class AutoFocusStartTask implements Runnable {
    final FocusManager focusManager;

    AutoFocusStartTask(FocusManager focusManager) {
        this.focusManager = focusManager;
    }

    public void run() {
        if (focusManager.focusView == null || !focusManager.showFocusView) {
            return;
        }
        if (CameraLog.isEnabled()) {
            CameraLog.log("MTCameraFocusManager", "Callback FocusView.onAutoFocusStart()");
        }
        // The flag is set only after the view check passes, so a start that skipped the view
        // leaves focusStarted unchanged for the cancel task.
        focusManager.focusStarted = true;
        focusManager.focusView.onFocusStart(focusManager.focusRect);
    }
}
