/*
 * Writes log lines to the Android log under one fixed tag, each prefixed with the caller's simple
 * class name and method, and only while Logger.enabled is true. Every public method picks one of
 * two log helpers with a priority; the throwable variant appends the stack trace.
 */
package com.renvozo.webcore.log;

import android.util.Log;

public class AndroidLogger extends Logger {
    private static final String TAG = "mtwebview";

    /**
     * Keeps the text after the last dot, so "a.b.Foo" becomes "Foo"; a name without dots is
     * returned unchanged.
     */
    private String stripPackage(String clsName) {
        int pos = clsName.lastIndexOf(".");
        if (pos == -1) {
            return clsName;
        } else {
            return clsName.substring(pos + 1);
        }
    }

    /**
     * The fixed depth holds only for calls that come through one LogUtil method; calling a logger
     * method directly, or adding a wrapper layer, makes the prefix name a different frame.
     */
    private String callerTag() {
        // Frame 4 is the code that called LogUtil: callerTag, log, the logger method and LogUtil come before it.
        return stripPackage(new Throwable().getStackTrace()[4].getClassName()) + "#" +
                new Throwable().getStackTrace()[4].getMethodName();
    }

    /**
     * The message is a format string, so a literal % must be written %% or String.format throws
     * before anything is logged.
     */
    protected void log(int type, String message, Object... args) {
        if (Logger.enabled) {
            Log.println(type, TAG, String.format("[%s] %s", callerTag(), String.format(message, args)));
        }
    }

    @Override
    public void debug(String message, Object... args) {
        log(Log.DEBUG, message, args);
    }

    @Override
    public void error(Throwable e) {
        log(e, Log.ERROR, "error occurred.");
    }

    /**
     * Same prefix and formatting as the other helper, followed by a newline and the full stack
     * trace of error.
     */
    protected void log(Throwable error, int type, String message, Object... args) {
        if (Logger.enabled) {
            Log.println(type, TAG, String.format("[%s] %s", callerTag(), String.format(message, args)) + "\n" +
                    Log.getStackTraceString(error));
        }
    }

    @Override
    public void error(Throwable error, String message, Object... args) {
        log(error, Log.ERROR, message, args);
    }

    /**
     * The no-argument variants log an empty message, so the line shows only the caller prefix.
     */
    @Override
    public void debug() {
        log(Log.DEBUG, "");
    }

    @Override
    public void error(String message, Object... args) {
        log(Log.ERROR, message, args);
    }

    @Override
    public void warn(Throwable error, String message, Object... args) {
        log(error, Log.WARN, message, args);
    }

    @Override
    public void info() {
        log(Log.INFO, "");
    }

    @Override
    public void info(String message, Object... args) {
        log(Log.INFO, message, args);
    }

    @Override
    public void warn() {
        log(Log.WARN, "");
    }

    @Override
    public void warn(String message, Object... args) {
        log(Log.WARN, message, args);
    }
}
