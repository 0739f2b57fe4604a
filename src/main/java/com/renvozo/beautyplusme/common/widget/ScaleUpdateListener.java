/*
 * Forwards each animated value from a float ValueAnimator to the button's setScale.
 */
package com.renvozo.beautyplusme.common.widget;

import android.animation.ValueAnimator;

class ScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final FloatingActionButton button;

    ScaleUpdateListener(FloatingActionButton button) {
        this.button = button;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs the animator to produce Float values, for example one set up with
        // setFloatValues.
        float value = (Float) animation.getAnimatedValue();
        button.setScale(value);
    }
}
