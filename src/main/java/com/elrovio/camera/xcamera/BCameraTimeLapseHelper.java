package com.elrovio.camera.xcamera;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

/**
 * The camera's self-timer: counts the given seconds down on the main thread (the seconds left in
 * {@link #getTimeLapseEvent()}) and then tells the callback, unless stopped first.
 */
public class BCameraTimeLapseHelper {

    /** Told when the time is up. */
    public interface Callback {
        void onTimeUp();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;
    private final MutableLiveData<Integer> timeLapseEvent = new MutableLiveData<>();

    /** Starts a countdown of the given seconds; a running one is replaced. */
    public void start(final int seconds, final Callback callback) {
        stop();
        timeLapseEvent.setValue(seconds);
        pending = new Runnable() {
            private int left = seconds;

            @Override
            public void run() {
                left--;
                if (left > 0) {
                    timeLapseEvent.setValue(left);
                    handler.postDelayed(this, 1000L);
                    return;
                }
                pending = null;
                timeLapseEvent.setValue(0);
                if (callback != null) {
                    callback.onTimeUp();
                }
            }
        };
        handler.postDelayed(pending, seconds > 0 ? 1000L : 0L);
    }

    public void stop() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
            timeLapseEvent.setValue(0);
        }
    }

    /** The seconds left of a running countdown; 0 when it is up or stopped. */
    public MutableLiveData<Integer> getTimeLapseEvent() {
        return timeLapseEvent;
    }

    public boolean isRunning() {
        return pending != null;
    }
}
