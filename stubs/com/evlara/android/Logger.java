/*
 * Stand-in for the cross-promotion store SDK that StoreActivity belongs to (not available here):
 * its log.
 */
package com.evlara.android;

import android.util.Log;

public class Logger {

    public static void log(String message) {
        Log.d("EvlaraStore", message);
    }
}
