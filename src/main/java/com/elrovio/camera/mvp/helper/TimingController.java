package com.elrovio.camera.mvp.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.elrovio.beautyplus.databinding.TimingBinding;
import com.elrovio.util.common.SoundPlayer;
import com.renvozo.beautyplusme.R;

/**
 * The timed shot's countdown: shows the seconds left, one a second (with a tick sound unless
 * silent), and calls back when it reaches zero. A cancelled countdown calls nothing.
 */
public class TimingController {

    /**
     * Told when the countdown has run out.
     */
    public interface Callback {
        void onTimingFinished();
    }

    private final Activity activity;
    private final TimingBinding binding;
    private final SoundPlayer soundPlayer;
    private final boolean silent;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int remaining;
    private Callback callback;
    private boolean running;

    public TimingController(Activity activity, TimingBinding binding, SoundPlayer soundPlayer, boolean silent) {
        this.activity = activity;
        this.binding = binding;
        this.soundPlayer = soundPlayer;
        this.silent = silent;
    }

    public void start(int seconds, Callback callback) {
        cancel();
        this.callback = callback;
        remaining = seconds;
        running = true;
        handler.post(tick);
    }

    /** How much larger the digits show: 0 normal size, 1 twice the size. */
    public void setScale(float scale) {
        binding.tvTiming.setScaleX(1f + scale);
        binding.tvTiming.setScaleY(1f + scale);
    }

    public boolean isRunning() {
        return running;
    }

    public void cancel() {
        running = false;
        handler.removeCallbacks(tick);
        binding.tvTiming.clearAnimation();
        binding.tvTiming.setVisibility(View.GONE);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running || activity.isFinishing()) {
                return;
            }
            if (remaining <= 0) {
                running = false;
                binding.tvTiming.clearAnimation();
                binding.tvTiming.setVisibility(View.GONE);
                if (callback != null) {
                    callback.onTimingFinished();
                }
                return;
            }
            binding.tvTiming.setText(String.valueOf(remaining));
            binding.tvTiming.setVisibility(View.VISIBLE);
            binding.tvTiming.clearAnimation();
            binding.tvTiming.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.timing_hint));
            if (!silent && soundPlayer != null) {
                soundPlayer.play();
            }
            remaining--;
            handler.postDelayed(this, 1000);
        }
    };
}
