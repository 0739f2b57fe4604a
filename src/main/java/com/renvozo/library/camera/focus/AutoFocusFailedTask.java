/*
 * Runnable that records a failed focus in the FocusManager's focusSucceeded flag. When a focus
 * view is attached and the indicator is shown, it also passes the view the current focusRect.
 */
package com.renvozo.library.camera.focus;

import com.renvozo.library.camera.util.CameraLog;

class AutoFocusFailedTask implements Runnable {
    final FocusManager focusManager;

    AutoFocusFailedTask(FocusManager focusManager) {
        this.focusManager = focusManager;
    }

    public void run() {
        // The flag is cleared before the view check, so isFocusSucceeded reports the failure even
        // when no view is attached.
        focusManager.focusSucceeded = false;
        if (focusManager.focusView == null || !focusManager.showFocusView) {
            return;
        }
        if (CameraLog.isEnabled()) {
            CameraLog.log("MTCameraFocusManager", "Callback FocusView.onAutoFocusFailed()");
        }
        focusManager.focusView.onFocusFailed(focusManager.focusRect);
    }
}
