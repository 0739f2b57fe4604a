package com.elrovio.autocamera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Ends the gesture tips' hide animation: the tips and the touch guide go away, unless the
 * gesture guide was opened again meanwhile.
 */
class TipsHideAnimatorListener extends AnimatorListenerAdapter {

    private final AutoCameraActivity activity;

    TipsHideAnimatorListener(AutoCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (activity.binding == null || activity.binding.gestureGuideLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        activity.binding.gestureTipsView.setVisibility(View.GONE);
        activity.binding.touchGuideLayout.setVisibility(View.GONE);
    }
}
