/*
 * Chains guide animations: it shows the guide layout as this animation starts, and once it ends
 * slides the guide layout out over 1000 ms. On an Animator, a cancel is still followed by
 * onAnimationEnd.
 */
package com.renvozo.beautyplusme.flipped.activity;

import android.animation.Animator;
import android.view.View;

class PersonalChainAnimatorListener implements Animator.AnimatorListener {
    final FlippedPersonalActivity activity;

    PersonalChainAnimatorListener(FlippedPersonalActivity activity){
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        activity.guideLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.slideGuideLayoutOut(1000L);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
