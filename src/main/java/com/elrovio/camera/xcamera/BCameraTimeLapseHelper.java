package com.elrovio.camera.xcamera;

import android.os.Handler;
import android.os.Looper;

/**
 * The camera's self-timer: counts the given seconds down on the main thread and then tells the
 * callback, unless stopped first.
 */
public class BCameraTimeLapseHelper {

    /** Told when the time is up. */
    public interface Callback {
        void onTimeUp();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;

    /** Starts a countdown of the given seconds; a running one is replaced. */
    public void start(int seconds, final Callback callback) {
        stop();
        pending = new Runnable() {
            @Override
            public void run() {
                pending = null;
                if (callback != null) {
                    callback.onTimeUp();
                }
            }
        };
        handler.postDelayed(pending, seconds * 1000L);
    }

    public void stop() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }

    public boolean isRunning() {
        return pending != null;
    }
}
