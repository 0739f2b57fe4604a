/*
 * Clips child drawing to a rounded rectangle whose radius is given in dp through setCornerRadius.
 * No XML attribute is read, so the radius starts at 0. The clip path spans the view bounds and is
 * applied in dispatchDraw with anti-aliasing and bitmap filtering.
 */
package com.elrovio.beautymain.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.renvozo.library.util.display.DensityUtil;

public class RoundCornerRelativeLayout extends RelativeLayout {

    private RectF rect = new RectF();
    private Path clipPath = new Path();
    private float cornerRadius;

    public RoundCornerRelativeLayout(Context context) {
        super(context);
    }

    public RoundCornerRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.clipPath(clipPath);
        // A new filter object is created on every draw pass.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The clip path is built here and rebuilt whenever the radius changes.
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CCW);
    }

    public void setCornerRadius(float cornerRadius) {
        // The radius arrives in dp and is stored in pixels; negatives become 0. If this is called
        // before the first size change, rect is still empty, and onSizeChanged builds the real
        // path later.
        this.cornerRadius = cornerRadius < 0 ? 0 : DensityUtil.dip2pxFloat(cornerRadius);
        clipPath.reset();
        clipPath.addRoundRect(rect, this.cornerRadius, this.cornerRadius, Path.Direction.CCW);
        invalidate();
    }
}
