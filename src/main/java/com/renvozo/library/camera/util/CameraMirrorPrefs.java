package com.renvozo.library.camera.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Camera preferences and facts: whether front-camera pictures are mirrored, and whether there is a
 * front camera.
 */
public class CameraMirrorPrefs {
    private static final String PREFS = "camera_settings";
    private static final String KEY_FRONT_MIRROR = "front_camera_mirror";

    public static boolean isFrontCameraMirror(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_FRONT_MIRROR, true);
    }

    public static void setFrontCameraMirror(Context context, boolean mirror) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_FRONT_MIRROR, mirror).apply();
    }

    public static boolean hasFrontCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
    }
}
