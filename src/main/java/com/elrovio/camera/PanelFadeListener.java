package com.elrovio.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * The faded tips view is put away when its fade out ends, ready to show opaque the next time.
 */
class PanelFadeListener extends AnimatorListenerAdapter {
    private final CameraActivity activity;

    PanelFadeListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.binding.fadeTipsView.setVisibility(View.GONE);
        activity.binding.fadeTipsView.setAlpha(1f);
    }
}
