package com.elrovio.camera;

import android.os.SystemClock;

import com.renvozo.library.util.Debug.Debug;

/**
 * Times the way into the camera: log and mark write a step with the milliseconds since the last
 * reset or start; finish writes the total and stops until the next start or reset.
 */
public class PerfLogger {

    private static final String TAG = "PerfLogger";
    private static final PerfLogger INSTANCE = new PerfLogger();

    private long startTime;
    private boolean running;

    public static PerfLogger getInstance() {
        return INSTANCE;
    }

    public synchronized void reset() {
        startTime = SystemClock.elapsedRealtime();
        running = true;
    }

    public synchronized void start() {
        reset();
    }

    public synchronized void log(String step) {
        if (running) {
            Debug.d(TAG, step + " +" + (SystemClock.elapsedRealtime() - startTime) + "ms");
        }
    }

    public synchronized void mark(String step) {
        log(step);
    }

    public synchronized void finish() {
        log("total");
        running = false;
    }
}
