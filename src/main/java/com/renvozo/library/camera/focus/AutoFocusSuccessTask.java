/*
 * Runnable that records a successful focus in the FocusManager's focusSucceeded flag. If a focus
 * view is attached and shown, it also hands the view the current focusRect.
 */
package com.renvozo.library.camera.focus;

import com.renvozo.library.camera.util.CameraLog;

class AutoFocusSuccessTask implements Runnable {
    final FocusManager focusManager;

    AutoFocusSuccessTask(FocusManager focusManager) {
        this.focusManager = focusManager;
    }

    public void run() {
        // The flag is written ahead of the view check, so the success is kept even when no
        // indicator is shown.
        focusManager.focusSucceeded = true;
        if (focusManager.focusView == null || !focusManager.showFocusView) {
            return;
        }
        if (CameraLog.isEnabled()) {
            CameraLog.log("MTCameraFocusManager", "Callback FocusView.onAutoFocusSuccess()");
        }
        focusManager.focusView.onFocusSuccess(focusManager.focusRect);
    }
}
