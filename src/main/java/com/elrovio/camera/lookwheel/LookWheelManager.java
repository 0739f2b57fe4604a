package com.elrovio.camera.lookwheel;

/**
 * Whether the look wheel is on screen, and the camera mode switches made while it is.
 */
public class LookWheelManager {

    private static boolean showing;

    public static boolean isShowing() {
        return showing;
    }

    static void setShowing(boolean isShowing) {
        showing = isShowing;
    }

    /** The camera switched to this mode while the wheel was showing. */
    public static void onModeChanged(int cameraMode) {
        LookWheelHelper.onCameraModeChanged(cameraMode);
    }
}
