package com.renvozo.beautyplusme.beautify.widget.gesturewidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * An image view for manual slimming: a drag from one point to another asks to push the image
 * inside the slim circle along the drag; start and end are given as fractions of the image's
 * size and the radius as a fraction of its width, so that a picture of another size (the
 * full-size one behind this preview) is worked at the same spot.
 */
public class SlimImageView extends AbsWindowImageView {

    public interface OnSlimListener {
        void onSlim(float radius, @NonNull PointF start, @NonNull PointF end);

        void onTouchStart();

        void onTouchEnd();
    }

    private OnSlimListener slimListener;
    private boolean slimEnabled = true;
    private boolean showSlimArea = true;
    private boolean showSlimAreaChangeAnim = false;
    private float slimRadius;
    private PointF startImagePoint;
    private final PointF startViewPoint = new PointF();
    private boolean sliding;
    private final Paint areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SlimImageView(Context context) {
        super(context);
        init();
    }

    public SlimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlimImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        slimRadius = dpToPx(getContext(), 25);
        shownRadius = slimRadius;
        areaPaint.setStyle(Paint.Style.STROKE);
        areaPaint.setColor(Color.WHITE);
        areaPaint.setStrokeWidth(dpToPx(getContext(), 1.5f));
    }

    public void setOnSlimListener(OnSlimListener listener) {
        this.slimListener = listener;
    }

    public void setSlimEnabled(boolean enabled) {
        this.slimEnabled = enabled;
    }

    public void setShowSlimArea(boolean show) {
        this.showSlimArea = show;
        invalidate();
    }

    /**
     * While set, the slim circle is shown in the middle of the view (as a size preview).
     */
    public void setShowSlimAareaChangeAnim(boolean show) {
        this.showSlimAreaChangeAnim = show;
        invalidate();
    }

    /**
     * The slim circle's radius in view pixels; animated when asked.
     */
    public void setSlimRadius(float radius, boolean animate) {
        slimRadius = radius;
        if (animate) {
            showSlimAreaChangeAnim = true;
        }
        animateRadius(radius, animate);
    }

    public void reset() {
        sliding = false;
        showSlimAreaChangeAnim = false;
        restore();
        invalidate();
    }

    public void refresh() {
        requestLayout();
        invalidate();
    }

    @Override
    public boolean onMajorFingerDown(MotionEvent e) {
        boolean handled = super.onMajorFingerDown(e);
        showSlimAreaChangeAnim = false;
        if (slimEnabled && isTouchInsideImage()) {
            sliding = true;
            startViewPoint.set(getMajorPoint());
            startImagePoint = getMapMajorPoint();
            if (slimListener != null) {
                slimListener.onTouchStart();
            }
        }
        return handled;
    }

    @Override
    public boolean onMajorFingerUp(MotionEvent e) {
        boolean handled = super.onMajorFingerUp(e);
        if (!sliding) {
            return handled;
        }
        sliding = false;
        PointF end = getMapMajorPoint();
        float scale = Math.max(0.0001f, getCurrentScaleX() * getInitialScale());
        if (slimListener != null) {
            slimListener.onTouchEnd();
            if (startImagePoint != null && (end.x != startImagePoint.x || end.y != startImagePoint.y)) {
                int w = getImageWidth(), h = getImageHeight();
                slimListener.onSlim(slimRadius / scale / w, new PointF(startImagePoint.x / w, startImagePoint.y / h),
                        new PointF(end.x / w, end.y / h));
            }
        }
        invalidate();
        return handled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showSlimArea) {
            return;
        }
        if (sliding) {
            canvas.drawCircle(startViewPoint.x, startViewPoint.y, shownRadius, areaPaint);
            canvas.drawLine(startViewPoint.x, startViewPoint.y, getMajorPoint().x, getMajorPoint().y, areaPaint);
        } else if (showSlimAreaChangeAnim) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, shownRadius, areaPaint);
        }
    }
}
