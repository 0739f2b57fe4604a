/*
 * Abstract logging interface with a process-wide on/off switch that starts off, plus a lazily
 * created default instance.
 */
package com.renvozo.webcore.log;

public abstract class Logger {
    /**
     * Volatile, so a change made through setEnabled is seen by logging calls on other threads.
     */
    protected static volatile boolean enabled = false;
    private static Logger instance;

    /**
     * Always builds an AndroidLogger; instance is private, and nothing here replaces it.
     */
    public static Logger getInstance() {
        if (instance == null) {
            instance = new AndroidLogger();
        }
        return instance;
    }

    public static boolean setEnabled(boolean val) {
        enabled = val;
        return enabled;
    }

    public abstract void debug(String message, Object... args);

    public abstract void error(Throwable error);

    public abstract void error(Throwable error, String message, Object... args);

    public abstract void debug();

    public abstract void error(String message, Object... args);

    public abstract void warn(Throwable error, String message, Object... args);

    public abstract void info();

    public abstract void info(String message, Object... args);

    public abstract void warn();

    public abstract void warn(String message, Object... args);
}
