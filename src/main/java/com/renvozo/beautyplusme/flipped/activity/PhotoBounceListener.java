package com.renvozo.beautyplusme.flipped.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Shows the guide photo as it starts sliding back in after the delete guide.
 */
class PhotoBounceListener extends AnimatorListenerAdapter {
    final FlippedPersonalActivity activity;

    PhotoBounceListener(FlippedPersonalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        activity.guideImage.setVisibility(View.VISIBLE);
    }
}
