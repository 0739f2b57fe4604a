package com.renvozo.library.camera.util;

/**
 * The camera library's log: a for debug lines, b for errors.
 */
public class f {

    public static void a(String tag, String msg) {
        Logger.d(tag, msg);
    }

    public static void b(String tag, String msg) {
        Logger.e(tag, msg);
    }
}
