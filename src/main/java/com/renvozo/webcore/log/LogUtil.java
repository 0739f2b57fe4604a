/*
 * Static front for the shared Logger, which is fetched once when this class loads. Each method
 * forwards to it in a single call, which the fixed stack-depth lookup in AndroidLogger relies on.
 */
package com.renvozo.webcore.log;

public class LogUtil {
    private static final Logger logger = Logger.getInstance();

    public static void debug() {
        logger.debug();
    }

    /**
     * Formats the throwable through "%s", so only its toString is logged, with no stack trace;
     * warn(Throwable) passes it as the error, so its trace is printed.
     */
    public static void debug(Throwable error) {
        logger.debug("%s", error);
    }

    public static void debug(String message, Object... args) {
        logger.debug(message, args);
    }

    public static void error(Throwable error) {
        logger.error(error);
    }

    public static void error(Throwable error, String message, Object... args) {
        logger.error(error, message, args);
    }

    public static void info() {
        logger.info();
    }

    public static void error(String message, Object... args) {
        logger.error(message, args);
    }

    public static void warn(Throwable error) {
        logger.warn(error, "");
    }

    public static void warn(Throwable error, String message, Object... args) {
        logger.warn(error, message, args);
    }

    public static void warn() {
        logger.warn();
    }

    public static void info(String message, Object... args) {
        logger.info(message, args);
    }

    public static void warn(String message, Object... args) {
        logger.warn(message, args);
    }
}
