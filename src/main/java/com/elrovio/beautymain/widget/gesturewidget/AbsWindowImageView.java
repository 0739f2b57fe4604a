/*
 * Draws a square magnifier in a top corner of the view while the major finger is down inside the
 * image. setImageSize builds a left and a right window from the view size, size ratio, padding and
 * border. The touch handlers turn windowActive on and off. onDraw picks the corner away from the
 * finger, crops the bitmap around the touch through the inverse image matrix, and scales that crop
 * into the inner rectangle. A focus circle can be drawn at the finger and at the matching spot in
 * the window, and the setters clamp their inputs before redrawing.
 */
package com.elrovio.beautymain.widget.gesturewidget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elrovio.beautyplus.R;

/**
 * Displays an image with a focus point and a magnifying window showing the area under the touch.
 */
public abstract class AbsWindowImageView extends GestureImageView {
    private static final float DEFAULT_BG_ALPHA = 1.0f;
    private static final int DEFAULT_BG_COLOR = 0xFFFFFFFF; //white
    private static final float DEFAULT_BORDER_WIDTH = 1.5f;
    private static final float DEFAULT_CONTENT_SCALE = 1.0f;
    private static final float DEFAULT_PADDING = 10f;
    private static final float DEFAULT_WINDOW_SIZE_RATIO = 0.33f;
    private static final boolean DEFAULT_SHOW_WINDOW = true;
    @SuppressWarnings("unused")
    private static final String TAG = AbsWindowImageView.class.getName();

    /**
     * Ranges from 0 to 255, derived from the 0 to 1 value given to setWindowBgAlpha.
     */
    private int bgAlpha;
    private int bgColor;
    private float borderWidth;
    private float contentScale;
    /**
     * Set after a major finger goes down inside the image bounds; cleared by a lift, a second
     * finger, a long press or a double tap.
     */
    private boolean windowActive = false;
    private boolean showWindow = true;
    private boolean showFocus;
    /**
     * Draws a preview focus circle at the view centre; it is set by setFocusWithAnim and turned
     * off by any size change.
     */
    private boolean showFocusChangeAnim;
    private int focusColor;
    private float focusRadius;
    private float focusStrokeWidth;
    /**
     * Centre of the focus circle inside the window, recomputed on every window draw.
     */
    private float windowFocusX;
    private float windowFocusY;
    @NonNull
    private RectF windowLeftTopRect = new RectF();
    @NonNull
    private RectF windowRightTopRect = new RectF();
    /**
     * Points at one of the two window rectangles, and currentInnerRect always points at the inner
     * rectangle of the same corner.
     */
    @NonNull
    private RectF currentWindowRect = windowLeftTopRect;
    @NonNull
    private RectF innerLeftTopRect = new RectF();
    @NonNull
    private RectF innerRightTopRect = new RectF();
    @NonNull
    private RectF currentInnerRect = innerLeftTopRect;
    @NonNull
    private RectF focusRect = new RectF();
    @NonNull
    private Rect roundedFocusRect = new Rect();
    @NonNull
    private Paint windowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Side of the square window in pixels: the smaller view side times windowSizeRatio.
     */
    private float windowSize;
    private float windowSizeRatio;
    private float windowPadding;

    public AbsWindowImageView(Context context) {
        super(context);
        init(context, null);
    }

    public AbsWindowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AbsWindowImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AbsWindowImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Whether the focus circle is shown.
     *
     * @return true if shown; otherwise false
     */
    protected boolean animateToFit() {
        return showFocus;
    }

    /**
     * Whether the magnifying window is shown.
     */
    public boolean updateDisplayRect() {
        return showWindow;
    }

    protected float getFocusRadius() {
        return focusRadius;
    }

    protected float getFocusStrokeWidth() {
        return focusStrokeWidth;
    }

    /**
     * Where the last window draw placed the focus circle.
     */
    protected float getWindowFocusX() {
        return windowFocusX;
    }

    protected float getWindowFocusY() {
        return windowFocusY;
    }

    /**
     * Whether the current image bounds are larger than the window in both directions.
     *
     * @return true if larger; otherwise false
     */
    protected boolean animateZoomInStep() {
        // onDraw skips the window when this is false, that is when the displayed image is no wider
        // or no taller than the window.
        return getCurrentImageBounds().width() > currentWindowRect.width()
                && getCurrentImageBounds().height() > currentWindowRect.height();
    }

    /**
     * Hides the window on double tap.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e1, MotionEvent e2, MotionEvent motionEvent) {
        boolean ret = super.onDoubleTap(e1, e2, motionEvent);
        windowActive = false;
        invalidate();
        return ret;
    }

    /**
     * Draw the window bitmap
     *
     * draw the bitmap($bitmap) within the region($fromRect) into the rect($toRect)
     * @param canvas   the canvas to draw the bitmap
     * @param bitmap   the bitmap to draw
     * @param paint    the Paint object for painting
     * @param fromRect rect region of bitmap to display
     * @param toRect   a RectF specifying the bounds for drawing the bitmap
     */
    protected void drawWindowBitmap(@NonNull Canvas canvas,
                                    @NonNull Bitmap bitmap,
                                    @NonNull Paint paint,
                                    @NonNull Rect fromRect,
                                    @NonNull RectF toRect) {
        canvas.drawBitmap(bitmap, fromRect, toRect, null);
    }

    /**
     * Paints a half-transparent disc at alpha 125, then a solid ring of the given width. It leaves
     * the paint in stroke style at full alpha, so onDraw sets style, colour and alpha again before
     * the window background.
     */
    protected void drawFocusCircle(@NonNull Canvas canvas,
                                   @NonNull Paint paint,
                                   int focusColor, float focusRadius, float focusStrokeWidth,
                                   float focusX, float focusY) {
        paint.setColor(focusColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(125);
        canvas.drawCircle(focusX, focusY, focusRadius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(focusStrokeWidth);
        paint.setAlpha(255);
        canvas.drawCircle(focusX, focusY, focusRadius, paint);
    }

    /**
     * Draw Overlay for overriding
     * @param canvas   the canvas to draw
     */
    protected void onDrawOverlay(Canvas canvas) {

    }

    /**
     * Internal Logic Draw
     * @param canvas the canvas to draw
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Layers go from bottom to top: the image, the centre preview circle, the subclass
        // overlay, the focus at the finger, then the magnifier.
        super.onDraw(canvas);
        //覆盖绘制
        if (showFocusChangeAnim) {
            drawFocusCircle(canvas, windowPaint, focusColor, focusRadius, focusStrokeWidth, getWidth() / 2, getHeight() / 2);
        }
        onDrawOverlay(canvas);

        //焦点
        PointF majorPoint = getMajorPoint();
        if (showFocus && windowActive) {
            // The focus circle at the finger is clipped to the displayed image.
            canvas.save();
            canvas.clipRect(getCurrentImageBounds());
            drawFocusCircle(canvas, windowPaint, focusColor, focusRadius, focusStrokeWidth, majorPoint.x, majorPoint.y);
            canvas.restore();
        }

        Bitmap imageBitmap = getImageBitmap();
        if (windowActive && showWindow && imageBitmap != null) {
            // Returning here skips only the magnifier, because everything above has already been
            // drawn.
            if (!animateZoomInStep()) {
                return;
            }

            // The window switches corner only when the finger enters that window's own area;
            // otherwise it stays where it is. In a 1080-wide view with a 356-pixel window and
            // padding 30, a finger at (200, 100) moves it right, and one at (900, 100) moves it
            // back left.
            if (majorPoint.x < windowLeftTopRect.right && majorPoint.y < windowLeftTopRect.bottom) {
                //switch window to right for first touch in left
                currentWindowRect = windowRightTopRect;
                currentInnerRect = innerRightTopRect;
            } else if (majorPoint.x > windowRightTopRect.left && majorPoint.y < windowRightTopRect.bottom) {
                //switch window to left for first touch in right
                currentWindowRect = windowLeftTopRect;
                currentInnerRect = innerLeftTopRect;
            }

            //draw window background
            windowPaint.setStyle(Paint.Style.FILL);
            // The background fills the whole window, so the border is the strip of it left around
            // the inner rectangle.
            windowPaint.setColor(bgColor);
            windowPaint.setAlpha(bgAlpha);
            canvas.drawRect(currentWindowRect, windowPaint);

            //viewport for window
            //预定的窗口大小（没有边框留空）/预定的内容放缩程度/2=半边的可展示内容图片的大小
            canvas.save();
            // Clipping to the inner rectangle keeps both the bitmap and the window's focus circle
            // inside the border.
            canvas.clipRect(currentInnerRect);
            // Example: windowSize 356, borderWidth 4 and contentScale 2 give a half-width of 87,
            // so a 174-pixel square around the finger fills the window.
            float iHW = (windowSize - 2 * borderWidth) / contentScale / 2;
            float focusOffsetX = 0;
            float focusOffsetY = 0;

            // Square of the image around the finger, in view coordinates; the checks below slide
            // it back inside the image bounds without changing its size.
            focusRect.set(majorPoint.x - iHW, majorPoint.y - iHW, majorPoint.x + iHW, majorPoint.y + iHW);
            //fix displaying region in the ImageView rect
            if (focusRect.left < getCurrentImageBounds().left) {
                // A positive shift moves the square right or down, and a negative one moves it
                // left or up.
                focusOffsetX = (getCurrentImageBounds().left - focusRect.left);
                focusRect.offset(focusOffsetX, 0);
            }
            if (focusRect.right > getCurrentImageBounds().right) {
                focusOffsetX = (getCurrentImageBounds().right - focusRect.right);
                focusRect.offset(focusOffsetX, 0);
            }
            if (focusRect.top < getCurrentImageBounds().top) {
                focusOffsetY = (getCurrentImageBounds().top - focusRect.top);
                focusRect.offset(0, focusOffsetY);
            }
            if (focusRect.bottom > getCurrentImageBounds().bottom) {
                focusOffsetY = (getCurrentImageBounds().bottom - focusRect.bottom);
                focusRect.offset(0, focusOffsetY);
            }

            //坐标缩放系数
            float ratio = contentScale;

            //映射到原始图像坐标
            getImageInvertMatrix().mapRect(focusRect);
            // The square has just been mapped into bitmap pixels, and rounding gives the integer
            // source Rect that drawBitmap takes.
            focusRect.round(roundedFocusRect);
            // After a shift the finger is off the square's centre, so the focus circle moves from
            // the window centre by the shift times contentScale. A touch 20 px from the left edge
            // with half-width 87 shifts by 67, putting the circle 134 px left of centre.
            windowFocusX = currentWindowRect.centerX() - focusOffsetX * ratio;
            windowFocusY = currentWindowRect.centerY() - focusOffsetY * ratio;

            //内容
            drawWindowBitmap(canvas, imageBitmap, windowPaint, roundedFocusRect, currentInnerRect);

            //焦点
            if (showFocus) {
                // The circle in the window uses the same radius as the one at the finger; it is
                // not scaled by contentScale.
                drawFocusCircle(canvas, windowPaint, focusColor, focusRadius, focusStrokeWidth, windowFocusX, windowFocusY);
            }
            canvas.restore();
        }
    }

    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
        if (isTouchInBounds()) {
            windowActive = false;
            invalidate();
        }
    }

    @Override
    public boolean onMajorFingerDown(MotionEvent e) {
        // Each touch handler runs the superclass first and changes windowActive only when
        // isTouchInBounds reports the touch inside. A scroll only redraws, so the magnifier
        // follows the finger.
        boolean ret = super.onMajorFingerDown(e);
        if (isTouchInBounds()) {
            windowActive = true;
            invalidate();
        }
        return ret;
    }

    @Override
    public boolean onMajorFingerUp(MotionEvent e) {
        boolean ret = super.onMajorFingerUp(e);
        if (isTouchInBounds()) {
            windowActive = false;
            invalidate();
        }
        return ret;
    }

    @Override
    public boolean onMajorScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        boolean ret = super.onMajorScroll(e1, e2, distanceX, distanceY);
        if (isTouchInBounds()) {
            invalidate();
        }
        return ret;
    }

    @Override
    public boolean onMinorFingerDown(MotionEvent e) {
        boolean ret = super.onMinorFingerDown(e);
        if (isTouchInBounds()) {
            windowActive = false;
            invalidate();
        }
        return ret;
    }

    @Override
    public boolean onMinorFingerUp(MotionEvent e) {
        boolean ret = super.onMinorFingerUp(e);
        if (isTouchInBounds()) {
            windowActive = false;
            invalidate();
        }
        return ret;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The windows are rebuilt for the new size. This is where they first get a real size,
        // because the setters called during construction see a width and height of 0.
        setImageSize(w, h);
        //关闭焦点变化动画
        showFocusChangeAnim = false;
    }

    /**
     * 设置焦点颜色
     */
    protected void setFocusColor(int color) {
        focusColor = color;
        invalidate();
    }

    public void setFocusRadius(float radius) {
        focusRadius = radius < 0 ? 0 : radius;
        invalidate();
    }

    protected void setFocusStrokeWidth(float strokeWidth) {
        focusStrokeWidth = strokeWidth < 0 ? 0 : strokeWidth;
        invalidate();
    }

    /**
     * 抓取默认的单指拖拽操作，替换为 NONE
     */
    @Override
    public void setScrollAction(ScrollAction scrollAction) {
        // Any other action passes through unchanged.
        if (scrollAction == ScrollAction.SINGLE_POINTER_DRAG) {
            scrollAction = ScrollAction.NONE;
        }
        super.setScrollAction(scrollAction);
    }

    /**
     * 设置是否显示焦点
     */
    protected void setShowFocus(boolean show) {
        showFocus = show;
        invalidate();
    }

    protected void setShowFocusChangeAnim(boolean show) {
        showFocusChangeAnim = show;
        invalidate();
    }

    /**
     * 设置是否显示窗口
     */
    public void setShowWindow(boolean show) {
        showWindow = show;
        invalidate();
    }

    public void setWindowBgAlpha(float alpha) {
        // Clamps to the range 0 to 1 before converting, and the cast truncates, so 0.5 gives 127.
        alpha = alpha > 1 ? 1 : alpha < 0 ? 0 : alpha;
        bgAlpha = (int) (alpha * 255);
        invalidate();
    }

    public void setWindowBgColor(int color) {
        bgColor = color;
        invalidate();
    }

    public void setWindowBorderWidth(float width) {
        borderWidth = width < 0 ? 0 : width;
        setImageSize(getWidth(), getHeight());
        invalidate();
    }

    public void setWindowContentScale(float scale) {
        // A zero or negative scale falls back to 1, which keeps the division in onDraw's
        // half-width finite.
        contentScale = scale <= 0 ? DEFAULT_CONTENT_SCALE : scale;
        invalidate();
    }

    public void setWindowPadding(float padding) {
        windowPadding = padding < 0 ? 0 : padding;
        setImageSize(getWidth(), getHeight());
        invalidate();
    }

    /**
     * Controls the Window's size as the limit width or height(the minimum size of them).
     * because the Window displays a square.
     *
     * @param windowSizeRatio size ratio
     */
    public void setWindowSizeRatio(float windowSizeRatio) {
        // Clamped to the range 0 to 0.5, so 0.7 becomes 0.5 and -0.1 becomes 0.
        windowSizeRatio = windowSizeRatio > 0.5f ? 0.5f : windowSizeRatio < 0 ? 0 : windowSizeRatio;
        this.windowSizeRatio = windowSizeRatio;
        setImageSize(getWidth(), getHeight());
        invalidate();
    }

    /**
     * Initializes the view.
     */
    private void init(@NonNull Context context, @Nullable AttributeSet attr) {
        // With no attribute set every value below takes its default.
        TypedArray a = context.obtainStyledAttributes(attr, R.styleable.AbsWindowImageView);
        // getFraction with base 1 returns a percentage as a plain fraction, so "50%" reads as 0.5.
        // The ratio, border and padding setters each rebuild the windows, but at this point the
        // view has no size.
        setWindowSizeRatio(a.getFraction(R.styleable.AbsWindowImageView_windowSizeRatio, 1, 1, DEFAULT_WINDOW_SIZE_RATIO));
        setWindowBorderWidth(a.getDimension(R.styleable.AbsWindowImageView_windowBorderWidth, dpToPx(context, DEFAULT_BORDER_WIDTH)));
        setWindowBgColor(a.getColor(R.styleable.AbsWindowImageView_windowBgColor, DEFAULT_BG_COLOR));
        setWindowBgAlpha(a.getFraction(R.styleable.AbsWindowImageView_windowBgAlpha, 1, 1, DEFAULT_BG_ALPHA));
        setWindowContentScale(a.getFraction(R.styleable.AbsWindowImageView_windowContentScale, 1, 1, DEFAULT_CONTENT_SCALE));
        setShowWindow(a.getBoolean(R.styleable.AbsWindowImageView_showWindow, DEFAULT_SHOW_WINDOW));
        setWindowPadding(a.getDimension(R.styleable.AbsWindowImageView_windowPadding, dpToPx(context, DEFAULT_PADDING)));
        // The TypedArray must be recycled once it has been read.
        a.recycle();
        showFocusChangeAnim = false;
        setMoveSensitive(true);
    }

    /**
     * 设置窗口尺寸
     *
     * @param viewWidth  宽
     * @param viewHeight 高
     */
    private void setImageSize(int viewWidth, int viewHeight) {
        //window initialization
        windowSize = Math.min(viewWidth, viewHeight) * windowSizeRatio;
        // A 1080 x 1920 view with ratio 0.33 and padding 30 gives a 356.4-pixel window from (30,
        // 30) to (386.4, 386.4) on the left and from (693.6, 30) to (1050, 386.4) on the right.
        // The inner rectangles are inset by borderWidth on every side.
        windowLeftTopRect.set(windowPadding,
                windowPadding,
                windowSize + windowPadding,
                windowSize + windowPadding);
        windowRightTopRect.set(viewWidth - windowSize - windowPadding,
                windowPadding,
                viewWidth - windowPadding,
                windowSize + windowPadding);
        innerLeftTopRect.set(windowLeftTopRect.left + borderWidth,
                windowLeftTopRect.top + borderWidth,
                windowLeftTopRect.right - borderWidth,
                windowLeftTopRect.bottom - borderWidth);
        innerRightTopRect.set(windowRightTopRect.left + borderWidth,
                windowRightTopRect.top + borderWidth,
                windowRightTopRect.right - borderWidth,
                windowRightTopRect.bottom - borderWidth);
    }

    protected void setFocusWithAnim(float focusRadius, boolean animation) {
        // The flag is set before setFocusRadius, so the invalidate inside that call already draws
        // the centre preview circle.
        this.showFocusChangeAnim = animation;
        setFocusRadius(focusRadius);
    }
}
