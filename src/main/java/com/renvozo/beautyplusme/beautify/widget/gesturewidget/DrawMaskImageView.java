package com.renvozo.beautyplusme.beautify.widget.gesturewidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * An image view the finger paints a mask on: each stroke is drawn into a mask of the image's size
 * (MaskCanvas) and shown over the image; when the stroke ends the mask is handed to the listener.
 */
public class DrawMaskImageView extends AbsDrawPathImageView {

    public interface OnDrawMaskListener {
        void onDrawStart();

        void onDrawEnd();

        void onDrawMask(@Nullable Bitmap overlay);
    }

    /**
     * Draws the pen; false falls back to the plain circle.
     */
    public interface CustomPaintAppearanceDrawer {
        boolean drawPaintAppearance(@NonNull Canvas canvas, @NonNull Paint backPaint, int color, float shapeSize,
                                    float strokeWidth, float centerX, float centerY);
    }

    private final MaskCanvas maskCanvas = new MaskCanvas();
    private OnDrawMaskListener drawMaskListener;
    private CustomPaintAppearanceDrawer paintDrawer;
    private boolean drawEnabled = true;
    private boolean showPaint = true;
    private boolean showPaintChangeAnim = false;
    private boolean drawing;
    private float penRadius;
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint overlayPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint penPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DrawMaskImageView(Context context) {
        super(context);
        init();
    }

    public DrawMaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DrawMaskImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        penRadius = dpToPx(getContext(), 10);
        shownRadius = penRadius;
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setColor(Color.WHITE);
        overlayPaint.setAlpha(102);
    }

    public void setOnDrawMaskListener(OnDrawMaskListener listener) {
        this.drawMaskListener = listener;
    }

    public void setCustomPaintAppearanceDrawer(CustomPaintAppearanceDrawer drawer) {
        this.paintDrawer = drawer;
    }

    public void setDrawEnabled(boolean enabled) {
        this.drawEnabled = enabled;
    }

    public void setShowPaint(boolean show) {
        this.showPaint = show;
        invalidate();
    }

    public void setShowPaintChangeAnim(boolean show) {
        this.showPaintChangeAnim = show;
        invalidate();
    }

    /**
     * How opaque the painted mask is shown, 0..1.
     */
    public void setMaskAlpha(float alpha) {
        overlayPaint.setAlpha((int) (255 * Math.max(0f, Math.min(1f, alpha))));
        invalidate();
    }

    /**
     * The pen radius in view pixels.
     */
    public void setPenRadius(float radius, boolean animate) {
        penRadius = radius;
        if (animate) {
            showPaintChangeAnim = true;
        }
        animateRadius(radius, animate);
    }

    /**
     * Clears the painted mask.
     */
    public void resetMask() {
        maskCanvas.clear();
        invalidate();
    }

    public void reset() {
        drawing = false;
        showPaintChangeAnim = false;
        resetMask();
        restore();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if (bm != null) {
            maskCanvas.updateSize(bm.getWidth(), bm.getHeight());
        }
    }

    private float imageScale() {
        return Math.max(0.0001f, getCurrentScaleX() * getInitialScale());
    }

    @Override
    public boolean onMajorFingerDown(MotionEvent e) {
        boolean handled = super.onMajorFingerDown(e);
        showPaintChangeAnim = false;
        drawing = drawEnabled && isTouchInsideImage() && maskCanvas.getCanvas() != null;
        if (drawing && drawMaskListener != null) {
            drawMaskListener.onDrawStart();
        }
        return handled;
    }

    @Override
    protected void onPathSegment(@NonNull Path viewPath, @NonNull Path bitmapPath, float startX, float startY,
                                 float endX, float endY) {
        if (!drawing || maskCanvas.getCanvas() == null) {
            return;
        }
        strokePaint.setStrokeWidth(2 * penRadius / imageScale());
        maskCanvas.getCanvas().drawPath(bitmapPath, strokePaint);
        invalidate();
    }

    @Override
    protected void onPathEnd(@NonNull Path viewPath, @NonNull Path bitmapPath, float x, float y) {
        if (!drawing) {
            return;
        }
        drawing = false;
        if (maskCanvas.getCanvas() != null) {
            strokePaint.setStrokeWidth(2 * penRadius / imageScale());
            maskCanvas.getCanvas().drawPath(bitmapPath, strokePaint);
        }
        if (drawMaskListener != null) {
            drawMaskListener.onDrawEnd();
            Bitmap mask = maskCanvas.getBitmap();
            drawMaskListener.onDrawMask(mask == null ? null : mask.copy(Bitmap.Config.ARGB_8888, false));
        }
        maskCanvas.clear();
        invalidate();
    }

    private void drawPen(Canvas canvas, float cx, float cy) {
        float stroke = dpToPx(getContext(), 1.5f);
        if (paintDrawer == null
                || !paintDrawer.drawPaintAppearance(canvas, penPaint, Color.WHITE, shownRadius, stroke, cx, cy)) {
            penPaint.setStyle(Paint.Style.STROKE);
            penPaint.setStrokeWidth(stroke);
            penPaint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, shownRadius, penPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap mask = maskCanvas.getBitmap();
        if (mask != null && !mask.isRecycled()) {
            Matrix matrix = new Matrix();
            getImageInvertMatrix().invert(matrix);
            canvas.drawBitmap(mask, matrix, overlayPaint);
        }
        if (!showPaint) {
            return;
        }
        if (drawing) {
            drawPen(canvas, getMajorPoint().x, getMajorPoint().y);
        } else if (showPaintChangeAnim) {
            drawPen(canvas, getWidth() / 2f, getHeight() / 2f);
        }
    }
}
