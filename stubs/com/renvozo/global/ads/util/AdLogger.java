/*
 * Stand-in for the in-house ad exchange SDK's log (that SDK's core is not in the project): messages go to the Android log.
 */
package com.renvozo.global.ads.util;

import android.util.Log;

public class AdLogger {

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
