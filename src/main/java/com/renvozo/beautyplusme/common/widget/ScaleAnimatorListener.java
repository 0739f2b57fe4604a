/*
 * When an animation ends, runs the button's pending scale animator once more, from the current
 * scale back to 1, and then releases it.
 */
package com.renvozo.beautyplusme.common.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ScaleAnimatorListener extends AnimatorListenerAdapter {
    final FloatingActionButton button;

    ScaleAnimatorListener(FloatingActionButton button) {
        this.button = button;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // This runs only when an animator is pending and not already running, so it does not
        // restart one that is in progress.
        if (button.scaleAnimator != null && !button.scaleAnimator.isRunning()) {
            button.scaleAnimator.setFloatValues(button.getScaleX(), 1f);
            button.scaleAnimator.start();
            // Clearing the field after start makes later end events do nothing, so the return to 1
            // happens once.
            button.scaleAnimator = null;
        }
    }
}
