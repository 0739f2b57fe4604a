/*
 * Keeps the delete guide image out of sight once its animation finishes. It uses INVISIBLE rather
 * than GONE, so the view still holds its place in the layout.
 */
package com.renvozo.beautyplusme.flipped.activity;

import android.view.View;
import android.view.animation.Animation;

class HideInvisibleAnimationListener implements Animation.AnimationListener {

    final FlippedPersonalActivity activity;
    HideInvisibleAnimationListener(FlippedPersonalActivity activity){
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.deleteGuideImage.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
