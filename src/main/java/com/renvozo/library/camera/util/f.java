package com.renvozo.library.camera.util;

/**
 * The camera library's log: a for debug lines (a() tells whether they are written), b for errors.
 */
public class f {

    /** Whether debug lines are written. */
    public static boolean a() {
        return android.util.Log.isLoggable("MTCamera", android.util.Log.DEBUG);
    }

    public static void a(String tag, String msg) {
        Logger.d(tag, msg);
    }

    public static void b(String tag, String msg) {
        Logger.e(tag, msg);
    }
}
