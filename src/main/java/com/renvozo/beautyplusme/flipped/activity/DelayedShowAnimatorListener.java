/*
 * Animator listener that reveals the activity's guide image as the animation starts and, when it
 * ends, slides the photo in over 1000 ms. On an Animator, a cancel is still followed by
 * onAnimationEnd, so the slide-in runs then too.
 */
package com.renvozo.beautyplusme.flipped.activity;

import android.animation.Animator;
import android.view.View;

class DelayedShowAnimatorListener implements Animator.AnimatorListener {
    final FlippedPersonalActivity activity;

    DelayedShowAnimatorListener(FlippedPersonalActivity activity){
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        activity.guideImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.slidePhotoIn(1000L);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
