package com.renvozo.beautyplusme.flipped.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * When the press animation ends, starts the release that was held back, from the current scale.
 */
class EmojiScaleEndListener extends AnimatorListenerAdapter {
    final EmojiClickImageView view;

    EmojiScaleEndListener(EmojiClickImageView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (null != view.pendingAnimator && !view.pendingAnimator.isRunning()) {
            view.pendingAnimator.setFloatValues(view.getScaleX(), 1.0f);
            view.pendingAnimator.start();
            view.pendingAnimator = null;
        }
    }
}
