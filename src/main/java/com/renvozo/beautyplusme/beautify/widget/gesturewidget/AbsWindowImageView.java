package com.renvozo.beautyplusme.beautify.widget.gesturewidget;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * An image view that, while a finger is down, shows a magnifier window in the top corner away
 * from the finger: the image around the touch point at twice the shown size.
 */
public class AbsWindowImageView extends GestureImageView {

    private boolean showWindow = false;
    private boolean touching = false;
    private final Paint windowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float pointRadius;
    /** The radius the circle is drawn with; follows pointRadius through animateRadius. */
    protected float shownRadius;
    private ValueAnimator radiusAnimator;

    public AbsWindowImageView(Context context) {
        super(context);
        init();
    }

    public AbsWindowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AbsWindowImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AbsWindowImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(dpToPx(getContext(), 2));
    }

    /**
     * Sets the point radius (view pixels); the drawn circle follows at once or animated.
     */
    protected void animateRadius(float radius, boolean animate) {
        pointRadius = radius;
        if (radiusAnimator != null) {
            radiusAnimator.cancel();
        }
        if (animate) {
            radiusAnimator = ValueAnimator.ofFloat(shownRadius, radius);
            radiusAnimator.setDuration(150L);
            radiusAnimator.addUpdateListener(new RadiusListener(this));
            radiusAnimator.start();
        } else {
            setShownRadius(radius);
        }
    }

    void setShownRadius(float radius) {
        shownRadius = radius;
        invalidate();
    }

    public void setShowWindow(boolean showWindow) {
        this.showWindow = showWindow;
        invalidate();
    }

    public boolean isShowWindow() {
        return showWindow;
    }

    protected boolean isTouching() {
        return touching;
    }

    /**
     * A stroke or an aim starts at (x, y) in view coordinates.
     */
    protected void onPointStart(float x, float y, float radius, float hardness) {
        pointRadius = radius;
    }

    protected void onPointEnd(float x, float y) {
    }

    @Override
    public boolean onMajorFingerDown(MotionEvent e) {
        boolean handled = super.onMajorFingerDown(e);
        touching = true;
        onPointStart(getMajorPoint().x, getMajorPoint().y, pointRadius, 1f);
        invalidate();
        return handled;
    }

    @Override
    public boolean onMajorFingerUp(MotionEvent e) {
        boolean handled = super.onMajorFingerUp(e);
        touching = false;
        onPointEnd(getMajorPoint().x, getMajorPoint().y);
        invalidate();
        return handled;
    }

    @Override
    public boolean onMajorScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        boolean handled = super.onMajorScroll(e1, e2, distanceX, distanceY);
        invalidate();
        return handled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap image = getImageBitmap();
        if (!showWindow || !touching || image == null || image.isRecycled()) {
            return;
        }
        int size = Math.min(getWidth(), getHeight()) / 3;
        if (size <= 0) {
            return;
        }
        PointF touch = getMajorPoint();
        boolean left = touch.x > getWidth() / 2f;
        RectF window = new RectF(left ? 0 : getWidth() - size, 0, left ? size : getWidth(), size);
        float[] center = {touch.x, touch.y};
        Matrix invert = getImageInvertMatrix();
        invert.mapPoints(center);
        float scale = getCurrentScaleX() * getInitialScale();
        int half = (int) (size / (2f * 2f * Math.max(scale, 0.01f)));
        Rect src = new Rect((int) center[0] - half, (int) center[1] - half, (int) center[0] + half, (int) center[1] + half);
        canvas.drawBitmap(image, src, window, windowPaint);
        canvas.drawRect(window, framePaint);
        onDrawWindow(canvas, window);
    }

    /**
     * Draws over the window, e.g. the aim point at its centre.
     */
    protected void onDrawWindow(Canvas canvas, RectF window) {
    }

    static class RadiusListener implements ValueAnimator.AnimatorUpdateListener {
        final AbsWindowImageView view;

        RadiusListener(AbsWindowImageView view) {
            this.view = view;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            view.setShownRadius((Float) animation.getAnimatedValue());
        }
    }
}
