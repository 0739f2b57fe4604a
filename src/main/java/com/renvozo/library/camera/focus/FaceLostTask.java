/*
 * Runnable that forgets the last tracked face by emptying faceRect, then asks the FocusManager for
 * metering at face-lost priority with a zero size.
 */
package com.renvozo.library.camera.focus;

import com.renvozo.library.camera.util.CameraLog;

class FaceLostTask implements Runnable {
    final FocusManager focusManager;

    FaceLostTask(FocusManager focusManager) {
        this.focusManager = focusManager;
    }

    public void run() {
        focusManager.faceRect.setEmpty();
        if (CameraLog.isEnabled()) {
            CameraLog.log("MTCameraFocusManager", "Try to focus on face lost.");
        }
        // Priority 2 is PRIORITY_FACE_LOST. A width and height of 0 takes startMetering's
        // zero-size branch, which calls the camera once and then returns early until a sized
        // request clears meteringLocked.
        focusManager.startMetering(2, 0, 0, 0, 0);
    }
}
