/*
 * Animation listener that sets a view's left margin to a given value when its slide animation
 * ends. This keeps the moved position after the temporary translation is dropped.
 */
package com.renvozo.beautyplusme.common.utils;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

final class SetMarginListener implements Animation.AnimationListener {
    final int margin;
    final View view;

    SetMarginListener(View view, int margin) {
        this.view = view;
        this.margin = margin;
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
        lp.leftMargin = this.margin;
        this.view.setLayoutParams(lp);
    }
}
