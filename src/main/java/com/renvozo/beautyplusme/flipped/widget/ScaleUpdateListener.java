/*
 * A per-frame listener that copies a ValueAnimator's float value into the layout's X and Y scale
 * through setScale.
 */
package com.renvozo.beautyplusme.flipped.widget;

import android.animation.ValueAnimator;

/**
 * Scale update listener
 */
class ScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ScalableRelativeLayout view;

    ScaleUpdateListener(ScalableRelativeLayout scaleView) {
        this.view = scaleView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {

        // The cast expects an ofFloat animator, as createScaleAnimator builds; another value type
        // would throw ClassCastException.
        float animatedValue = (float) animation.getAnimatedValue();

        view.setScale(animatedValue);
    }
}
