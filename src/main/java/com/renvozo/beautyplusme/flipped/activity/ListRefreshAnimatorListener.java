/*
 * When the card removal animation ends, this drops the photo at currentPosition from the
 * controller and leaves delete mode. currentPosition must still hold the position that
 * TopicLoadCallback stored when the card was selected.
 */
package com.renvozo.beautyplusme.flipped.activity;

import android.animation.Animator;

class ListRefreshAnimatorListener implements Animator.AnimatorListener{
    final FlippedPersonalActivity activity;

    ListRefreshAnimatorListener(FlippedPersonalActivity activity){
        this.activity = activity;
    }
    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.controller.removePhoto(activity.currentPosition);
        activity.exitDeleteMode();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
