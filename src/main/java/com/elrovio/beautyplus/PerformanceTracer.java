package com.elrovio.beautyplus;

import android.os.SystemClock;

import com.renvozo.library.util.Debug.Debug;

/**
 * Logs named moments of a flow with the time since the previous one, to see where time goes.
 */
public class PerformanceTracer {

    private static final String TAG = "PerformanceTracer";
    private static long lastTime;

    public static synchronized void trace(String moment) {
        long now = SystemClock.elapsedRealtime();
        Debug.d(TAG, moment + (lastTime == 0 ? "" : " +" + (now - lastTime) + " ms"));
        lastTime = now;
    }
}
