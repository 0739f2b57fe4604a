/*
 * Text view whose rounding is handled by a RoundDelegate built from its attributes and exposed
 * through getDelegate.
 */
package com.elrovio.widget.round;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RoundTextView extends TextView {
    private RoundDelegate delegate;
    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        delegate = new RoundDelegate(this, context, attrs);
    }

    /**
     * Each layout sets the radius to half the height when that option is on, e.g. 18 for a
     * 36-pixel view, and otherwise asks the delegate to refresh the background.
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
     * getWidth and getHeight reflect the last layout, so the first measure is normal; afterwards
     * square mode measures both sides exactly at the larger, e.g. 140 by 48 gives 140 by 140.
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

    public RoundDelegate getDelegate() {
        return delegate;
    }
}
