package com.renvozo.beautyplusme.beautify.widget.gesturewidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * An image view with an aim point: in aiming mode a circle follows the finger, and when the
 * finger lifts inside the image the aimed spot is reported as a mask of the image's size (the
 * circle painted white), with its centre as fractions of the image's size and its radius as a
 * fraction of the image's width, so that a picture of another size (the full-size one behind this
 * preview) is worked at the same spot.
 */
public class AimingImageView extends AbsWindowImageView {

    /**
     * Listeners implement the callbacks they need.
     */
    public interface OnAimingListener {
        default void onAimingStart() {
        }

        default void onAimingCancel() {
        }

        default void onAimed(@Nullable Bitmap bitmap, @NonNull PointF point, float size) {
        }

        default void onAimCaptured(@Nullable Bitmap screenshot, @NonNull PointF center, float radius) {
        }

        default void onPointChanged() {
        }

        default void onTipDismissed() {
        }
    }

    /**
     * Draws the aim point; false falls back to the plain circle.
     */
    public interface AimPointAppearanceDrawer {
        boolean drawAimPoint(@NonNull Canvas canvas, @NonNull Paint paint, int color, float radius,
                             float strokeWidth, float centerX, float centerY);
    }

    public interface CustomAimPointAppearanceDrawer extends AimPointAppearanceDrawer {
    }

    private OnAimingListener aimingListener;
    private AimPointAppearanceDrawer aimPointDrawer;
    private boolean aimingEnabled = true;
    private boolean showAimPoint = true;
    private boolean showAimPointChangeAnim = false;
    private float aimRadius;
    private boolean aiming;
    private final Paint aimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AimingImageView(Context context) {
        super(context);
        init();
    }

    public AimingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AimingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        aimRadius = dpToPx(getContext(), 10);
        shownRadius = aimRadius;
    }

    public void setOnAimingListener(OnAimingListener listener) {
        this.aimingListener = listener;
    }

    public void setCustomAimPointAppearanceDrawer(AimPointAppearanceDrawer drawer) {
        this.aimPointDrawer = drawer;
    }

    public void setAimingEnabled(boolean enabled) {
        this.aimingEnabled = enabled;
        if (!enabled && aiming) {
            aiming = false;
            if (aimingListener != null) {
                aimingListener.onAimingCancel();
            }
        }
        invalidate();
    }

    public void setShowAimPoint(boolean show) {
        this.showAimPoint = show;
        invalidate();
    }

    /**
     * While set, the aim point is shown in the middle of the view (as a size preview).
     */
    public void setShowAimPointChangeAnim(boolean show) {
        this.showAimPointChangeAnim = show;
        invalidate();
    }

    /**
     * The aim radius in view pixels; animated from the current one when asked.
     */
    public void setAimPointRadius(float radius, boolean animate) {
        aimRadius = radius;
        if (animate) {
            showAimPointChangeAnim = true;
        }
        animateRadius(radius, animate);
    }

    public float getAimPointRadius() {
        return aimRadius;
    }

    /**
     * Back to the fitted scale, with no aim in progress.
     */
    public void reset() {
        aiming = false;
        showAimPointChangeAnim = false;
        restore();
        invalidate();
    }

    /**
     * Redraws with the current image.
     */
    public void refresh() {
        requestLayout();
        invalidate();
    }

    @Override
    public boolean onMajorFingerDown(MotionEvent e) {
        boolean handled = super.onMajorFingerDown(e);
        showAimPointChangeAnim = false;
        if (aimingEnabled && isTouchInsideImage()) {
            aiming = true;
            if (aimingListener != null) {
                aimingListener.onAimingStart();
            }
        }
        return handled;
    }

    @Override
    public boolean onMajorScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        boolean handled = super.onMajorScroll(e1, e2, distanceX, distanceY);
        if (aiming && aimingListener != null) {
            aimingListener.onPointChanged();
        }
        return handled;
    }

    @Override
    public boolean onMajorFingerUp(MotionEvent e) {
        boolean handled = super.onMajorFingerUp(e);
        if (!aiming) {
            return handled;
        }
        aiming = false;
        Bitmap image = getImageBitmap();
        if (image == null || image.isRecycled()) {
            if (aimingListener != null) {
                aimingListener.onAimingCancel();
            }
            return handled;
        }
        PointF center = getMapMajorPoint();
        float scale = Math.max(0.0001f, getCurrentScaleX() * getInitialScale());
        float radius = aimRadius / scale;
        if (center.x < 0 || center.y < 0 || center.x > image.getWidth() || center.y > image.getHeight()) {
            if (aimingListener != null) {
                aimingListener.onAimingCancel();
            }
            return handled;
        }
        Bitmap mask = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        new Canvas(mask).drawCircle(center.x, center.y, radius, paint);
        PointF spot = new PointF(center.x / image.getWidth(), center.y / image.getHeight());
        if (aimingListener != null) {
            aimingListener.onAimCaptured(mask, spot, radius / image.getWidth());
            aimingListener.onAimed(mask, spot, radius / image.getWidth());
        }
        return handled;
    }

    private void drawAim(Canvas canvas, float cx, float cy, float radius) {
        float stroke = dpToPx(getContext(), 1.5f);
        aimPaint.setColor(Color.WHITE);
        if (aimPointDrawer == null
                || !aimPointDrawer.drawAimPoint(canvas, aimPaint, Color.WHITE, radius, stroke, cx, cy)) {
            aimPaint.setStyle(Paint.Style.STROKE);
            aimPaint.setStrokeWidth(stroke);
            canvas.drawCircle(cx, cy, radius, aimPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showAimPoint) {
            return;
        }
        if (aiming) {
            drawAim(canvas, getMajorPoint().x, getMajorPoint().y, shownRadius);
        } else if (showAimPointChangeAnim) {
            drawAim(canvas, getWidth() / 2f, getHeight() / 2f, shownRadius);
        }
    }

    @Override
    protected void onDrawWindow(Canvas canvas, RectF window) {
        if (aiming && showAimPoint) {
            drawAim(canvas, window.centerX(), window.centerY(), shownRadius * 2);
        }
    }
}
