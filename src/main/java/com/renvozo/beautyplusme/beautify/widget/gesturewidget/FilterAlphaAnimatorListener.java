/*
 * Drives a cross-fade between two filter bitmaps: each frame sets the overlay paint to the
 * animated alpha and redraws the view, and only the last frame switches the view to the new
 * bitmap.
 */
package com.renvozo.beautyplusme.beautify.widget.gesturewidget;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;

class FilterAlphaAnimatorListener
  implements ValueAnimator.AnimatorUpdateListener
{
  final RealtimeFilterImageView view;
  final float filterAlpha;
  final Bitmap filterBitmap;

  FilterAlphaAnimatorListener(RealtimeFilterImageView view, float filterAlpha, Bitmap filterBitmap)
  {
    this.view = view;
    this.filterAlpha = filterAlpha;
    this.filterBitmap = filterBitmap;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animator)
  {
    // The animator must produce Integer values, as an int animator does; any other value type
    // fails this cast.
    int alpha = ((Integer)animator.getAnimatedValue()).intValue();
    this.view.overlayPaint.setAlpha(alpha);
    // Only a frame whose fraction is exactly 1 resets the filter paint's alpha, recycles the
    // previous bitmap and installs the new one, so the swap happens once, at the end.
    if (animator.getAnimatedFraction() == 1.0F)
    {
      this.view.filterPaint.setAlpha(this.view.toPaintAlpha(this.filterAlpha));
      this.view.lastFilterBitmap.recycle();
      this.view.setFilterBitmap(this.filterBitmap);
    }
    this.view.invalidate();
  }
}
