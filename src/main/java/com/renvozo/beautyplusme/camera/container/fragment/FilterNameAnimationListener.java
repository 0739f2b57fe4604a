package com.renvozo.beautyplusme.camera.container.fragment;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the filter name shown on the preview when its fade-out ends.
 */
class FilterNameAnimationListener implements Animation.AnimationListener {
    final CameraFilterLevelComponent component;

    FilterNameAnimationListener(CameraFilterLevelComponent component) {
        this.component = component;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        component.mTvFilterName.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
