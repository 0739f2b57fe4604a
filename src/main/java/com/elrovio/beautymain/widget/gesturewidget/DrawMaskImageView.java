/*
 * Lets the user paint a mask over the shown image with one finger and turns each finished stroke
 * into a mask bitmap. A major-finger down starts a stroke if drawing is enabled. While it lasts,
 * the stroke is previewed on the overlay and in the magnifier window. On major-finger up inside
 * the image, the bitmap-space path is stroked into the bitmap kept by MaskBitmapHolder and the
 * listener is told. maskActive marks a stroke that is still valid: a second finger, a long press
 * or a scale gesture clears it, so that stroke is dropped. maskReady marks a finished mask, which
 * is drawn over the image when showMask is set.
 */
package com.elrovio.beautymain.widget.gesturewidget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elrovio.beautyplus.R;

public class DrawMaskImageView extends AbsDrawPathImageView {
    private static final boolean DEFAULT_SHOW_PATH = true;
    private static final float DEFAULT_PATH_ALPHA = 1f;
    private static final int DEFAULT_PATH_COLOR = 0xffffffff;


    private static final boolean DEFAULT_SHOW_MASK = false;
    private static final float DEFAULT_MASK_ALPHA = 1f;
    private static final int DEFAULT_MASK_COLOR = 0xffffffff;

    private static final boolean DEFAULT_SHOW_PAINT = true;
    private static final float DEFAULT_RADIUS = 10;
    private static final float DEFAULT_STROKE_WIDTH = 2;
    private static final int DEFAULT_PAINT_COLOR = 0xffffffff;

    private static final boolean DEFAULT_DRAW_ENABLED = true;

    private int maskColor;
    private int pathColor;
    private int pathAlpha;
    private int maskAlpha;

    private CustomPaintDrawer customPaintDrawer;

    @NonNull
    private MaskBitmapHolder maskHolder = new MaskBitmapHolder();
    @NonNull
    private Path maskPath = new Path();
    @NonNull
    private Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    @NonNull
    private PointF touchPoint = new PointF();

    private OnDrawMaskListener maskListener;
    private boolean showPath;
    private boolean showMask;
    private boolean maskActive;
    private boolean maskReady;
    private boolean drawEnabled;

    private boolean maskInitialized;

    public DrawMaskImageView(Context context) {
        super(context);
        init(context, null);
    }

    public DrawMaskImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DrawMaskImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(21)
    public DrawMaskImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    @Override
    protected void drawFocusCircle(@NonNull Canvas canvas, @NonNull Paint paint, int color, float x, float y, float radius, float alpha) {
        // The default focus circle is drawn when no custom drawer is set or the drawer returns
        // false; a drawer that returns true replaces it.
        boolean handled = customPaintDrawer == null || !customPaintDrawer.handleCustomPaint(canvas, paint, color, x, y, radius, alpha);
        if (handled) {
            super.drawFocusCircle(canvas, paint, color, x, y, radius, alpha);
        }
    }

    @Override
    protected void onBoundsChanged(float left, float top, float right, float bottom) {
        super.onBoundsChanged(left, top, right, bottom);
        touchPoint.set(left, top);
    }

    private float getCurrentScale() {
        // Averages the two axis scales, so X 2 and Y 3 give 2.5; used to turn a view-space radius
        // into a bitmap-space one.
        return (getCurrentScaleX() + getCurrentScaleY()) / 2f;
    }

    public void setScaleAndInvalidate(float scale, boolean animate) {
        setFocusWithAnim(scale, animate);
        invalidate();
    }

    @Override
    protected void notifyScale(float x, float y, boolean some) {
        // A zoom gesture cancels the stroke in progress, so finger up will not commit it into the
        // mask.
        super.notifyScale(x, y, some);
        maskActive = false;
    }

    @Override
    protected void onDrawOverlay(Canvas canvas) {
        super.onDrawOverlay(canvas);
        // The live preview is stroked in view coordinates with the on-screen focus radius and
        // clipped to the image, so it never spills past the picture edges.
        if (maskActive && showPath) {
            canvas.save();
            canvas.clipRect(getCurrentImageBounds());
            drawPathStroke(canvas, maskPaint, getViewPath(), pathColor, pathAlpha, getFocusRadius());
            canvas.restore();
        }

        Bitmap mask = maskHolder.getBitmap();
        // maskReady stays set until the next stroke starts, so the mask bitmap is drawn on every
        // frame once a stroke finishes or a mask is set.
        if (showMask && mask != null && maskReady) {
            canvas.drawBitmap(mask, getImageMatrix(), null);
        }
    }

    public Bitmap getMaskBitmap() {
        return maskHolder.getBitmap();
    }

    public boolean animateZoomInToMax() {
        return drawEnabled;
    }

    public boolean animateZoomOutStep() {
        return showMask;
    }

    public boolean animateZoomOutToMin() {
        return animateToFit();
    }

    public boolean isShowPath() {
        return showPath;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
        maskActive = false;
    }

    @Override
    public boolean onMajorFingerDown(MotionEvent e) {
        boolean ret = super.onMajorFingerDown(e);
        // With drawing disabled, the gesture is still passed to the superclass, but no stroke is
        // started and the mask state is left as it was.
        if (!drawEnabled) {
            return ret;
        }

        // Starting a stroke hides the previous mask and readies the holder's bitmap before the
        // listener is told.
        maskActive = true;
        maskReady = false;
        maskHolder.prepare();
        if (maskListener != null) {
            maskListener.onMaskStart();
        }

        return ret;
    }

    @Override
    public boolean onMajorFingerUp(MotionEvent e) {
        boolean ret = super.onMajorFingerUp(e);
        // Only a stroke that ended inside the image and was not cancelled is stroked into the
        // mask.
        if (isTouchInBounds() && maskActive) {
            maskHolder.prepare();
            // The radius is divided by both scales to turn view pixels into bitmap pixels: radius
            // 30, initial scale 0.5 and current scale 2 give 30 / 0.5 / 2 = 30, so the stroke is
            // 60 bitmap pixels wide.
            drawPathStroke(maskHolder.getCanvas(), maskPaint, getBitmapPath(),
                    maskColor, maskAlpha, getFocusRadius() / getInitialScale() / getCurrentScale());
            Bitmap mask = maskHolder.getBitmap();
            // The listener gets onMaskGenerated with the bitmap first and then onMaskRefresh.
            if (maskListener != null) {
                maskListener.onMaskGenerated(mask);
                maskListener.onMaskRefresh();
            }
            maskReady = true;
        }

        // Cleared on every major-finger up, so a later finger up without a new down commits
        // nothing.
        maskActive = false;
        return ret;
    }

    @Override
    protected void drawWindowBitmap(@NonNull Canvas canvas, @NonNull Bitmap image, @NonNull Paint bitmapPaint, @NonNull Rect displayRect, @NonNull RectF bitmapRect) {
        super.drawWindowBitmap(canvas, image, bitmapPaint, displayRect, bitmapRect);
        if (maskActive && showPath) {
            // The view path is copied into the reusable maskPath and shifted by the gap between
            // the window focus and the finger. The path's finger end then lines up with the
            // magnifier centre, and the superclass path is left unchanged.
            float dx = getWindowFocusX() - getMajorPoint().x;
            float dy = getWindowFocusY() - getMajorPoint().y;
            maskPath.set(getViewPath());
            maskPath.offset(dx, dy);

            drawPathStroke(canvas, maskPaint, maskPath, pathColor, pathAlpha, getFocusRadius());
        }
    }

    @Override
    public boolean onMinorFingerDown(MotionEvent e) {
        // A second finger means a pinch or pan, so the stroke is cancelled.
        boolean ret = super.onMinorFingerDown(e);
        maskActive = false;
        return ret;
    }

    @Override
    public boolean onMinorFingerUp(MotionEvent e) {
        boolean ret = super.onMinorFingerUp(e);
        maskActive = false;
        return ret;
    }

    public void setCustomPaintAppearanceDrawer(CustomPaintDrawer customPaintDrawer) {
        this.customPaintDrawer = customPaintDrawer;
    }

    public void setDrawEnabled(boolean enable) {
        drawEnabled = enable;
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        if (maskInitialized) {
            // Called only after init, because the superclass constructor can set an image before
            // this class's field initializers run, while maskHolder is still null.
            maskHolder.setSize(getImageWidth(), getImageHeight());
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (maskInitialized) {
            maskHolder.setSize(getImageWidth(), getImageHeight());
        }
    }

    public void setMaskAlpha(float alpha) {
        // Clamps to [0, 1] and then scales to 0..255; 0.5 gives (int) 127.5 = 127.
        alpha = alpha > 1f ? 1f : (alpha < 0f ? 0f : alpha);
        maskAlpha = (int) (alpha * 0xff);
        invalidate();
    }

    public void setMaskBitmap(Bitmap maskBitmap) {
        maskHolder.setBitmap(maskBitmap);
        // A mask set from outside counts as ready at once, so it shows right away when showMask is
        // on.
        maskReady = true;
        invalidate();
    }

    public void setMaskColor(int mColor) {
        maskColor = mColor;
        invalidate();
    }

    public void setOnDrawMaskListener(OnDrawMaskListener listener) {
        maskListener = listener;
    }

    public void setPaintColor(int paintColor) {
        setFocusColor(paintColor);
        invalidate();
    }

    public void setPaintRadius(float paintRadius) {
        setFocusRadius(paintRadius);
        invalidate();
    }

    public void setPaintStrokeWidth(float width) {
        setFocusStrokeWidth(width);
    }

    public void setPathAlpha(float alpha) {
        alpha = alpha > 1f ? 1f : (alpha < 0f ? 0f : alpha);
        pathAlpha = (int) (alpha * 0xff);
        invalidate();
    }

    public void setPathColor(int pathColor) {
        this.pathColor = pathColor;
        invalidate();
    }

    public void setShowMask(boolean showHide) {
        showMask = showHide;
        invalidate();
    }

    public void setShowPaint(boolean showHide) {
        setShowFocus(showHide);
        invalidate();
    }

    public void setShowPaintChangeAnim(boolean paintChangeAnim) {
        setShowFocusChangeAnim(paintChangeAnim);
    }

    public void setShowPath(boolean showHide) {
        showPath = showHide;
        invalidate();
    }

    private void init(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        {
            // Each setter below invalidates the view; the TypedArray is recycled once all
            // attributes have been read.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DrawMaskImageView);

            setPaintRadius(a.getDimension(R.styleable.DrawMaskImageView_paintRadius,
                    dpToPx(context, DEFAULT_RADIUS)));

            setPaintStrokeWidth(a.getDimension(R.styleable.DrawMaskImageView_paintStrokeWidth,
                    dpToPx(context, DEFAULT_STROKE_WIDTH)));

            setPaintColor(a.getColor(R.styleable.DrawMaskImageView_paintColor,
                    DEFAULT_PAINT_COLOR));

            setShowPaint(a.getBoolean(R.styleable.DrawMaskImageView_showPaint, DEFAULT_SHOW_PAINT));

            setPathColor(a.getColor(R.styleable.DrawMaskImageView_pathColor, DEFAULT_PATH_COLOR));

            // getFraction with base and parent base 1 maps both "50%" and "50%p" to 0.5, and
            // setPathAlpha then clamps and scales it.
            setPathAlpha(a.getFraction(R.styleable.DrawMaskImageView_pathAlpha, 1, 1, DEFAULT_PATH_ALPHA));

            setShowPath(a.getBoolean(R.styleable.DrawMaskImageView_showPath, DEFAULT_SHOW_PATH));

            setMaskColor(a.getColor(R.styleable.DrawMaskImageView_maskColor, DEFAULT_MASK_COLOR));

            setMaskAlpha(a.getFraction(R.styleable.DrawMaskImageView_maskAlpha, 1, 1, DEFAULT_MASK_ALPHA));

            setShowMask(a.getBoolean(R.styleable.DrawMaskImageView_showMask, DEFAULT_SHOW_MASK));

            setDrawEnabled(a.getBoolean(R.styleable.DrawMaskImageView_drawEnabled, DEFAULT_DRAW_ENABLED));

            a.recycle();
        }

        // Runs after the superclass constructor, so the mask holder is sized to whatever image
        // exists now; later image changes resize it through the setImage overrides.
        maskReady = false;
        maskInitialized = true;
        maskHolder.setSize(getImageWidth(), getImageHeight());
    }

    /**
     * Strokes a path with round caps using the shared paint, which is fully reset on each call: no
     * xfermode, with the given color and alpha. The width is twice the radius, so the band reaches
     * the radius on each side of the path. A null canvas is ignored.
     */
    private void drawPathStroke(@Nullable Canvas canvas, @NonNull Paint paint, @NonNull Path path,
                                int color, int alpha, float radius) {
        if (canvas == null) {
            return;
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setXfermode(null);
        paint.setColor(color);
        paint.setAlpha(alpha);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(radius * 2);
        canvas.drawPath(path, paint);
    }


    /**
     * Return true to replace the default focus circle with custom drawing.
     */
    public interface CustomPaintDrawer {
        boolean handleCustomPaint(@NonNull Canvas canvas, @NonNull Paint paint, int color, float x, float y, float radius, float alpha);
    }

    /**
     * onMaskStart fires on major-finger down while drawing is enabled. On a committed finger up,
     * onMaskGenerated fires first, then onMaskRefresh.
     */
    public interface OnDrawMaskListener {
        void onMaskGenerated(@Nullable Bitmap mask);

        void onMaskRefresh();

        void onMaskStart();
    }
}
