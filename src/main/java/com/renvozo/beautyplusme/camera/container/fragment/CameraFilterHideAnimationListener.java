package com.renvozo.beautyplusme.camera.container.fragment;

import android.view.animation.Animation;

/**
 * Removes the filter panel once its hide animation ends.
 */
class CameraFilterHideAnimationListener implements Animation.AnimationListener {
    final CameraFilterComponent component;

    CameraFilterHideAnimationListener(CameraFilterComponent component) {
        this.component = component;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        component.hideSelf();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
