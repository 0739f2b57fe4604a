package com.elrovio.beautymain.widget.gesturewidget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * Turns an image from one orientation band to another: scale, rotation and offset move together
 * from their old to their new values and are reported on every frame.
 */
public class OrientationAnimator {

    public interface OrientationAnimatorListener {
        void onRotateStart();

        void onRotateUpdate(float scale, float rotation, float transX, float transY);

        void onRotateReset();

        void onRotateEnd();
    }

    private static final long DURATION = 300;

    private OrientationAnimatorListener listener;
    private ValueAnimator animator;

    public void setOnRotateListener(OrientationAnimatorListener listener) {
        this.listener = listener;
    }

    /**
     * Bands as the image view numbers them; the same band in and out only resets.
     */
    public void startRotate(int fromBand, int toBand, float fromScale, float toScale, float fromDegrees,
                            float toDegrees, float fromX, float toX, float fromY, float toY) {
        if (animator != null) {
            animator.cancel();
        }
        if (listener == null) {
            return;
        }
        if (fromBand == toBand) {
            listener.onRotateReset();
            return;
        }
        // Turn the short way: 270 degrees one way is 90 the other.
        float delta = toDegrees - fromDegrees;
        if (delta > 180) {
            delta -= 360;
        } else if (delta < -180) {
            delta += 360;
        }
        final float turn = delta;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(animation -> {
            float f = (float) animation.getAnimatedValue();
            listener.onRotateUpdate(fromScale + (toScale - fromScale) * f, fromDegrees + turn * f,
                    fromX + (toX - fromX) * f, fromY + (toY - fromY) * f);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onRotateStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onRotateEnd();
            }
        });
        animator.start();
    }
}
