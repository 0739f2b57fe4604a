/*
 * Clips child drawing to a rounded rectangle of the view's own size. The radius is read in pixels
 * from the layout attribute or set later. onSizeChanged and setCornerRadius keep the clip path in
 * step with size and radius. dispatchDraw applies the path with anti-aliasing and bitmap filtering
 * before the children draw.
 */
package com.elrovio.beautymain.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.elrovio.beautyplus.R;

/**
 * @see 圆角布局
 */
public class RoundCornerFrameLayout extends FrameLayout {

    private RectF rect = new RectF();
    private Path clipPath = new Path();
    private float cornerRadius;
    /**
     * Turns on anti-aliasing and bitmap filtering for paints used while children draw, which
     * smooths the clipped edges.
     */
    private DrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public RoundCornerFrameLayout(Context context) {
        super(context);
    }

    public RoundCornerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerFrameLayout);
        setCornerRadius(typedArray.getDimension(R.styleable.RoundCornerFrameLayout_rcf_cornerRadius, 0));
        typedArray.recycle();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Only child drawing is clipped; the layout's own background is drawn before dispatchDraw.
        canvas.clipPath(clipPath);
        canvas.setDrawFilter(drawFilter);
        super.dispatchDraw(canvas);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        rect.set(0, 0, w, h);
        clipPath.reset();
        clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CCW);
    }


    /**
     * Negative radii become 0. Before the first layout the size is 0, so the path is left for
     * onSizeChanged to build.
     */
    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius < 0 ? 0 : cornerRadius;
        if (getWidth() != 0 && getHeight() != 0) {
            rect.set(0, 0, getWidth(), getHeight());
            clipPath.reset();
            clipPath.addRoundRect(rect, this.cornerRadius, this.cornerRadius, Path.Direction.CCW);
        }
        invalidate();
    }
}
