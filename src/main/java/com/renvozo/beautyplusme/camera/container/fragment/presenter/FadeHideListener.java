/*
 * Animator listener used by CameraTitlePresenter.animateAlpha that sets the animated view to
 * VISIBLE or GONE, per the visible flag, once the fade ends; start, cancel and repeat do nothing.
 */
package com.renvozo.beautyplusme.camera.container.fragment.presenter;

import android.animation.Animator;
import android.view.View;

class FadeHideListener implements Animator.AnimatorListener {
    final CameraTitlePresenter owner;
    final boolean visible;
    final View view;

    FadeHideListener(CameraTitlePresenter owner, boolean visible, View view) {
        this.owner = owner;
        this.visible = visible;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Runs after the alpha reaches its end value, so a hidden view disappears only after
        // fading to 0; a cancelled fade also lands here.
        if (visible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
