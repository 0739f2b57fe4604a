package com.renvozo.beautyplusme.helper;

import android.app.Activity;

/**
 * Remembers whether the camera screen was opened from outside the app (another app or a web
 * page) rather than from the app's own home.
 */
public class ActivityHelper {
    private static boolean cameraFromExternal;

    public static void markCameraFromExternal(Activity activity, boolean fromExternal) {
        cameraFromExternal = fromExternal;
    }

    public static boolean isCameraFromExternal() {
        return cameraFromExternal;
    }
}
