package com.renvozo.library.camera.util;

/**
 * The camera library's log: log for debug lines (isEnabled() tells whether they are written),
 * logError for errors.
 */
public class CameraLog {

    /** Whether debug lines are written. */
    public static boolean isEnabled() {
        return android.util.Log.isLoggable("MTCamera", android.util.Log.DEBUG);
    }

    public static void log(String tag, String msg) {
        Logger.d(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Logger.e(tag, msg);
    }
}
