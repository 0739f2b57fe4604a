package com.elrovio.camera.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Repeating timers on the main thread.
 */
public class XTimerTools {

    public static XTimer createTimer(Runnable tick, long periodMillis) {
        return new XTimer(tick, periodMillis);
    }

    /** Runs its tick every period after start() until stop(); start() again restarts the period. */
    public static class XTimer {

        private final Handler handler = new Handler(Looper.getMainLooper());
        private final long periodMillis;
        private final Runnable loop;

        XTimer(final Runnable tick, long periodMillis) {
            this.periodMillis = periodMillis;
            this.loop = new Runnable() {
                @Override
                public void run() {
                    tick.run();
                    handler.postDelayed(this, XTimer.this.periodMillis);
                }
            };
        }

        public void start() {
            handler.removeCallbacks(loop);
            handler.postDelayed(loop, periodMillis);
        }

        public void stop() {
            handler.removeCallbacks(loop);
        }
    }
}
