package com.renvozo.beautyplusme.flipped.widget;

import android.animation.ValueAnimator;

/**
 * Applies each animated scale value to the emoji view, both axes.
 */
class EmojiScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final EmojiClickImageView view;

    EmojiScaleUpdateListener(EmojiClickImageView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.setScale((float) animation.getAnimatedValue());
    }
}
