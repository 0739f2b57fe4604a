package com.elrovio.beautymain.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A tip that pulses (grows and shrinks) until it is stopped.
 */
public class BeautyTipsAnimatorView extends TextView {

    private ObjectAnimator animator;

    public BeautyTipsAnimatorView(Context context) {
        super(context);
    }

    public BeautyTipsAnimatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnimation() {
        stopAnimation();
        animator = ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.1f, 1f);
        animator.setDuration(800);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(animation -> setScaleY((float) animation.getAnimatedValue()));
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        setScaleX(1f);
        setScaleY(1f);
    }
}
