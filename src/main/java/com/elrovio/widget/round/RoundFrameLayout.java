/*
 * Frame layout whose rounding is handled by a RoundDelegate built from its attributes and exposed
 * through getDelegate.
 */
package com.elrovio.widget.round;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RoundFrameLayout extends FrameLayout {
    private RoundDelegate delegate;
    public RoundFrameLayout(Context context) {
        this(context, null);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        delegate = new RoundDelegate(this, context, attrs);
    }

    public RoundDelegate getDelegate() {
        return delegate;
    }

    /**
     * With the half-height option the radius becomes half the height, e.g. 24 for a 48-pixel view;
     * otherwise the delegate only refreshes the background.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (delegate.isRadiusHalfHeight()) {
            delegate.setCornerRadius(getHeight() / 2);
        } else {
            delegate.updateBackground();
        }
    }

    /**
     * getWidth and getHeight come from the previous layout, so the first measure is normal; later
     * square passes force both sides to the larger, e.g. 120 by 80 becomes 120 by 120.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (delegate.isWidthHeightEqual() && getWidth() > 0 ) {
            if (getHeight() > 0) {
                final int measureSpec = MeasureSpec.makeMeasureSpec(Math.max(getWidth(), getHeight()), MeasureSpec.EXACTLY);
                super.onMeasure(measureSpec, measureSpec);
                return;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
