package com.elrovio.util;

import android.os.SystemClock;

/**
 * A stopwatch: the milliseconds since it was created or last restarted.
 */
public class TimeLog {

    private long start = SystemClock.elapsedRealtime();

    public static TimeLog create() {
        return new TimeLog();
    }

    public long getDuration() {
        return SystemClock.elapsedRealtime() - start;
    }

    public void restart() {
        start = SystemClock.elapsedRealtime();
    }
}
