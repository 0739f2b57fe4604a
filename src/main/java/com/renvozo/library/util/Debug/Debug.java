package com.renvozo.library.util.Debug;

import android.util.Log;

/**
 * The library's log: each call goes to android.util.Log at the level its name says.
 */
public class Debug {

    private static final String DEFAULT_TAG = "Debug";

    private static void print(int level, String tag, Object msg) {
        String text = msg instanceof Throwable ? Log.getStackTraceString((Throwable) msg) : String.valueOf(msg);
        Log.println(level, tag == null ? DEFAULT_TAG : tag, text);
    }

    public static void d(String tag, Object msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void d(Object msg) {
        print(Log.DEBUG, DEFAULT_TAG, msg);
    }

    public static void h(String tag, Object msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void h(Object msg) {
        print(Log.DEBUG, DEFAULT_TAG, msg);
    }

    public static void b(String tag, Object msg) {
        print(Log.ERROR, tag, msg);
    }

    public static void b(Object msg) {
        print(Log.ERROR, DEFAULT_TAG, msg);
    }

    public static void c(String tag, Object msg) {
        print(Log.ERROR, tag, msg);
    }

    public static void c(Object msg) {
        print(Log.ERROR, DEFAULT_TAG, msg);
    }

    public static void a(String tag, Object msg) {
        print(Log.ERROR, tag, msg);
    }

    public static void a(Object msg) {
        print(Log.ERROR, DEFAULT_TAG, msg);
    }

    public static void f(String tag, Object msg) {
        print(Log.ERROR, tag, msg);
    }

    public static void f(Object msg) {
        print(Log.ERROR, DEFAULT_TAG, msg);
    }

    public static void e(String tag, Object msg) {
        print(Log.ERROR, tag, msg);
    }

    public static void e(Object msg) {
        print(Log.ERROR, DEFAULT_TAG, msg);
    }

    public static void log(String tag, Object msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void log(Object msg) {
        print(Log.DEBUG, DEFAULT_TAG, msg);
    }

    public static void printStackTrace(String tag, Object msg) {
        print(Log.ERROR, tag, msg);
    }

    public static void printStackTrace(Object msg) {
        print(Log.ERROR, DEFAULT_TAG, msg);
    }

    public static void warn(String tag, Object msg) {
        print(Log.WARN, tag, msg);
    }

    public static void warn(Object msg) {
        print(Log.WARN, DEFAULT_TAG, msg);
    }

    public static void logException(String tag, Object msg) {
        print(Log.ERROR, tag, msg);
    }

    public static void logException(Object msg) {
        print(Log.ERROR, DEFAULT_TAG, msg);
    }

    public static void logDebug(String tag, Object msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void logDebug(Object msg) {
        print(Log.DEBUG, DEFAULT_TAG, msg);
    }

    public static void logThrowable(String tag, Object msg) {
        print(Log.ERROR, tag, msg);
    }

    public static void logThrowable(Object msg) {
        print(Log.ERROR, DEFAULT_TAG, msg);
    }

    public static void info(String tag, Object msg) {
        print(Log.INFO, tag, msg);
    }

    public static void info(Object msg) {
        print(Log.INFO, DEFAULT_TAG, msg);
    }

    public static void verbose(String tag, Object msg) {
        print(Log.VERBOSE, tag, msg);
    }

    public static void verbose(Object msg) {
        print(Log.VERBOSE, DEFAULT_TAG, msg);
    }

    public static void logError(String tag, Object msg) {
        print(Log.ERROR, tag, msg);
    }

    public static void logError(Object msg) {
        print(Log.ERROR, DEFAULT_TAG, msg);
    }

    public static void printError(String tag, Object msg) {
        print(Log.ERROR, tag, msg);
    }

    public static void printError(Object msg) {
        print(Log.ERROR, DEFAULT_TAG, msg);
    }

    public static void error(String tag, Object msg) {
        print(Log.ERROR, tag, msg);
    }

    public static void error(Object msg) {
        print(Log.ERROR, DEFAULT_TAG, msg);
    }

    public static void printException(String tag, Object msg) {
        print(Log.ERROR, tag, msg);
    }

    public static void printException(Object msg) {
        print(Log.ERROR, DEFAULT_TAG, msg);
    }

    public static void debug(String tag, Object msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void debug(Object msg) {
        print(Log.DEBUG, DEFAULT_TAG, msg);
    }

    public static void logWarning(String tag, Object msg) {
        print(Log.WARN, tag, msg);
    }

    public static void logWarning(Object msg) {
        print(Log.WARN, DEFAULT_TAG, msg);
    }

    public static void printThrowable(String tag, Object msg) {
        print(Log.ERROR, tag, msg);
    }

    public static void printThrowable(Object msg) {
        print(Log.ERROR, DEFAULT_TAG, msg);
    }

    public static void logWarn(String tag, Object msg) {
        print(Log.WARN, tag, msg);
    }

    public static void logWarn(Object msg) {
        print(Log.WARN, DEFAULT_TAG, msg);
    }
}
