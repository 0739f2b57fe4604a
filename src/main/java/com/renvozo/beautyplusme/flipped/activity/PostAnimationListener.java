/*
 * Holds an animation to run on the guide stories layout once another animation ends.
 * onAnimationEnd posts StartAnimationRunnable to the activity's handler, so the next animation
 * starts after the current callback returns.
 */
package com.renvozo.beautyplusme.flipped.activity;

import android.view.animation.Animation;

class PostAnimationListener implements Animation.AnimationListener {
    final FlippedPersonalActivity activity;
    final Animation animation;

    PostAnimationListener(FlippedPersonalActivity activity, Animation animation){
        this.activity = activity;
        this.animation = animation;
    }
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.mHandler.post(new StartAnimationRunnable(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
