// Stand-in for the native image-processing library's NDebug (its log switch and log calls): logs
// through android.util.Log.
package com.renvozo.core.types;

import android.util.Log;

public class NDebug {
    public static final String TAG = "mtimage";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
