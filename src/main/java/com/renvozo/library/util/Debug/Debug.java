package com.renvozo.library.util.Debug;

import android.util.Log;

/**
 * The app's log: every level writes to android.util.Log under the given tag.
 * a/b/c/d/e/f/h are the short names of the levels that callers use.
 */
public class Debug {

    private static final String TAG = "Debug";

    private static void print(int level, String tag, Object msg) {
        if (msg instanceof Throwable) {
            Log.println(level, tag, Log.getStackTraceString((Throwable) msg));
        } else {
            Log.println(level, tag, String.valueOf(msg));
        }
    }

    // verbose
    public static void a(Object msg) { print(Log.VERBOSE, TAG, msg); }
    public static void a(String tag, Object msg) { print(Log.VERBOSE, tag, msg); }
    public static void verbose(Object msg) { print(Log.VERBOSE, TAG, msg); }
    public static void verbose(String tag, Object msg) { print(Log.VERBOSE, tag, msg); }

    // debug
    public static void b(Object msg) { print(Log.DEBUG, TAG, msg); }
    public static void b(String tag, Object msg) { print(Log.DEBUG, tag, msg); }
    public static void d(Object msg) { print(Log.DEBUG, TAG, msg); }
    public static void d(String tag, Object msg) { print(Log.DEBUG, tag, msg); }
    public static void debug(Object msg) { print(Log.DEBUG, TAG, msg); }
    public static void debug(String tag, Object msg) { print(Log.DEBUG, tag, msg); }
    public static void log(Object msg) { print(Log.DEBUG, TAG, msg); }
    public static void log(String tag, Object msg) { print(Log.DEBUG, tag, msg); }
    public static void logDebug(Object msg) { print(Log.DEBUG, TAG, msg); }
    public static void logDebug(String tag, Object msg) { print(Log.DEBUG, tag, msg); }

    // info
    public static void h(Object msg) { print(Log.INFO, TAG, msg); }
    public static void h(String tag, Object msg) { print(Log.INFO, tag, msg); }
    public static void info(Object msg) { print(Log.INFO, TAG, msg); }
    public static void info(String tag, Object msg) { print(Log.INFO, tag, msg); }

    // warn
    public static void e(Object msg) { print(Log.WARN, TAG, msg); }
    public static void e(String tag, Object msg) { print(Log.WARN, tag, msg); }
    public static void warn(Object msg) { print(Log.WARN, TAG, msg); }
    public static void warn(String tag, Object msg) { print(Log.WARN, tag, msg); }
    public static void logWarn(Object msg) { print(Log.WARN, TAG, msg); }
    public static void logWarn(String tag, Object msg) { print(Log.WARN, tag, msg); }
    public static void logWarning(Object msg) { print(Log.WARN, TAG, msg); }
    public static void logWarning(String tag, Object msg) { print(Log.WARN, tag, msg); }

    // error
    public static void c(Object msg) { print(Log.ERROR, TAG, msg); }
    public static void c(String tag, Object msg) { print(Log.ERROR, tag, msg); }
    public static void f(Object msg) { print(Log.ERROR, TAG, msg); }
    public static void f(String tag, Object msg) { print(Log.ERROR, tag, msg); }
    public static void error(Object msg) { print(Log.ERROR, TAG, msg); }
    public static void error(String tag, Object msg) { print(Log.ERROR, tag, msg); }
    public static void logError(Object msg) { print(Log.ERROR, TAG, msg); }
    public static void logError(String tag, Object msg) { print(Log.ERROR, tag, msg); }
    public static void logException(Object msg) { print(Log.ERROR, TAG, msg); }
    public static void logException(String tag, Object msg) { print(Log.ERROR, tag, msg); }
    public static void logThrowable(Object msg) { print(Log.ERROR, TAG, msg); }
    public static void logThrowable(String tag, Object msg) { print(Log.ERROR, tag, msg); }
    public static void printError(Object msg) { print(Log.ERROR, TAG, msg); }
    public static void printException(Object msg) { print(Log.ERROR, TAG, msg); }
    public static void printStackTrace(Object msg) { print(Log.ERROR, TAG, msg); }
    public static void printThrowable(Object msg) { print(Log.ERROR, TAG, msg); }
    public static void printThrowable(String tag, Object msg) { print(Log.ERROR, tag, msg); }
}
