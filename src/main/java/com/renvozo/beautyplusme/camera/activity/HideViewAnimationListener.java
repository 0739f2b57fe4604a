/*
 * Hides the save-and-back button when the animation it listens to comes to an end.
 */
package com.renvozo.beautyplusme.camera.activity;

import android.view.View;
import android.view.animation.Animation;

class HideViewAnimationListener implements Animation.AnimationListener {

    final PictureEffectActivity activity;

    HideViewAnimationListener(PictureEffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // This waits for the end so the button stays visible while the animation plays; GONE also
        // frees its layout space.
        activity.saveAndBackButton.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
