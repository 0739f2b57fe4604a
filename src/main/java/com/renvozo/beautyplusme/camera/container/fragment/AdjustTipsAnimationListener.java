package com.renvozo.beautyplusme.camera.container.fragment;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the filter level tip when its fade-out ends.
 */
class AdjustTipsAnimationListener implements Animation.AnimationListener {
    final CameraFilterLevelComponent component;

    AdjustTipsAnimationListener(CameraFilterLevelComponent component) {
        this.component = component;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        component.mLlSeekbarAdjustTipsContainer.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
