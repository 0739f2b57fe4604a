package com.elrovio.statistics;

import android.os.SystemClock;

/**
 * How long the app's pages have been shown since the last reset, in milliseconds.
 */
public class MTPageDurationManager {

    private static final MTPageDurationManager INSTANCE = new MTPageDurationManager();

    private long since = SystemClock.elapsedRealtime();

    public static MTPageDurationManager getInstance() {
        return INSTANCE;
    }

    public synchronized long getDuration() {
        return SystemClock.elapsedRealtime() - since;
    }

    public synchronized void reset() {
        since = SystemClock.elapsedRealtime();
    }
}
