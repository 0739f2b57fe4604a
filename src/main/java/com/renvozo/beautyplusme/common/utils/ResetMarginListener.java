/*
 * Animation listener that moves a view's left margin to 0 when its slide animation ends, so the
 * new position stays after the translation is dropped.
 */
package com.renvozo.beautyplusme.common.utils;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

final class ResetMarginListener implements Animation.AnimationListener {
    final View view;

    ResetMarginListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The cast requires the view's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.view.getLayoutParams();
        lp.leftMargin = 0;
        this.view.setLayoutParams(lp);
    }
}
