package com.renvozo.libmtsns.framwork.util;

import android.util.Log;

/**
 * The sharing library's log.
 */
public class SNSLog {
    private static final String TAG = "SNS";

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
