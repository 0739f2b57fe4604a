package com.renvozo.flymedia.glx.utils;

/**
 * Wall-clock time.
 */
public class TimeUtils {

    public static long currentTime() {
        return System.currentTimeMillis();
    }
}
