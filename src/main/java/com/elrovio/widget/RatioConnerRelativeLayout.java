/*
 * RelativeLayout that clips its own drawing to a rectangle with rounded corners before drawing its
 * content.
 */
package com.elrovio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.renvozo.library.util.display.DensityUtil;
import com.renvozo.library.util.Debug.Debug;

/***
 * 圆角布局
 */
public class RatioConnerRelativeLayout extends RelativeLayout {

    public RatioConnerRelativeLayout(Context context) {
        this(context, null);
    }

    public RatioConnerRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioConnerRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // ViewGroups skip onDraw by default; without this the clip below would never be applied.
        setWillNotDraw(false);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Path and rect are rebuilt on each draw from the current size, so size changes need no
        // extra handling; both corner radii come from DensityUtil.dpToPxFloat(10).
        Path clipPath = new Path();
        RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());
        clipPath.addRoundRect(rect, DensityUtil.dpToPxFloat(10), DensityUtil.dpToPxFloat(10), Path.Direction.CW);

        // Logs the height on every draw.
        Debug.d("dev","getHeight=" + getHeight());

        // The clip is set before super.onDraw so it limits what is drawn after it; the background
        // is painted earlier in draw() and is not clipped here.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }

    /**
     * Measure and layout pass through unchanged.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
