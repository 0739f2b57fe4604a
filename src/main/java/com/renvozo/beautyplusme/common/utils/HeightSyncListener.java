/*
 * One-shot layout listener that gives the target view the source view's measured height after the
 * source's first global layout, so two dialog buttons line up.
 */
package com.renvozo.beautyplusme.common.utils;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

final class HeightSyncListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final TextView sourceView;
	final TextView targetView;

	HeightSyncListener(TextView sourceView, TextView targetView) {
		this.sourceView = sourceView;
		this.targetView = targetView;
	}

	@Override
	public void onGlobalLayout() {
		// Unregistering first keeps this to a single run, since setting new layout params triggers
		// another layout pass.
		sourceView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		int h = sourceView.getHeight();
		ViewGroup.LayoutParams lp = targetView.getLayoutParams();
		lp.height = h;
		targetView.setLayoutParams(lp);
	}
}
