/*
 * Runs a capture countdown: startCountdown picks 3 or 5 seconds from the camera config's
 * take-photo type, and TimingTask reposts itself on a Handler once a second. Each tick tells the
 * view the remaining value, and the last tick clears the view and takes the picture. The timing
 * flag blocks a second countdown while it is set, and onPause removes the pending task and clears
 * the view.
 */
package com.renvozo.beautyplusme.camera.container.fragment.presenter;

import android.os.Handler;
import android.util.Log;

import com.android.component.mvp.presenter.base.BasePresenter;
import com.renvozo.beautyplusme.camera.container.view.CameraTimingView;

import app.settings.CameraConfig;

/**
 * 相机倒计时逻辑实现
 */
public class CameraTimingPresenter extends BasePresenter<CameraTimingView> {
    private static final String TAG = "CameraTimingPresenter";

    private boolean timing = false;
    /**
     * Created with the no-argument constructor, so it runs tasks on the Looper of the thread that
     * builds the presenter.
     */
    private Handler handler;
    private TimingTask countdownTask;

    public CameraTimingPresenter() {
        handler = new Handler();
        countdownTask = null;
    }

    public void setTiming(boolean timing) {
        this.timing = timing;
    }

    public boolean getTiming() {
        return timing;
    }

    public void startCountdown() {
        // Set by a running countdown or by setTiming; a second call does nothing while it stays
        // true.
        if (timing) {
            return;
        }
        timing = true;

        if (CameraConfig.getCameraTakePhotoType(activity) == 1) {
            Log.i(TAG, "timeTakePicture 3.");
            countdownTask = new TimingTask(3);
        } else if (CameraConfig.getCameraTakePhotoType(activity) == 2) {
            Log.i(TAG, "timeTakePicture 3.");
            countdownTask = new TimingTask(5);
        } else {
            return;
        }
        countdownTask.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // 暂停时取消倒计时，并将TimingTask置为null
        if (countdownTask != null && timing && countdownTask.getRemaining() >= 0) {
            handler.removeCallbacks(countdownTask);
            timing = false;
            getView().clearTiming();
            countdownTask = null;
        }
    }

    private class TimingTask implements Runnable {
        private int remaining = 3;

        public TimingTask(int remaining) {
            this.remaining = remaining;
        }

        public int getRemaining() {
            return remaining;
        }

        public void start() {
            handler.post(this);
        }

        @Override
        public void run() {
            // With 3 this shows 3, 2 and 1 a second apart, then at 0 it clears the view and
            // captures about three seconds after the start; remaining ends at -1 and nothing is
            // reposted.
            if (remaining > 0) {
                getView().startTiming(remaining);
                handler.postDelayed(this, 1000);
            } else if (remaining == 0) {
                getView().clearTiming();
                getView().takePicture();
            }

            remaining--;
        }
    }
}
