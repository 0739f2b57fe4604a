/*
 * When the delete button view's animation ends, this removes that view from the layout with GONE.
 * Only then does it start the activity's delete-out animation, so the two steps run in sequence.
 */
package com.renvozo.beautyplusme.flipped.activity;

import android.view.View;
import android.view.animation.Animation;

class HideThenNotifyListener implements Animation.AnimationListener {
    final FlippedPersonalActivity activity;

    HideThenNotifyListener(FlippedPersonalActivity activity){
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.deleteButtonView.setVisibility(View.GONE);
        activity.animateDeleteOut();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
