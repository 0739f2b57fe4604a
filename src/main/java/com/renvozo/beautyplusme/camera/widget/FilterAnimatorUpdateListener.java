/*
 * Drives the fade between filter images in a RealtimeFilterImageView. Each animator frame copies
 * the animated integer into blendPaint's alpha. On the last frame it sets filteredPaint's alpha
 * from the stored float through toAlpha, recycles the blend bitmap, and installs the new filter
 * bitmap, then redraws.
 */
package com.renvozo.beautyplusme.camera.widget;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;

class FilterAnimatorUpdateListener implements  ValueAnimator.AnimatorUpdateListener {

    final float alpha;
    final Bitmap bitmap;
    final RealtimeFilterImageView filterView;

    FilterAnimatorUpdateListener(RealtimeFilterImageView filterView, float alpha, Bitmap bitmap) {
        this.filterView = filterView;
        this.alpha = alpha;
        this.bitmap = bitmap;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator must produce Integer values, for example from ValueAnimator.ofInt; a Float
        // value would throw ClassCastException here.
        int curAlpha = (Integer) valueAnimator.getAnimatedValue();

        filterView.blendPaint.setAlpha(curAlpha);
        // The exact 1.0 check means this block runs only on the final frame, and there it recycles
        // before calling setFilterBitmap.
        if (valueAnimator.getAnimatedFraction() == 1.0F) {
            filterView.filteredPaint.setAlpha(filterView.toAlpha(alpha));

            filterView.blendBitmap.recycle();

            filterView.setFilterBitmap(bitmap);
        }

        filterView.invalidate();
    }
}
