package com.elrovio.autocamera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.RectF;
import android.view.View;

import com.elrovio.beautyplus.databinding.ActivityAutoCameraBinding;

/**
 * The gesture capture: once started, the tip asks for the gesture; a gesture seen at a rect (in
 * parts of the preview, 0 to 1) is marked there briefly, then the callback takes the picture.
 */
public class CaptureHelper {

    /** Told when a gesture has been marked and the picture is to be taken. */
    public interface Callback {
        void onCapture();
    }

    private static final long MARK_DURATION = 300L;

    private final ActivityAutoCameraBinding binding;
    private boolean running;
    private int rotation;

    public CaptureHelper(ActivityAutoCameraBinding binding) {
        this.binding = binding;
    }

    /** Shows the tip that asks for the gesture. */
    public void start() {
        binding.captureTip.setVisibility(View.VISIBLE);
        binding.captureTip.setRotation(-rotation);
        binding.captureTip.animate().alpha(1).setDuration(200).start();
    }

    public boolean isRunning() {
        return running;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void startCapture(RectF rect, Callback callback) {
        running = true;
        View mark = binding.gestureAttachIcon;
        View preview = binding.cameraContainer;
        mark.setVisibility(View.VISIBLE);
        mark.setX(preview.getWidth() * rect.centerX() - mark.getWidth() / 2f);
        mark.setY(preview.getHeight() * rect.centerY() - mark.getHeight() / 2f);
        mark.setScaleX(1.3f);
        mark.setScaleY(1.3f);
        mark.animate().scaleX(1f).scaleY(1f).setDuration(MARK_DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                running = false;
            }
        }).withEndAction(() -> {
            mark.setVisibility(View.GONE);
            running = false;
            callback.onCapture();
        }).start();
    }
}
