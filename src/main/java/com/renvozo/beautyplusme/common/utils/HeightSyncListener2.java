/*
 * Copies one TextView's laid-out height onto another TextView, once, after the first global layout
 * pass.
 */
package com.renvozo.beautyplusme.common.utils;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

final class HeightSyncListener2 implements ViewTreeObserver.OnGlobalLayoutListener {
    final TextView anchorView;
    final TextView targetView;

    HeightSyncListener2(TextView anchorView, TextView targetView) {
        this.anchorView = anchorView;
        this.targetView = targetView;
    }

    @Override
    public void onGlobalLayout() {
        // Unregisters first, so later layout passes, including the one triggered by
        // setLayoutParams below, do not run this again.
        anchorView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        int height = anchorView.getHeight();
        // The target must already have layout params, which means it is attached to a parent;
        // otherwise this throws NullPointerException.
        ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
        layoutParams.height = height;
        targetView.setLayoutParams(layoutParams);
    }
}
