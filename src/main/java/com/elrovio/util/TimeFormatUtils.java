package com.elrovio.util;

import java.util.Locale;

/**
 * Time texts of the app's countdowns.
 */
public class TimeFormatUtils {

    /** Milliseconds left as HH:mm:ss; a negative value shows as 00:00:00. */
    public static String formatCountdown(long millis) {
        long seconds = Math.max(0L, millis) / 1000L;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600L, (seconds / 60L) % 60L, seconds % 60L);
    }
}
