/*
 * Drives the emoji animation view: it is visible while the animation plays and INVISIBLE once it
 * ends. finishWithResult then runs, so the end of the comment animation is what closes the screen.
 */
package com.renvozo.beautyplusme.flipped.activity;

import android.view.View;
import android.view.animation.Animation;

class ViewHideAnimationListener implements Animation.AnimationListener{
    final LikeCommentActivity activity;
    final View view;

    ViewHideAnimationListener(LikeCommentActivity activity,View view){
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(View.INVISIBLE);
        activity.finishWithResult();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
