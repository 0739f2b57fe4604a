package com.elrovio.camera.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * A float animator from one value to another that reports each frame's fraction and value to one
 * listener.
 */
public class XAnimator {

    public interface FloatAnimatorListener {
        /** Each frame: the fraction (0..1) run so far and the animated value. */
        default void onUpdate(float fraction, float value) {
        }

        /** Each frame: the animated value and the fraction run so far. */
        default void onAnimationUpdate(float value, float fraction) {
        }

        void onAnimationStart(XAnimator animator);

        void onAnimationEnd(XAnimator animator);

        void onAnimationCancel(XAnimator animator);
    }

    private final ValueAnimator animator;
    private FloatAnimatorListener listener;

    private XAnimator(float from, float to) {
        animator = ValueAnimator.ofFloat(from, to);
        animator.addUpdateListener(animation -> {
            if (listener != null) {
                float value = (float) animation.getAnimatedValue();
                float fraction = animation.getAnimatedFraction();
                listener.onUpdate(fraction, value);
                listener.onAnimationUpdate(value, fraction);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                cancelled = false;
                if (listener != null) {
                    listener.onAnimationStart(XAnimator.this);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
                if (listener != null) {
                    listener.onAnimationCancel(XAnimator.this);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null && !cancelled) {
                    listener.onAnimationEnd(XAnimator.this);
                }
            }
        });
    }

    public static XAnimator create(float from, float to) {
        return new XAnimator(from, to);
    }

    public static XAnimator ofFloat(float from, float to) {
        return new XAnimator(from, to);
    }

    public XAnimator addListener(FloatAnimatorListener listener) {
        this.listener = listener;
        return this;
    }

    public XAnimator setAnimationListener(FloatAnimatorListener listener) {
        return addListener(listener);
    }

    public XAnimator setDuration(long duration) {
        animator.setDuration(duration);
        return this;
    }

    public long getStartDelay() {
        return animator.getStartDelay();
    }

    public void setStartDelay(long startDelay) {
        animator.setStartDelay(startDelay);
    }

    public void start() {
        animator.start();
    }

    public void cancel() {
        animator.cancel();
    }

    public boolean isRunning() {
        return animator.isRunning();
    }
}
