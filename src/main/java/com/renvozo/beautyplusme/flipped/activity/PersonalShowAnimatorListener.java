/*
 * Shows the guide image as its animation starts. At the end it starts nothing and only sets
 * guideFadePending on the activity, leaving the activity to act on that flag.
 */
package com.renvozo.beautyplusme.flipped.activity;

import android.animation.Animator;
import android.view.View;

class PersonalShowAnimatorListener implements Animator.AnimatorListener {
    final FlippedPersonalActivity activity;

    PersonalShowAnimatorListener(FlippedPersonalActivity activity){
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        activity.guideImage.setVisibility(View.VISIBLE);

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.guideFadePending = true;
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
