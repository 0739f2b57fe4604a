package com.elrovio.util;

import android.os.SystemClock;

/**
 * Measures how long something lasts: started when created, restarted by start().
 */
public class PressTimer {

    private long startTime;

    private PressTimer() {
        start();
    }

    public static PressTimer create() {
        return new PressTimer();
    }

    public void start() {
        startTime = SystemClock.elapsedRealtime();
    }

    /** Milliseconds since the last start. */
    public long getElapsedTime() {
        return SystemClock.elapsedRealtime() - startTime;
    }
}
