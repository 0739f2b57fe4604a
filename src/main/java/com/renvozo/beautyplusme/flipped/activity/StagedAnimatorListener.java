/*
 * Shows the guide content text as its animation starts. When it ends, the next stage begins at
 * once: the photo slides out while the guide layout slides in, both over 800 ms, and the guide
 * stories are shown.
 */
package com.renvozo.beautyplusme.flipped.activity;

import android.animation.Animator;
import android.view.View;

class StagedAnimatorListener implements Animator.AnimatorListener {
    final FlippedPersonalActivity activity;


    StagedAnimatorListener(FlippedPersonalActivity activity){
        this.activity = activity;
    }
    @Override
    public void onAnimationStart(Animator animation) {
        activity.guideContentText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.slidePhotoOut(800L);
        activity.slideGuideLayoutIn(800L);
        activity.showGuideStories();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
