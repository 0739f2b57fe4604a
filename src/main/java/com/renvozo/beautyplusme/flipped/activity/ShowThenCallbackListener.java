/*
 * Makes the delete button view visible as its appearing animation starts, so it is drawn from the
 * first frame. Once the animation ends, it hands over to the activity's delete button scale
 * animation.
 */
package com.renvozo.beautyplusme.flipped.activity;

import android.animation.Animator;
import android.view.View;

class ShowThenCallbackListener implements Animator.AnimatorListener {
    final FlippedPersonalActivity activity;
    ShowThenCallbackListener(FlippedPersonalActivity activity){
        this.activity = activity;
    }
    @Override
    public void onAnimationStart(Animator animation) {
        activity.deleteButtonView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.animateDeleteButtonScale();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
