/*
 * Animator listener used by CameraTitlePresenter.slideViewWithCallback that sets the view to
 * VISIBLE or GONE as the slide starts and calls the optional AnimationEndCallback at that same
 * moment; end, cancel and repeat do nothing.
 */
package com.renvozo.beautyplusme.camera.container.fragment.presenter;

import android.animation.Animator;
import android.view.View;

class FadeShowListener implements Animator.AnimatorListener {
    final CameraTitlePresenter owner;
    final boolean visible;
    final View view;
    final CameraTitlePresenter.AnimationEndCallback endCallback;

    FadeShowListener(CameraTitlePresenter owner, boolean visible, View view,
                     CameraTitlePresenter.AnimationEndCallback endCallback) {
        this.owner = owner;
        this.visible = visible;
        this.view = view;
        this.endCallback = endCallback;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Applied before the slide plays, so a view that slides out turns GONE at once and is not
        // seen moving.
        if (visible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }

        if (endCallback != null) {
            endCallback.onAnimationEnd(animation);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
