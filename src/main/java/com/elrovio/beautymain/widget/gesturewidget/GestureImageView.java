/*
 * Shows an image through a transformation matrix and turns the callbacks of a GestureHelper into
 * drags, pinch zooms, flings and animated zoom steps. onTouchEvent passes each event to the
 * helper, which calls back into the GestureListener methods here. Those methods either change
 * imageMatrix directly (scaleImage, translateImage) or fill scaleDeltaX/Y and pendingTranslateX/Y
 * and start the one shared ValueAnimator, whose update callback replays that change from
 * startMatrix. currentScaleX/Y hold zoom relative to the fitted size set by computeLayout, and
 * clampToBounds uses them with the min and max limits to work out the snap-back after a gesture.
 * Nothing is clamped until an image size is known, because hasImage gates that work.
 */
package com.elrovio.beautymain.widget.gesturewidget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elrovio.beautyplus.R;
import com.elrovio.util.common.ColorUtils;

public class GestureImageView extends ImageView
        implements GestureHelper.GestureListener, ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {

    private static final String TAG = GestureImageView.class.getName();

    /**
     * Intrinsic pixel size of the current image. setImageSize writes it only when both values are
     * positive, so zero means no image has been measured yet; hasImage relies on this.
     */
    protected int imageWidth, imageHeight;

    /**
     * Scale limits are relative to the fitted image, where a current scale of 1 means the image
     * exactly fits the viewport.
     */
    private static final float DEFAULT_MAX_SCALE = 3;
    private static final float DEFAULT_MIN_SCALE = 0.5f;
    /**
     * Each zoom step multiplies the current scale by this factor, so one step in from 1 gives 1.1
     * and one step out gives 0.9.
     */
    private static final float DEFAULT_ZOOM_IN_STEP = 1.1f;
    private static final float DEFAULT_ZOOM_OUT_STEP = 0.9f;
    /**
     * Milliseconds. It is also the duration restored after a fling, which sets its own.
     */
    private static final int DEFAULT_ANIMATION_DURATION = 250;
    private static final int DEFAULT_LONG_PRESS_TIMEOUT = 400;
    /**
     * Dragging or pinching past the limits is divided by this value. At 3, a 30 px drag beyond the
     * edge moves the image 10 px.
     */
    private static final int DEFAULT_DAMPING_LEVEL = 3;

    /**
     * layoutNeeded is set when the image size changes, so the next layoutImage call recomputes
     * even when it is not forced. computeLayout does nothing until initialized is true, so a
     * drawable assigned before init finishes only records its size.
     */
    protected boolean layoutNeeded, initialized;

    private SingleTapAction singleTapAction = SingleTapAction.NONE;
    private DoubleTapAction doubleTapAction = DoubleTapAction.NONE;
    private LongPressAction longPressAction = LongPressAction.NONE;
    private ScrollAction scrollAction = ScrollAction.NONE;
    private PinchAction pinchAction = PinchAction.NONE;

    /**
     * animating is true from onAnimationStart to onAnimationEnd and gates onAnimationUpdate.
     * fitPending is set by any direct scale or translate and is consumed on the next finger up or
     * second finger down to trigger the snap-back. touchInBounds comes from the last main finger
     * down.
     */
    private boolean flingEnabled, animating, fitPending, touchInBounds;
    /**
     * Marks the running animation as a fling, which a new finger down cancels. Fit and zoom
     * animations are not cancelled that way.
     */
    private boolean flinging = false;
    /**
     * Focus point for scaling, used both by direct pinch steps and by the animation, which shifts
     * it by the distance already translated.
     */
    private float pivotX;
    private float pivotY;
    private int animationDuration;
    private int dampingLevel;
    /**
     * The setters keep minimums in (0, 1] and maximums at 1 or above, so scale 1 is always
     * allowed.
     */
    private float maxScaleX, minScaleX, maxScaleY, minScaleY;
    /**
     * The setters keep zoom-in steps at 1 or above and zoom-out steps in (0, 1].
     */
    private float zoomInStepSizeX, zoomOutStepSizeX, zoomInStepSizeY, zoomOutStepSizeY;
    /**
     * pendingTranslateX/Y is the total shift the running animation reaches at its end.
     * scaleDeltaX/Y is the total scale factor minus 1. onAnimationEnd folds the scale into
     * currentScaleX/Y and zeroes all four.
     */
    private float pendingTranslateX, pendingTranslateY, scaleDeltaX, scaleDeltaY;
    /**
     * Fit scale from image pixels to view pixels, computed in computeLayout. Displayed size is
     * imageWidth * initialScale * currentScaleX.
     */
    protected float initialScale;
    /**
     * User zoom on top of the fit. computeLayout resets it to 1, and it changes only through
     * applyScale.
     */
    protected float currentScaleX, currentScaleY;

    private LongClickListener longClickListener;
    private SingleClickListener singleClickListener;
    private DoubleClickListener doubleClickListener;
    private DirectionFlingListener directionFlingListener;
    private MatrixChangeListener matrixChangeListener;
    private ExtraTouchListener extraTouchListener;
    private ScaleChangedListener scaleChangedListener;
    /**
     * Only stored here, for subclasses to use.
     */
    protected RotationListener rotationListener;

    private float rotatedFitScale = 1;
    private float uprightFitScale = 1;
    /**
     * offsetX/Y is the translation that places the fitted image in the view. lastOffsetX/Y keeps
     * the value from the previous layout. originOffsetX/Y is the centred offset, moved the
     * opposite way in full-screen mode.
     */
    private float offsetX = 0;
    private float offsetY = 0;
    private float lastOffsetX = 0;
    private float lastOffsetY = 0;
    private float originOffsetX = 0;
    private float originOffsetY = 0;
    private float fitWidth = 0;
    private float fitHeight = 0;
    /**
     * While true, layoutImage returns without recomputing, so size changes and new images keep the
     * current matrix.
     */
    private boolean layoutLocked = false;
    private float rotation = 0;
    /**
     * When set, computeLayout shifts the image and shortens viewBounds by a band reserved at the
     * bottom.
     */
    private boolean fullScreen = false;
    /**
     * Half the reserved band height, in pixels, from the last full-screen layout.
     */
    private int bottomOffset = 0;

    @NonNull
    private ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
    @NonNull
    protected RectF viewBounds = new RectF();

    @NonNull
    protected Matrix imageMatrix = new Matrix();

    @NonNull
    private Matrix invertMatrix = new Matrix();

    @NonNull
    private Matrix startMatrix = new Matrix();

    @NonNull
    protected RectF initialImageBounds = new RectF();

    @NonNull
    protected RectF currentImageBounds = new RectF();

    @NonNull
    private PointF majorPoint = new PointF();

    /**
     * Sixteen-value matrix from setProjectMatrix. Only elements 0, 12 and 13 are read, and the
     * next sized layout applies it once.
     */
    private float[] projectMatrixValues = new float[16];
    /**
     * Output buffer of getProjectMatrix, reused on every call.
     */
    private float[] projectMatrix = new float[16];
    private boolean projectMatrixSet = false;
    /**
     * Fitted matrix from the last layout, without user zoom or pan. The translation getters
     * measure against it.
     */
    private Matrix baseMatrix = new Matrix();
    private Matrix tempMatrix = new Matrix();
    private float[] tempValues = new float[9];
    private float[] currentValues = new float[9];

    private GestureHelper gestureHandler;

    public GestureImageView(Context context) {
        super(context);
        init(context, null);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GestureImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GestureImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Reads XML attributes when present, or applies the defaults, then wires the animator to this
     * view's listener callbacks.
     */
    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        gestureHandler = new GestureHelper(context, this);
        setScaleType(ImageView.ScaleType.MATRIX);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GestureImageView);

            // Attribute integers are mapped by each enum's valueOf(int). Any unknown value becomes
            // NONE.
            singleTapAction = SingleTapAction.valueOf(a.getInt(R.styleable.GestureImageView_single_tap_action,
                    SingleTapAction.NONE.value()));
            doubleTapAction = DoubleTapAction.valueOf(a.getInt(R.styleable.GestureImageView_double_tap_action,
                    DoubleTapAction.NONE.value()));
            longPressAction = LongPressAction.valueOf(a.getInt(R.styleable.GestureImageView_long_press_action,
                    LongPressAction.NONE.value()));
            scrollAction = ScrollAction.valueOf(a.getInt(R.styleable.GestureImageView_scroll_action,
                    ScrollAction.NONE.value()));
            pinchAction = PinchAction.valueOf(a.getInt(R.styleable.GestureImageView_pinch_action,
                    PinchAction.NONE.value()));
            flingEnabled = a.getBoolean(R.styleable.GestureImageView_fling_enabled, false);

            animationDuration = a.getInt(R.styleable.GestureImageView_animation_duration, DEFAULT_ANIMATION_DURATION);
            setDampingLevel(a.getInt(R.styleable.GestureImageView_damping_level, DEFAULT_DAMPING_LEVEL));
            // getFraction with base 1 returns the plain factor, so an attribute of 300% gives 3.
            setMaxScale(a.getFraction(R.styleable.GestureImageView_scale_max, 1, 1, DEFAULT_MAX_SCALE));
            setMinScale(a.getFraction(R.styleable.GestureImageView_scale_min, 1, 1, DEFAULT_MIN_SCALE));
            setZoomInStepSize(a.getFraction(R.styleable.GestureImageView_zoom_in_step_size, 1, 1, DEFAULT_ZOOM_IN_STEP));
            setZoomOutStepSize(a.getFraction(R.styleable.GestureImageView_zoom_out_step_size, 1, 1, DEFAULT_ZOOM_OUT_STEP));
            // The per-axis attributes default to the values the shared setters just stored, so the
            // shared setters must run first for an axis value to override only its own axis.
            setMaxScaleX(a.getFraction(R.styleable.GestureImageView_scale_max_x, 1, 1, maxScaleX));
            setMaxScaleY(a.getFraction(R.styleable.GestureImageView_scale_max_y, 1, 1, maxScaleY));
            setMinScaleX(a.getFraction(R.styleable.GestureImageView_scale_min_x, 1, 1, minScaleX));
            setMinScaleY(a.getFraction(R.styleable.GestureImageView_scale_min_y, 1, 1, minScaleY));
            setZoomInStepSizeX(a.getFraction(R.styleable.GestureImageView_zoom_in_step_size_x, 1, 1, zoomInStepSizeX));
            setZoomInStepSizeY(a.getFraction(R.styleable.GestureImageView_zoom_in_step_size_y, 1, 1, zoomInStepSizeY));
            setZoomOutStepSizeX(a.getFraction(R.styleable.GestureImageView_zoom_out_step_size_x, 1, 1, zoomOutStepSizeX));
            setZoomOutStepSizeY(a.getFraction(R.styleable.GestureImageView_zoom_out_step_size_y, 1, 1, zoomOutStepSizeY));

            // When the attribute is absent the resource id is the platform decelerate
            // interpolator, so it is still loaded.
            int animInterpolatorResId = a.getResourceId(R.styleable.GestureImageView_animation_interpolator,
                    android.R.anim.decelerate_interpolator);
            if (animInterpolatorResId > 0) {
                setAnimationInterpolatorResource(context, animInterpolatorResId);
            }

            setLongPressTimeout(a.getInt(R.styleable.GestureImageView_long_press_timeout, DEFAULT_LONG_PRESS_TIMEOUT));

            a.recycle();
        } else {
            // Without attributes, the interpolator and long-press timeout stay at the animator's
            // and helper's own defaults, and flinging stays disabled.
            animationDuration = DEFAULT_ANIMATION_DURATION;
            setDampingLevel(DEFAULT_DAMPING_LEVEL);
            setMaxScale(DEFAULT_MAX_SCALE);
            setMinScale(DEFAULT_MIN_SCALE);
            setZoomInStepSize(DEFAULT_ZOOM_IN_STEP);
            setZoomOutStepSize(DEFAULT_ZOOM_OUT_STEP);
        }

        // Enable handling long presses only if a long press action has been set
        gestureHandler.setLongPressEnabled(longPressAction != LongPressAction.NONE);

        // Registering this view as both listeners is what makes onAnimationStart,
        // onAnimationUpdate and onAnimationEnd drive every zoom, fit and fling animation.
        animator.setDuration(animationDuration);
        animator.addListener(this);
        animator.addUpdateListener(this);
        animator.setRepeatMode(ValueAnimator.RESTART);
        initialized = true;
    }

    /*
     * Public API methods.
     */

    /**
     * Set behavior when a single click is encountered in the view.
     *
     * @param action Action on single click.
     */
    public void setSingleTapAction(SingleTapAction action) {
        singleTapAction = action;
    }

    /**
     * Sets a long click listener for the view.
     *
     * @param listener The click listener to be set.
     */
    public void setOnLongClickListener(LongClickListener listener) {
        // Long-press detection is re-evaluated here, in setLongPressAction and in init.
        gestureHandler.setLongPressEnabled(listener != null || longPressAction != LongPressAction.NONE);
        // This is an overload by parameter type, not an override of the View method, so a
        // View.OnLongClickListener still goes to the platform and is never called by this class.
        longClickListener = listener;
    }

    /**
     * Sets a single click listener for the view.
     *
     * @param action Listener called on single tap.
     */
    public void setOnSingleClickListener(SingleClickListener action) {
        singleClickListener = action;
    }

    /**
     * Sets a double click listener for the view.
     *
     * @param action Listener called on double tap.
     */
    public void setOnDoubleClickListener(DoubleClickListener action) {
        doubleClickListener = action;
    }

    /**
     * Sets a fling gesture listener for the view.
     *
     * @param action Action to apply when a fling gesture is detected.
     */
    public void setOnDirectionFlingListener(DirectionFlingListener action) {
        directionFlingListener = action;
    }

    /**
     * Set behavior when a double click is encountered in the view.
     *
     * @param action Action on double tap.
     */
    public void setDoubleTapAction(DoubleTapAction action) {
        doubleTapAction = action;
    }

    /**
     * Set behavior when a long press is encountered in the view.
     *
     * @param action Action on long press.
     */
    public void setLongPressAction(LongPressAction action) {
        longPressAction = action;
        // Long-press detection stays on while either a listener or an action needs it.
        gestureHandler.setLongPressEnabled(longClickListener != null || longPressAction != LongPressAction.NONE);
    }

    /**
     * Set behavior when a scrolling is detected in the view.
     *
     * @param scrollAction Action on scrolling.
     */
    public void setScrollAction(ScrollAction scrollAction) {
        this.scrollAction = scrollAction;
    }

    public boolean isWithinInitialBounds() {
        // Compares the live bounds with those from the last layout using ColorUtils.isSameRect.
        return ColorUtils.isSameRect(currentImageBounds, initialImageBounds);
    }

    /**
     * Set behavior when a pinching gesture is detected in the view.
     *
     * @param action Action on pinching.
     */
    public void setPinchAction(PinchAction action) {
        pinchAction = action;
    }

    /**
     * Set duration of all the animations fired by this view.
     *
     * @param duration Animation duration in milliseconds.
     */
    public void setAnimationDuration(int duration) {
        // Negative durations become 0. The value is also kept in animationDuration, so it survives
        // the temporary duration a fling sets.
        if (duration < 0) {
            duration = 0;
        }

        animationDuration = duration;
        animator.setDuration(duration);
    }

    /**
     * Set the interpolator to be used in animating zoom levels.
     *
     * @param interpolator Interpolator instance.
     */
    public void setAnimationInterpolator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    /**
     * Set the interpolator to be used in animating zoom levels.
     *
     * @param context    Instance of caller context.
     * @param resourceId Resource identifier pointing to an Interpolator.
     */
    public void setAnimationInterpolatorResource(Context context, int resourceId) {
        Interpolator interpolator = AnimationUtils.loadInterpolator(context, resourceId);
        setAnimationInterpolator(interpolator);
    }

    /**
     * Sets the move sensitivity of the gesture detector.
     *
     * @param enabled Is move sensitivity enabled.
     */
    public void setMoveSensitive(boolean enabled) {
        gestureHandler.setMoveSensitive(enabled);
    }

    /**
     * Sets the fling slop of the gesture detector.
     *
     * @param factor The fling slop.
     */
    public void setFlingSlop(float factor) {
        gestureHandler.setFlingSlop(factor);
    }

    /**
     * Set damping level when translating beyond bounds.
     * Valid range is 1-5.
     *
     * @param level Damping level.
     */
    public void setDampingLevel(int level) {
        // Clamps to 1..5. Level 1 applies over-limit movement in full.
        if (level < 1) {
            level = 1;
        } else if (level > 5) {
            level = 5;
        }

        dampingLevel = level;
    }

    /**
     * Set maximum scalable zoom level.
     *
     * @param maxScale The maximum zoom level.
     */
    public void setMaxScale(float maxScale) {
        setMaxScaleX(maxScale);
        setMaxScaleY(maxScale);
    }

    /**
     * Set maximum horizontal zoom level.
     *
     * @param maxScale The maximum zoom level.
     */
    public void setMaxScaleX(float maxScale) {
        // Values below 1 become 1, so the fitted size is never above the maximum. For example, 0.5
        // is stored as 1.
        maxScaleX = maxScale < 1 ? 1 : maxScale;
    }

    public void setMaxScaleY(float maxScale) {
        maxScaleY = maxScale < 1 ? 1 : maxScale;
    }

    /**
     * Set minimum scalable zoom level.
     *
     * @param minScale The minimum zoom level.
     */
    public void setMinScale(float minScale) {
        setMinScaleX(minScale);
        setMinScaleY(minScale);
    }

    public void setMinScaleX(float minScale) {
        // Values above 1, and zero or negative values, are stored as 1. Zero would otherwise make
        // clampToBounds divide toward infinity.
        minScaleX = minScale > 1 || minScale <= 0 ? 1 : minScale;
    }

    public void setMinScaleY(float minScale) {
        minScaleY = minScale > 1 || minScale <= 0 ? 1 : minScale;
    }

    /**
     * Set zoom level step used when zooming in step-by-step.
     *
     * @param step Zoom in step size.
     */
    public void setZoomInStepSize(float step) {
        setZoomInStepSizeX(step);
        setZoomInStepSizeY(step);
    }

    public void setZoomInStepSizeX(float step) {
        // Values below 1 become 1, which is no zoom per step.
        zoomInStepSizeX = step < 1 ? 1 : step;
    }

    public void setZoomInStepSizeY(float step) {
        zoomInStepSizeY = step < 1 ? 1 : step;
    }

    /**
     * Set zoom level step used when zooming out step-by-step.
     *
     * @param step Zoom out step size.
     */
    public void setZoomOutStepSize(float step) {
        setZoomOutStepSizeX(step);
        setZoomOutStepSizeY(step);
    }

    public void setZoomOutStepSizeX(float step) {
        // Same range rule as the minimum scale, so a zoom-out step never enlarges the image.
        zoomOutStepSizeX = step > 1 || step <= 0 ? 1 : step;
    }

    public void setZoomOutStepSizeY(float step) {
        zoomOutStepSizeY = step > 1 || step <= 0 ? 1 : step;
    }

    /**
     * Get current image horizontal scale.
     *
     * @return Horizontal scale.
     */
    public float getCurrentScaleX() {
        return currentScaleX;
    }

    /**
     * Get current image vertical scale.
     *
     * @return Vertical scale.
     */
    public float getCurrentScaleY() {
        return currentScaleY;
    }

    /**
     * Get current image horizontal translation.
     *
     * @return Translate X.
     */
    public float getCurrentTranslateX() {
        // Rebuilds what the matrix would be if the current zoom had been applied about the view
        // centre, and returns the extra shift. A pinch centred on the view returns 0; a pinch
        // elsewhere or a drag shows up here.
        tempMatrix.reset();
        tempMatrix.set(baseMatrix);
        tempMatrix.postScale(getCurrentScaleX(), getCurrentScaleY(), getWidth() / 2, getHeight() / 2);
        tempMatrix.getValues(tempValues);
        imageMatrix.getValues(currentValues);
        return currentValues[Matrix.MTRANS_X] - tempValues[Matrix.MTRANS_X];
    }

    /**
     * Get current image vertical translation.
     *
     * @return Translate Y.
     */
    public float getCurrentTranslateY() {
        tempMatrix.reset();
        tempMatrix.set(baseMatrix);
        tempMatrix.postScale(getCurrentScaleX(), getCurrentScaleY(), getWidth() / 2, getHeight() / 2);
        tempMatrix.getValues(tempValues);
        imageMatrix.getValues(currentValues);
        return currentValues[Matrix.MTRANS_Y] - tempValues[Matrix.MTRANS_Y];
    }

    /**
     * Get the current scale and translation as a 4x4 projection matrix.
     *
     * @return Projection matrix values.
     */
    public float[] getProjectMatrix() {
        // Packs the current zoom and centre-relative shift into a 4x4 array, with the scale on the
        // diagonal and the translation in elements 12 and 13 as in a column-major layout.
        tempMatrix.reset();
        tempMatrix.set(baseMatrix);
        tempMatrix.postScale(getCurrentScaleX(), getCurrentScaleY(), getWidth() / 2, getHeight() / 2);
        tempMatrix.getValues(tempValues);
        imageMatrix.getValues(currentValues);
        float translateX = currentValues[Matrix.MTRANS_X] - tempValues[Matrix.MTRANS_X];
        float translateY = currentValues[Matrix.MTRANS_Y] - tempValues[Matrix.MTRANS_Y];
        // Start from identity
        for (int i = 0; i < 16; i++) {
            // Indices 0, 5, 10 and 15 are the diagonal, since i % 5 == 0 holds only for those.
            projectMatrix[i] = i % 5 == 0 ? 1 : 0;
        }
        projectMatrix[0] = getCurrentScaleX();
        projectMatrix[5] = getCurrentScaleY();
        // Converts pixels to a -1..1 range across the view, with the y axis flipped. A 54 px shift
        // in a 1080 px wide view gives 0.1. computeLayout applies the inverse when restoring.
        projectMatrix[12] = translateX * 2 / getWidth();
        projectMatrix[13] = translateY * -2 / getHeight();
        return projectMatrix;
    }


    @NonNull
    public RectF getCurrentImageBounds() {
        return currentImageBounds;
    }

    /**
     * Get the image bounds after the initial layout.
     *
     * @return Initial image bounds.
     */
    @NonNull
    public RectF getInitialImageBounds() {
        return initialImageBounds;
    }

    /**
     * Get the bitmap shown in the view, if any.
     *
     * @return current GestureImageView selected image.
     */
    @Nullable
    public Bitmap getImageBitmap() {
        Bitmap bitmap = null;
        final Drawable drawable = getDrawable();
        // Returns null for any drawable that is not a BitmapDrawable, for example a vector or
        // color drawable.
        if (drawable != null && drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        }
        return bitmap;
    }

    /**
     * Get image witdh
     *
     * @return image width.
     */

    public int getImageWidth() {
        return imageWidth;
    }

    /**
     * Get image height
     *
     * @return image height.
     */
    public int getImageHeight() {
        return imageHeight;
    }

    /**
     * Get pointer count
     *
     * @return pointer count
     */

    protected int getPointerCount() {
        // Pointer count as tracked by the gesture helper for the current gesture.
        return gestureHandler.getPointerCount();
    }

    /**
     * Get the initial scale factor of the image.
     *
     * @return Initial scale.
     */
    public float getInitialScale() {
        return initialScale;
    }

    /**
     * Get the current single tap action set for this view.
     *
     * @return Current single tap action.
     */
    public SingleTapAction getSingleTapAction() {
        return singleTapAction;
    }

    /**
     * Get the current double tap action set for this view.
     *
     * @return Current double tap action.
     */
    public DoubleTapAction getDoubleTapAction() {
        return doubleTapAction;
    }

    /**
     * Get the current long press action set for this view.
     *
     * @return Current long press action.
     */
    public LongPressAction getLongPressAction() {
        return longPressAction;
    }

    /**
     * Get the current image inverted matrix.
     *
     * @return Inverted matrix.
     */
    public Matrix getImageInvertMatrix() {
        // Recomputed on every call from the live matrix. The shared instance is returned.
        imageMatrix.invert(invertMatrix);
        return invertMatrix;
    }

    /**
     * Get the current scroll action set for this view.
     *
     * @return Current scroll action.
     */
    public ScrollAction getScrollAction() {
        return scrollAction;
    }

    /**
     * Get the current pinch action set for this view.
     *
     * @return Current pinch action.
     */
    public PinchAction getPinchAction() {
        return pinchAction;
    }

    public void setOnExtraTouchListener(ExtraTouchListener listener) {
        extraTouchListener = listener;
    }

    public void setMatrixChangeListener(MatrixChangeListener listener) {
        matrixChangeListener = listener;
    }

    public void setOnScaleChangedListener(ScaleChangedListener listener) {
        scaleChangedListener = listener;
    }

    /*
     *  Rotation listener
     */

    public interface RotationListener {
        /**
         * 重置
         */
        void onReset();

        /**
         * 变化
         */
        void onRotationChanged(float rot, float pivotX, float pivotY,
                               float translateX, float translateY, float scale);
    }

    public void setGestImageViewRotationListener(RotationListener rotationListener) {
        this.rotationListener = rotationListener;
    }

    public void setProjectMatrix(float[] data) {
        // Expects no more than 16 values, since the buffer is fixed at 16. The values are applied
        // in computeLayout only when the view has a nonzero size, and the flag is then cleared.
        for (int i = 0; i < data.length; i++) {
            projectMatrixValues[i] = data[i];
        }
        projectMatrixSet = true;
    }

    private void updateDisplayRect() {
        // Does nothing without a measured image, so the matrix listener is not notified in that
        // case either.
        if (hasImage()) {
            currentImageBounds.set(0, 0, imageWidth, imageHeight);
            imageMatrix.mapRect(currentImageBounds);
            onMatrixChanged(imageMatrix);
        }
    }

    /**
     * Subclass hook that receives the previous and new clamped main-finger positions.
     */
    protected void onBoundsChanged(float currentX, float currentY, float newX, float newY) {

    }

    private void updateMajorPoint(float x, float y) {
        float minX = Math.max(getCurrentImageBounds().left, getCurrentImageBounds().left);
        float maxX = Math.min(getCurrentImageBounds().right, getCurrentImageBounds().right);

        float minY = Math.max(getCurrentImageBounds().top, getCurrentImageBounds().top);
        float maxY = Math.min(getCurrentImageBounds().bottom, getCurrentImageBounds().bottom);

        // Clamps the finger into the image rectangle. With bounds starting at x = 100, a touch at
        // x = 40 is stored as 100.
        if (x < minX) {
            x = minX;
        } else if (x > maxX) {
            x = maxX;
        }

        if (y < minY) {
            y = minY;
        } else if (y > maxY) {
            y = maxY;
        }

        PointF majorPoint = this.majorPoint;
        float currentX = majorPoint.x;
        float currentY = majorPoint.y;
        majorPoint.x = x;
        majorPoint.y = y;
        onBoundsChanged(currentX, currentY, x, y);
    }

    private boolean isInsideImage(float x, float y) {
        float minX = Math.max(getCurrentImageBounds().left, getCurrentImageBounds().left);
        float maxX = Math.min(getCurrentImageBounds().right, getCurrentImageBounds().right);

        float minY = Math.max(getCurrentImageBounds().top, getCurrentImageBounds().top);
        float maxY = Math.min(getCurrentImageBounds().bottom, getCurrentImageBounds().bottom);

        // Edges count as inside.
        return x >= minX && x <= maxX && y >= minY && y <= maxY;
    }

    protected boolean isTouchInBounds() {
        return touchInBounds;
    }

    @NonNull
    protected PointF getMajorPoint() {
        return majorPoint;
    }

    @NonNull
    protected PointF getMapMajorPoint() {
        // Maps the clamped finger position back into image pixel coordinates. Under a scale of 2
        // with a 100 px shift, view x = 300 becomes image x = 100.
        Matrix invertMatrix = getImageInvertMatrix();
        float[] dst = new float[2];
        PointF majorPoint = this.majorPoint;
        dst[0] = majorPoint.x;
        dst[1] = majorPoint.y;
        invertMatrix.mapPoints(dst);
        return new PointF(dst[0], dst[1]);
    }

    private void scaleImage(float scaleX, float scaleY) {
        // Pinch steps are ignored while any animation runs, because the animation rewrites
        // imageMatrix from startMatrix on every frame.
        if (animator.isRunning()) {
            return;
        }
        // Amplifies the gesture by 1.4 around 1. A raw factor of 1.1 becomes 1.14 and 0.9 becomes
        // 0.86.
        scaleX = 1 + 1.4f * (scaleX - 1);
        scaleY = 1 + 1.4f * (scaleY - 1);
        // Limits are tested on the scale before this step, so the step that first crosses a limit
        // applies in full and only later steps are damped. At damping 3, a factor of 1.14 becomes
        // about 1.047.
        boolean outOfBoundsX = currentScaleX < minScaleX || currentScaleX > maxScaleX;
        boolean outOfBoundsY = currentScaleY < minScaleY || currentScaleY > maxScaleY;

        pivotX = gestureHandler.getFocusX();
        pivotY = gestureHandler.getFocusY();

        if (outOfBoundsX) {
            scaleX = 1 + (scaleX - 1) / dampingLevel;
        }
        if (outOfBoundsY) {
            scaleY = 1 + (scaleY - 1) / dampingLevel;
        }

        imageMatrix.postScale(scaleX, scaleY, pivotX, pivotY);
        updateDisplayRect();
        applyScale(scaleX, scaleY);
        setImageMatrix(imageMatrix);
        // The scale may now be beyond a limit. The snap-back runs when the finger lifts, through
        // onMajorFingerUp or onMinorFingerDown.
        fitPending = true;
        notifyScale(scaleX, scaleY, false);
    }

    /**
     * Same as scaleImage but with a caller-chosen pivot, no 1.4 amplification and no
     * running-animation check. computeLayout uses it to restore a projection scale.
     */
    private void scaleImageAt(float scaleX, float scaleY, float pivotX, float pivotY) {
        boolean outOfBoundsX = currentScaleX < minScaleX || currentScaleX > maxScaleX;
        boolean outOfBoundsY = currentScaleY < minScaleY || currentScaleY > maxScaleY;

        this.pivotX = pivotX;
        this.pivotY = pivotY;

        if (outOfBoundsX) {
            scaleX = 1 + (scaleX - 1) / dampingLevel;
        }
        if (outOfBoundsY) {
            scaleY = 1 + (scaleY - 1) / dampingLevel;
        }

        imageMatrix.postScale(scaleX, scaleY, this.pivotX, this.pivotY);
        updateDisplayRect();
        applyScale(scaleX, scaleY);
        setImageMatrix(imageMatrix);
        fitPending = true;
        notifyScale(scaleX, scaleY, false);
    }

    private void translateImage(float distX, float distY) {
        if (animator.isRunning()) {
            return;
        }

        // An axis counts as out of bounds when the image is narrower than the viewport or leaves a
        // gap at either edge. Drags along that axis are then damped.
        boolean horizontalOutOfBounds =
                currentImageBounds.width() < viewBounds.width() || currentImageBounds.left > viewBounds.left
                        || currentImageBounds.right < viewBounds.right;
        boolean verticalOutOfBounds =
                currentImageBounds.height() < viewBounds.height() || currentImageBounds.top > viewBounds.top
                        || currentImageBounds.bottom < viewBounds.bottom;

        if (horizontalOutOfBounds) {
            distX /= dampingLevel;
        }

        if (verticalOutOfBounds) {
            distY /= dampingLevel;
        }

        imageMatrix.postTranslate(distX, distY);
        updateDisplayRect();
        setImageMatrix(imageMatrix);
        fitPending = true;
        notifyTranslate(distX, distY, false);
    }

    private void animateZoomInStep() {
        if (!animator.isRunning()) {
            // clampPoint trims the step so the result lands on the limit. At scale 2.9 with a
            // maximum of 3, a 1.1 step becomes 3 / 2.9, about 1.034.
            PointF scales = clampPoint(zoomInStepSizeX, zoomInStepSizeY);
            pivotX = gestureHandler.getFocusX();
            pivotY = gestureHandler.getFocusY();
            // Fills scaleDeltaX/Y and the centring translation for the animation. The animation
            // starts whether or not anything was clamped.
            clampToBounds(scales.x, scales.y);
            animator.start();
        }
    }

    private void animateZoomInToMax() {
        if (!animator.isRunning()) {
            // The factor that reaches the maximum from the current scale. At 1.5 with a maximum of
            // 3, the factor is 2.
            float scaleX = maxScaleX / currentScaleX;
            float scaleY = maxScaleY / currentScaleY;
            pivotX = gestureHandler.getFocusX();
            pivotY = gestureHandler.getFocusY();
            clampToBounds(scaleX, scaleY);
            animator.start();
        }
    }

    private void animateZoomOutStep() {
        if (!animator.isRunning()) {
            PointF scales = clampPoint(zoomOutStepSizeX, zoomOutStepSizeY);
            pivotX = gestureHandler.getFocusX();
            pivotY = gestureHandler.getFocusY();
            clampToBounds(scales.x, scales.y);
            animator.start();
        }
    }

    private void animateZoomOutToMin() {
        if (!animator.isRunning()) {
            // The factor that reaches the minimum. At 2 with a minimum of 0.5, the factor is 0.25.
            float scaleX = minScaleX / currentScaleX;
            float scaleY = minScaleY / currentScaleY;
            pivotX = gestureHandler.getFocusX();
            pivotY = gestureHandler.getFocusY();
            clampToBounds(scaleX, scaleY);
            animator.start();
        }
    }

    private void animateToFit() {
        // A factor of 1 keeps the scale unless it is outside the limits. The animation starts only
        // when a scale or position correction is needed.
        if (clampToBounds(1f, 1f)) {
            // Resets the fling state and duration, so this snap-back uses the normal duration and
            // is not cancelled by the next finger down.
            flinging = false;
            animator.setDuration(animationDuration);
            animator.start();
        }
    }

    private void applyScale(float scaleX, float scaleY) {
        // Multiplies rather than sets. Animated changes reach it once, in onAnimationEnd.
        currentScaleX *= scaleX;
        currentScaleY *= scaleY;
    }

    /**
     * Prepares an animation. When the current scale is outside its limits, the requested factor is
     * replaced by the one that returns it to the nearest limit. The result is stored as
     * scaleDeltaX/Y. The method then simulates the final rectangle and sets pendingTranslateX/Y to
     * centre the image or close edge gaps. It returns true when scale or position needs
     * correcting.
     */
    private boolean clampToBounds(float scaleX, float scaleY) {
        boolean scaleClamped = false;

        if (hasImage()) {
            // Tested on the scale before the requested factor, so a factor that would overshoot a
            // limit is passed through unchanged when the current scale is still in range.
            if (currentScaleX < minScaleX) {
                scaleX = minScaleX / currentScaleX;
                scaleClamped = true;
            } else if (currentScaleX > maxScaleX) {
                scaleX = maxScaleX / currentScaleX;
                scaleClamped = true;
            }

            if (currentScaleY < minScaleY) {
                scaleY = minScaleY / currentScaleY;
                scaleClamped = true;
            } else if (currentScaleY > maxScaleY) {
                scaleY = maxScaleY / currentScaleY;
                scaleClamped = true;
            }

            scaleDeltaX = scaleX - 1;
            scaleDeltaY = scaleY - 1;

            RectF scaled = new RectF();
            scaled.set(0, 0, imageWidth, imageHeight);

            // Simulates the end state: the current matrix plus the requested scale about the
            // pivot.
            startMatrix.set(imageMatrix);
            startMatrix.postScale(scaleX, scaleY, pivotX, pivotY);
            startMatrix.mapRect(scaled);

            // Image fits both ways but is off centre: centre it on both axes. In a 1080 wide
            // viewport, a rectangle centred at 500 gets pendingTranslateX = 40.
            if ((scaled.width() <= viewBounds.width() && scaled.height() <= viewBounds.height()) && (
                    scaled.centerX() != viewBounds.centerX() || scaled.centerY() != viewBounds.centerY())) {
                pendingTranslateX = viewBounds.centerX() - scaled.centerX();
                pendingTranslateY = viewBounds.centerY() - scaled.centerY();
                return true;
            }

            // Narrower than the viewport but taller: centre horizontally. Then close a gap at the
            // top, or failing that at the bottom, so the image edge meets the viewport edge.
            if (scaled.width() <= viewBounds.width() && scaled.height() > viewBounds.height()) {
                if (scaled.centerX() != viewBounds.centerX()) {
                    pendingTranslateX = viewBounds.centerX() - scaled.centerX();
                    scaleClamped = true;
                }

                if (scaled.top > viewBounds.top) {
                    pendingTranslateY = viewBounds.top - scaled.top;
                    return true;
                }

                if (scaled.bottom < viewBounds.bottom) {
                    pendingTranslateY = viewBounds.bottom - scaled.bottom;
                    return true;
                }
            } else if (scaled.width() > viewBounds.width() && scaled.height() <= viewBounds.height()) {
                if (scaled.centerY() != viewBounds.centerY()) {
                    pendingTranslateY = viewBounds.centerY() - scaled.centerY();
                    scaleClamped = true;
                }

                if (scaled.left > viewBounds.left) {
                    pendingTranslateX = viewBounds.left - scaled.left;
                    return true;
                }

                if (scaled.right < viewBounds.right) {
                    pendingTranslateX = viewBounds.right - scaled.right;
                    return true;
                }
            } else if (scaled.width() > viewBounds.width() && scaled.height() > viewBounds.height()) {
                if (scaled.left > viewBounds.left) {
                    pendingTranslateX += viewBounds.left - scaled.left;
                    scaleClamped = true;
                } else if (scaled.right < viewBounds.right) {
                    pendingTranslateX += viewBounds.right - scaled.right;
                    scaleClamped = true;
                }

                if (scaled.top > viewBounds.top) {
                    pendingTranslateY += viewBounds.top - scaled.top;
                    return true;
                }

                if (scaled.bottom < viewBounds.bottom) {
                    pendingTranslateY += viewBounds.bottom - scaled.bottom;
                    return true;
                }
            }
        }

        // Without a measured image this is false and no animation is set up by animateToFit.
        return scaleClamped;
    }

    /**
     * Clamps the scale to the allowed range and takes the pending translation from the projection matrix.
     */
    private boolean clampToProjection(float scaleX, float scaleY, float dx, float dy) {
        boolean scaleClamped = false;

        if (hasImage()) {
            if (currentScaleX < minScaleX) {
                scaleX = minScaleX / currentScaleX;
                scaleDeltaX = scaleX - 1;
                scaleClamped = true;
            } else if (currentScaleX > maxScaleX) {
                scaleX = maxScaleX / currentScaleX;
                scaleDeltaX = scaleX - 1;
                scaleClamped = true;
            }

            if (currentScaleY < minScaleY) {
                scaleY = minScaleY / currentScaleY;
                scaleDeltaY = scaleY - 1;
                scaleClamped = true;
            } else if (currentScaleY > maxScaleY) {
                scaleY = maxScaleY / currentScaleY;
                scaleDeltaY = scaleY - 1;
                scaleClamped = true;
            }

            scaleDeltaX = scaleX - 1;
            scaleDeltaY = scaleY - 1;
            pendingTranslateX = getWidth() * 0.5f * projectMatrixValues[12];
            pendingTranslateY = getHeight() * -0.5f * projectMatrixValues[13];
        }

        return scaleClamped;
    }

    /**
     * Returns per-axis factors that keep currentScale * factor within the limits. Factors already
     * in range pass through unchanged.
     */
    private PointF clampPoint(float x, float y) {
        PointF clamped = new PointF(x, y);
        float scaleX = currentScaleX * x;
        float scaleY = currentScaleY * y;
        if (scaleX < minScaleX) {
            clamped.x = minScaleX / currentScaleX;
        } else if (scaleX > maxScaleX) {
            clamped.x = maxScaleX / currentScaleX;
        }

        if (scaleY < minScaleY) {
            clamped.y = minScaleY / currentScaleY;
        } else if (scaleY > maxScaleY) {
            clamped.y = maxScaleY / currentScaleY;
        }

        return clamped;
    }

    /**
     * Notify the listeners about new applied transformation matrix.
     *
     * @param matrix New matrix that was applied to the image.
     */
    protected void onMatrixChanged(@NonNull Matrix matrix) {
        if (matrixChangeListener != null) {
            // Passes the live imageMatrix instance, which later gestures mutate, together with the
            // current and initial image rectangles.
            matrixChangeListener.onMatrixChanged(matrix, currentImageBounds, initialImageBounds);
        }
    }

    protected boolean hasImage() {
        return imageHeight > 0 && imageWidth > 0;
    }

    /**
     * Notify the listeners about new translation action performed on the image.
     *
     * @param distX             Desired horizontal translation.
     * @param distY             Desired vertical translation.
     * @param fromOnAnimationEvent Whether current telecast is from onAnimationEvent or not.
     */
    protected void notifyTranslate(float distX, float distY, boolean fromOnAnimationEvent) {
        // During direct drags the distance is the per-event step. During animation frames it is
        // the shift from the animation's start, not from the previous frame.
        if (scaleChangedListener != null) {
            scaleChangedListener.onTranslated(distX, distY);
        }
    }

    /**
     * Notify the listeners about new scale action performed on the image.
     *
     * @param scaleX               Desired horizontal scaling factor.
     * @param scaleY               Desired vertical scaling factor.
     * @param fromOnAnimationEvent Whether current telecast is from onAnimationEvent or not.
     */
    protected void notifyScale(float scaleX, float scaleY, boolean fromOnAnimationEvent) {
        // During direct pinches the factor is the per-event step. During animation frames it is
        // the factor from the animation's start. onAnimationEnd later reports the absolute current
        // scale.
        if (scaleChangedListener != null) {
            scaleChangedListener.onScaleChanged(scaleX, scaleY);
        }
    }

    protected void setViewport(float left, float top, float right, float bottom) {
        // Replaces the clamp region and animates into it at once if the image is now off centre or
        // out of limits.
        viewBounds.set(left, top, right, bottom);
        animateToFit();
    }

    /**
     * Lays out the image unless layout is locked.
     *
     * @param layout
     * @param w
     * @param h
     */
    protected void layoutImage(boolean layout, int w, int h) {
        if (layoutLocked) {
            return;
        }
        // A forced layout always refits and discards zoom. An unforced one refits only when the
        // image size changed.
        computeLayout(layout, w, h, false);
    }

    private void computeLayout(boolean layout, int w, int h, boolean rotated) {
        // Proceeds only after init, and only when forced or when the image size changed. The flag
        // is cleared first, so a later unforced call does nothing.
        if (initialized && (layoutNeeded || layout)) {
            layoutNeeded = false;
            int imageWidth = this.imageWidth;
            int imageHeight = this.imageHeight;
            // For a 1080x1920 view and a 4000x3000 image, the view ratio 0.5625 is below 1.333, so
            // scale = 1080 / 4000 = 0.27. The fitted size is 1080x810, and offsetY = (1920 - 810)
            // / 2 = 555.
            float scale = computeFitScale(w, h, imageWidth, imageHeight);
            initialScale = scale;
            float width = imageWidth;
            float scaledWidth = fitWidth = width * scale;
            float height = imageHeight;
            float scaledHeight = fitHeight = scale * height;
            lastOffsetX = offsetX;
            lastOffsetY = offsetY;
            float viewWidth = w;
            float centeredX = offsetX = (viewWidth - scaledWidth) / 2;
            float viewHeight = h;
            float centeredY = offsetY = (viewHeight - scaledHeight) / 2;
            originOffsetX = centeredX;
            originOffsetY = centeredY;
            if (fullScreen) {
                int screenHeight = com.renvozo.library.l.f.g_2.l();
                int screenWidth = com.renvozo.library.l.f.g_2.m();
                int minBottomHeight = getResources()
                        .getDimensionPixelSize(com.renvozo.beautyplusme.R.dimen.camera_bottom_min_height);
                // Space left below a 4:3 area
                int bottomSpace = screenHeight - screenWidth * 4 / 3;
                // Example: with screenHeight 2340 and screenWidth 1080, bottomSpace = 2340 - 1440
                // = 900, so bottomOffset is 450 unless 900 falls below minBottomHeight. In that
                // case half of minBottomHeight is used.
                if (bottomSpace < minBottomHeight) {
                    bottomOffset = minBottomHeight / 2;
                } else {
                    bottomOffset = bottomSpace / 2;
                }
                // With rotation 0 the image moves up by bottomOffset. Otherwise it moves down.
                // originOffsetY moves the opposite way.
                if (rotation == 0) {
                    float currentOffsetY = offsetY;
                    int offset = bottomOffset;
                    originOffsetY = offset + currentOffsetY;
                    offsetY = currentOffsetY - offset;
                } else {
                    float currentOffsetY = offsetY;
                    int offset = bottomOffset;
                    originOffsetY = currentOffsetY - offset;
                    offsetY = currentOffsetY + offset;
                }
                // The clamp region loses bottomOffset at both top and bottom, replacing the
                // full-view bounds onSizeChanged just set.
                viewBounds.set(0, 0, viewWidth, h - bottomOffset * 2);
            }
            // imageMatrix and baseMatrix start identical, and currentScale goes back to 1, so all
            // user zoom and pan are dropped here.
            imageMatrix.setScale(initialScale, initialScale);
            imageMatrix.postTranslate(offsetX, offsetY);
            baseMatrix.setScale(initialScale, initialScale);
            baseMatrix.postTranslate(offsetX, offsetY);
            currentScaleX = 1;
            currentScaleY = 1;
            if (projectMatrixSet && w != 0 && h != 0) {
                // Restores a saved projection: the scale about the view centre, then the -1..1
                // offsets turned back into pixels. With a 1080 wide view, 0.1 becomes a 54 px
                // shift. Element 0 is used for both axes.
                scaleImageAt(projectMatrixValues[0], projectMatrixValues[0], w / 2, h / 2);
                imageMatrix.postTranslate(viewWidth * 0.5f * projectMatrixValues[12], viewHeight * -0.5f * projectMatrixValues[13]);
                updateDisplayRect();
                projectMatrixSet = false;
            }
            setImageMatrix(imageMatrix);
            // Both rectangles are taken after any restored projection, so the initial bounds
            // include that zoom.
            initialImageBounds.set(0, 0, width, height);
            currentImageBounds.set(0, 0, width, height);
            imageMatrix.mapRect(initialImageBounds);
            imageMatrix.mapRect(currentImageBounds);
        }
    }

    private void setImageSize(int width, int height) {
        // Non-positive sizes are ignored, such as the -1 intrinsic size of a color drawable. So is
        // a repeat of the same size, so replacing the image with a same-size one keeps the current
        // zoom and pan.
        if (width > 0 && height > 0 && (width != imageWidth || height != imageHeight)) {
            imageWidth = width;
            imageHeight = height;
            layoutNeeded = true;
        }
    }

    /**
     * Scale that fits the image into the view, with width and height swapped for angles near 90 and 270 degrees.
     */
    private float computeRotatedFitScale(int viewWidth, int viewHeight, int imageWidth, int imageHeight, float degrees) {
        if (degrees >= 45 && degrees <= 135 || degrees >= 225 && degrees <= 315) {
            float width = viewWidth;
            float height = viewHeight;
            float rotatedWidth = imageHeight;
            float rotatedHeight = imageWidth;
            if (width / height < rotatedWidth / rotatedHeight) {
                return rotatedFitScale = width / rotatedWidth;
            }
            return rotatedFitScale = height / rotatedHeight;
        }
        float width = viewWidth;
        float height = viewHeight;
        float imgWidth = imageWidth;
        float imgHeight = imageHeight;
        float scale;
        if (width / height < imgWidth / imgHeight) {
            scale = width / imgWidth;
        } else {
            scale = height / imgHeight;
        }
        uprightFitScale = scale;
        return scale;
    }

    private float snapAngle(float degrees) {
        if (degrees >= 45 && degrees <= 135) {
            return 90;
        }
        if (degrees >= 225 && degrees <= 315) {
            return -90;
        }
        if (degrees > 135 && degrees < 225) {
            return 180;
        }
        return 0;
    }

    /**
     * Picks the axis that limits the fit. Before the view is measured, 0f / 0f is NaN, the
     * comparison is false, and the result is 0. onSizeChanged later forces a layout with the real
     * size.
     */
    protected float computeFitScale(int viewWidth, int viewHeight, int imageWidth, int imageHeight) {
        float width = viewWidth;
        float height = viewHeight;
        float imgWidth = imageWidth;
        float imgHeight = imageHeight;
        return width / height < imgWidth / imgHeight ? width / imgWidth : height / imgHeight;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The viewport resets to the whole view before the forced relayout, which also clears any
        // zoom.
        viewBounds.set(0, 0, w, h);
        layoutImage(true, w, h);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Setting a null bitmap skips setImageSize, so the recorded image size is kept.
        setImageBitmap(null);
        super.onDetachedFromWindow();
    }

    @Override
    public void setImageDrawable(Drawable d) {
        super.setImageDrawable(d);
        // A null drawable leaves the recorded size, and so hasImage, as it was.
        if (d != null) {
            setImageSize(d.getIntrinsicWidth(), d.getIntrinsicHeight());
            layoutImage(false, getWidth(), getHeight());
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if (bm != null) {
            setImageSize(bm.getWidth(), bm.getHeight());
            layoutImage(false, getWidth(), getHeight());
        }
    }

    public void setLongPressTimeout(int timeout) {
        gestureHandler.setLongPressTimeout(timeout);
    }

    public void setIsFullScreen(boolean full) {
        this.fullScreen = full;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed, so this view keeps receiving the whole gesture. The extra
        // listener's return value is not used.
        gestureHandler.onTouchEvent(event);

        if (extraTouchListener != null) {
            extraTouchListener.onExtraTouch(event);
        }

        return true;
    }


    protected int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel. 10 dp at density 2.625 gives
        // 26.75, which becomes 27.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }


    @Override
    public void onAnimationStart(Animator animation) {
        // Each frame rebuilds from this snapshot, which is why callers set pivot and deltas before
        // start and not during the run.
        startMatrix.set(imageMatrix);
        animating = true;
    }

    public void relayout() {
        // Forces a fresh fit with the current size, discarding zoom and pan.
        layoutImage(true, getWidth(), getHeight());
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The whole animated scale is folded in once. ValueAnimator.cancel also ends through this
        // method, so a cancelled fling clears its pending shift while the image stays where the
        // last frame left it.
        applyScale(1 + scaleDeltaX, 1 + scaleDeltaY);
        // Restores the duration after a fling changed it. A value set through setAnimationDuration
        // survives past this point, because that method also updates animationDuration.
        animator.setDuration(animationDuration);
        pendingTranslateX = 0;
        pendingTranslateY = 0;
        scaleDeltaX = 0;
        scaleDeltaY = 0;

        if (scaleChangedListener != null) {
            // Unlike the per-frame calls, this reports the absolute zoom relative to the fit.
            scaleChangedListener.onScaleChanged(getCurrentScaleX(), getCurrentScaleY());
        }

        animating = false;
        flinging = false;

    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (animating) {
            // The animated fraction already has the interpolator applied.
            float interpolatedFraction = animation.getAnimatedFraction();
            float scaleX = 1 + (scaleDeltaX * interpolatedFraction);
            float scaleY = 1 + (scaleDeltaY * interpolatedFraction);
            float distX = pendingTranslateX * interpolatedFraction;
            float distY = pendingTranslateY * interpolatedFraction;
            // Translate first, then scale about the pivot moved by the same distance, so the focus
            // point travels with the image. At fraction 0.5 with scaleDelta 1 and a 40 px pending
            // shift, the frame uses scale 1.5 and a 20 px shift.
            imageMatrix.set(startMatrix);
            imageMatrix.postTranslate(distX, distY);
            imageMatrix.postScale(scaleX, scaleY, pivotX + distX, pivotY + distY);

            updateDisplayRect();
            setImageMatrix(imageMatrix);
            if (distX != 0 || distY != 0)
                notifyTranslate(distX, distY, true);
            if (scaleX != 1 || scaleY != 1)
                notifyScale(scaleX, scaleY, true);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public boolean onTap(MotionEvent e1, MotionEvent e2) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onMajorFingerDown(MotionEvent e) {
        // The point is recorded and the hit test done before any fling cancel, so both use the
        // bounds under the current frame.
        updateMajorPoint(e.getX(), e.getY());
        touchInBounds = isInsideImage(e.getX(), e.getY());
        // Only a fling is stopped by touching. Fit and zoom animations run to the end.
        if (animator.isRunning() && flinging) {
            animator.cancel();
        }
        return true;
    }

    @Override
    public boolean onMajorFingerUp(MotionEvent e) {
        // Snaps back after a pinch or drag, unless an animation is already running.
        if (fitPending && !animator.isRunning()) {
            fitPending = false;
            animateToFit();
        }
        updateMajorPoint(e.getX(), e.getY());
        return true;
    }

    @Override
    public boolean onMajorScroll(MotionEvent e1, MotionEvent e2, float distX, float distY) {
        updateMajorPoint(e2.getX(), e2.getY());
        return true;
    }

    @Override
    public boolean onMinorFingerDown(MotionEvent e) {
        // A second finger also triggers the snap-back for changes made so far.
        if (fitPending && !animator.isRunning()) {
            fitPending = false;
            animateToFit();
        }
        return true;
    }

    @Override
    public boolean onMinorFingerUp(MotionEvent e) {
        return true;
    }

    @Override
    public void onSingleTap(MotionEvent e, MotionEvent e2) {
        // The listener is called before the configured action runs.
        if (singleClickListener != null) {
            singleClickListener.onSingleClick(this, e);
        }

        switch (singleTapAction) {
            case ZOOM_IN_TO_MAX_SCALE:
                animateZoomInToMax();
                break;

            case ZOOM_OUT_TO_MIN_SCALE:
                animateZoomOutToMin();
                break;

            case ZOOM_IN_STEP_BY_STEP:
                animateZoomInStep();
                break;

            case ZOOM_OUT_STEP_BY_STEP:
                animateZoomOutStep();
                break;

            case RESTORE:
                restoreScale();
                break;
        }
    }

    /**
     * A factor of 1 / current returns to the fitted size. At 2.5 that is 0.4. clampToBounds then
     * adds any centring shift, or swaps in a limit factor if the scale is out of range.
     */
    public void restoreScale() {
        if (!animator.isRunning()) {
            float scaleX = 1 / currentScaleX;
            float scaleY = 1 / currentScaleY;
            pivotX = gestureHandler.getFocusX();
            pivotY = gestureHandler.getFocusY();
            clampToBounds(scaleX, scaleY);
            animator.start();
        }
    }

    @Override
    public boolean onDoubleTap(MotionEvent e1, MotionEvent e2, MotionEvent e3) {
        if (doubleClickListener != null) {
            doubleClickListener.onDoubleClick(this);
        }

        switch (doubleTapAction) {
            case ZOOM_IN_TO_MAX_SCALE:
                animateZoomInToMax();
                break;

            case ZOOM_OUT_TO_MIN_SCALE:
                animateZoomOutToMin();
                break;

            case ZOOM_IN_STEP_BY_STEP:
                // 在最大缩放值 双击还原
                if (Math.abs(currentScaleX - maxScaleX) < 0.001f) {
                    restoreScale();
                } else {
                    animateZoomInStep();
                }
                break;

            case ZOOM_OUT_STEP_BY_STEP:
                animateZoomOutStep();
                break;

            case RESTORE:
                restoreScale();
                break;

            default:
        }

        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distX, float distY) {
        switch (scrollAction) {
            case SINGLE_POINTER_DRAG:
                // Single-pointer mode ignores multi-finger drags, and multi-pointer mode ignores
                // single-finger drags. Both pass the helper's distances negated.
                if (e2.getPointerCount() == 1) {
                    translateImage(-distX, -distY);
                }
                break;
            case MULTIPLE_POINTERS_DRAG:
                if (e2.getPointerCount() > 1) {
                    translateImage(-distX, -distY);
                }
                break;

            default:
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // The listener is called before the configured action runs.
        if (longClickListener != null) {
            longClickListener.onLongClick(this);
        }

        switch (longPressAction) {
            case ZOOM_IN_TO_MAX_SCALE:
                animateZoomInToMax();
                break;

            case ZOOM_OUT_TO_MIN_SCALE:
                animateZoomOutToMin();
                break;

            case ZOOM_IN_STEP_BY_STEP:
                animateZoomInStep();
                break;

            case ZOOM_OUT_STEP_BY_STEP:
                animateZoomOutStep();
                break;

            case RESTORE:
                restoreScale();
                break;
        }
    }

    @Override
    public boolean onLongPressUp(MotionEvent e) {

        if (longClickListener != null) {
            longClickListener.onLongClickUp(this);
        }

        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        // Disabled unless enabled from XML, and ignored while another animation runs. The distance
        // to travel is velocity / 8, so 2400 px/s gives 300 px.
        if (flingEnabled && !animator.isRunning()) {
            pendingTranslateX = velocityX / 8;
            pendingTranslateY = velocityY / 8;

            RectF displayRect = getCurrentImageBounds();

            // Area that the zoomed image should keep covering: its initial size times the current
            // scale, centred in the view and cut to the view.
            RectF clipRect = new RectF();
            RectF dsiplayRect = getInitialImageBounds();
            clipRect.left = Math.max(0, getWidth() / 2 - dsiplayRect.width() * getCurrentScaleX() / 2);
            clipRect.right = Math.min(getWidth(), getWidth() / 2 + dsiplayRect.width() * getCurrentScaleX() / 2);
            clipRect.top = Math.max(0, getHeight() / 2 - dsiplayRect.height() * getCurrentScaleY() / 2);
            clipRect.bottom = Math.min(getHeight(), getHeight() / 2 + dsiplayRect.height() * getCurrentScaleY() / 2);

            // Shortens the travel so no edge moves inside the area. In a 1080 px view at scale 2,
            // with the image's left edge at -500, a +800 px fling is cut to +500, so the edge
            // stops at x = 0.
            if (displayRect.left + pendingTranslateX > clipRect.left) {
                pendingTranslateX = clipRect.left - displayRect.left;
            }
            if (displayRect.right + pendingTranslateX < clipRect.right) {
                pendingTranslateX = clipRect.right - displayRect.right;
            }
            if (displayRect.top + pendingTranslateY > clipRect.top) {
                pendingTranslateY = clipRect.top - displayRect.top;
            }
            if (displayRect.bottom + pendingTranslateY < clipRect.bottom) {
                pendingTranslateY = clipRect.bottom - displayRect.bottom;
            }
            // Marks this run so the next finger down cancels it.
            flinging = true;

            float speed = Math.max(Math.abs(pendingTranslateX), Math.abs(pendingTranslateY))
                    / com.renvozo.library.l.f.g_2.b(200);
            int duration = 250 + ColorUtils.mapToRange(0, 150, speed);

            // The duration is only for this run. onAnimationEnd and animateToFit restore
            // animationDuration.
            animator.setDuration(duration);
            animator.start();
        }

        return true;
    }

    @Override
    public boolean onFlingFromBottomToTop(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Directional flings only forward to the listener and do not move the image.
        if (directionFlingListener != null) {
            directionFlingListener.onFlingFromBottomToTop(this);
        }
        return true;
    }

    @Override
    public boolean onFlingFromLeftToRight(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (directionFlingListener != null) {
            directionFlingListener.onFlingFromLeftToRight(this);
        }
        return true;
    }

    @Override
    public boolean onFlingFromTopToBottom(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (directionFlingListener != null) {
            directionFlingListener.onFlingFromTopToBottom(this);
        }
        return true;
    }

    @Override
    public boolean onFlingFromRightToLeft(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (directionFlingListener != null) {
            directionFlingListener.onFlingFromRightToLeft(this);
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(GestureHelper detector) {
        return true;
    }

    @Override
    public void onScaleEnd(GestureHelper detector) {

    }

    @Override
    public boolean onScale(GestureHelper detector) {
        switch (pinchAction) {
            case SCALE:
                // The same factor is used for both axes, so pinching keeps the aspect ratio.
                scaleImage(detector.getScaleFactor(), detector.getScaleFactor());
                break;
            default:
        }
        return true;
    }

    /**
     * Each enum's value() matches the integer used in XML. Its static valueOf(int) maps any
     * unknown value to NONE. This overload sits beside the built-in valueOf(String).
     */
    public enum PinchAction {
        NONE(0),
        SCALE(1);

        private int mAction;

        PinchAction(int action) {
            mAction = action;
        }

        public int value() {
            return mAction;
        }

        public static PinchAction valueOf(int enumValue) {
            switch (enumValue) {
                case 1:
                    return SCALE;
                default:
                    return NONE;

            }
        }
    }

    /**
     * SINGLE_POINTER_DRAG pans with exactly one finger. MULTIPLE_POINTERS_DRAG pans only with two
     * or more.
     */
    public enum ScrollAction {
        NONE(0),
        SINGLE_POINTER_DRAG(1),
        MULTIPLE_POINTERS_DRAG(2);

        private int mAction;

        ScrollAction(int action) {
            mAction = action;
        }

        public int value() {
            return mAction;
        }

        public static ScrollAction valueOf(int enumValue) {
            switch (enumValue) {
                case 1:
                    return SINGLE_POINTER_DRAG;

                case 2:
                    return MULTIPLE_POINTERS_DRAG;
                default:
                    return NONE;
            }
        }
    }

    public enum LongPressAction {
        NONE(0),
        ZOOM_IN_TO_MAX_SCALE(1),
        ZOOM_OUT_TO_MIN_SCALE(2),
        ZOOM_IN_STEP_BY_STEP(3),
        ZOOM_OUT_STEP_BY_STEP(4),
        RESTORE(5);

        private int mAction;

        LongPressAction(int action) {
            mAction = action;
        }

        public int value() {
            return mAction;
        }

        public static LongPressAction valueOf(int enumValue) {
            switch (enumValue) {
                case 1:
                    return ZOOM_IN_TO_MAX_SCALE;

                case 2:
                    return ZOOM_OUT_TO_MIN_SCALE;

                case 3:
                    return ZOOM_IN_STEP_BY_STEP;

                case 4:
                    return ZOOM_OUT_STEP_BY_STEP;

                case 5:
                    return RESTORE;
            }

            return NONE;
        }
    }

    public enum DoubleTapAction {
        NONE(0),
        ZOOM_IN_TO_MAX_SCALE(1),
        ZOOM_OUT_TO_MIN_SCALE(2),
        ZOOM_IN_STEP_BY_STEP(3),
        ZOOM_OUT_STEP_BY_STEP(4),
        RESTORE(5);

        private int mAction;

        DoubleTapAction(int action) {
            mAction = action;
        }

        public int value() {
            return mAction;
        }

        public static DoubleTapAction valueOf(int enumValue) {
            switch (enumValue) {
                case 1:
                    return ZOOM_IN_TO_MAX_SCALE;

                case 2:
                    return ZOOM_OUT_TO_MIN_SCALE;

                case 3:
                    return ZOOM_IN_STEP_BY_STEP;

                case 4:
                    return ZOOM_OUT_STEP_BY_STEP;

                case 5:
                    return RESTORE;
            }

            return NONE;
        }
    }

    public enum SingleTapAction {
        NONE(0),
        ZOOM_IN_TO_MAX_SCALE(1),
        ZOOM_OUT_TO_MIN_SCALE(2),
        ZOOM_IN_STEP_BY_STEP(3),
        ZOOM_OUT_STEP_BY_STEP(4),
        RESTORE(5);

        private int mAction;

        SingleTapAction(int action) {
            mAction = action;
        }

        public int value() {
            return mAction;
        }

        public static SingleTapAction valueOf(int enumValue) {
            switch (enumValue) {
                case 1:
                    return ZOOM_IN_TO_MAX_SCALE;

                case 2:
                    return ZOOM_OUT_TO_MIN_SCALE;

                case 3:
                    return ZOOM_IN_STEP_BY_STEP;

                case 4:
                    return ZOOM_OUT_STEP_BY_STEP;

                case 5:
                    return RESTORE;
            }

            return NONE;
        }
    }

    public interface MatrixChangeListener {
        /**
         * The second argument receives currentImageBounds, and the third receives the bounds after
         * the last layout.
         */
        void onMatrixChanged(Matrix matrix, RectF viewport, RectF intialImage);
    }

    public interface ExtraTouchListener {
        /**
         * The returned value is not used by the view.
         */
        boolean onExtraTouch(MotionEvent event);
    }

    public interface SingleClickListener {
        void onSingleClick(GestureImageView view, MotionEvent ev);
    }

    public interface LongClickListener {
        void onLongClick(GestureImageView view);

        /**
         * Called from onLongPressUp each time the helper reports it, with the listener set.
         */
        void onLongClickUp(GestureImageView view);
    }

    public interface DoubleClickListener {
        void onDoubleClick(GestureImageView view);
    }

    public interface DirectionFlingListener {
        void onFlingFromBottomToTop(GestureImageView view);

        void onFlingFromTopToBottom(GestureImageView view);

        void onFlingFromLeftToRight(GestureImageView view);

        void onFlingFromRightToLeft(GestureImageView view);
    }

    /**
     * onScaleChanged receives per-step factors during pinches, factors measured from the animation
     * start during animation frames, and the absolute current scale when an animation ends.
     */
    public interface ScaleChangedListener {
        void onScaleChanged(float scaleX, float scaleY);

        void onTranslated(float distX, float distY);
    }

}
