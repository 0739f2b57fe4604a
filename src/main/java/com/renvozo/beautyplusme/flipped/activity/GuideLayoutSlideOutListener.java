package com.renvozo.beautyplusme.flipped.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Hides the guide layout once it has slid off the screen.
 */
class GuideLayoutSlideOutListener extends AnimatorListenerAdapter {
    final FlippedPersonalActivity activity;

    GuideLayoutSlideOutListener(FlippedPersonalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.guideLayout.setVisibility(View.INVISIBLE);
    }
}
