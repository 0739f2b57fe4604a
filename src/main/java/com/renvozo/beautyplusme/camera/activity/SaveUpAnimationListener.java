package com.renvozo.beautyplusme.camera.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * The save-and-share button slides up after a save; it stays shown when the slide ends.
 */
class SaveUpAnimationListener implements Animation.AnimationListener {

    final PictureEffectActivity activity;

    SaveUpAnimationListener(PictureEffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.saveAndShareButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
