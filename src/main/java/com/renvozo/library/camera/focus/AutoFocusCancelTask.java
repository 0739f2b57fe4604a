/*
 * Runnable that tells the attached focus view a focus pass was canceled and clears the
 * FocusManager's shared focusStarted flag; with no view attached it does nothing.
 */
package com.renvozo.library.camera.focus;

import com.renvozo.library.camera.util.CameraLog;

class AutoFocusCancelTask implements Runnable {
    final FocusManager focusManager;

    AutoFocusCancelTask(FocusManager focusManager) {
        this.focusManager = focusManager;
    }

    public void run() {
        // The task goes on only when a view exists and either the indicator is shown or a start
        // was reported. A hidden focus that never started gets no cancel callback.
        if (focusManager.focusView == null || (!focusManager.showFocusView
                && !focusManager.focusStarted)) {
            return;
        }
        focusManager.focusStarted = false;
        if (CameraLog.isEnabled()) {
            CameraLog.log("MTCameraFocusManager", "Callback FocusView.onAutoFocusCanceled()");
        }
        focusManager.focusView.onFocusCanceled();
    }
}
