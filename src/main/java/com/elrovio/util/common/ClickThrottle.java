package com.elrovio.util.common;

import android.os.SystemClock;

/**
 * Tells a click that comes too soon after the last accepted one.
 */
public class ClickThrottle {

    private static final long DEFAULT_INTERVAL = 500L;
    private static long lastClickTime;

    /** True when this click comes within the interval of the last accepted click (and is dropped). */
    public static synchronized boolean isFastClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        // a clock behind the last click (a restarted clock) counts as a new click
        if (lastClickTime != 0 && now >= lastClickTime && now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isFastClick() {
        return isFastClick(DEFAULT_INTERVAL);
    }

    public static boolean isThrottled(long interval) {
        return isFastClick(interval);
    }

    public static boolean checkThrottle(long interval) {
        return isFastClick(interval);
    }

    public static boolean checkThrottle() {
        return isFastClick();
    }
}
