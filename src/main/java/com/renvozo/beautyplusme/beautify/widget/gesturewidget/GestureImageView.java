/*
 * Shows an image fitted and centred in the view and lets the user zoom and pan it, pulling it back
 * into the allowed scale and position with a short animation. Touch events go to a GestureHelper,
 * which calls back into the gesture methods here. Pinches and drags change imageMatrix at once,
 * damped outside the limits, and set hasPendingChange. When a minor finger goes down or the major
 * finger lifts, correctImageBounds turns the needed scale and shift into pending deltas, which one
 * ValueAnimator plays from animationStartMatrix; onAnimationEnd then folds the scale into
 * currentScaleX/Y. Taps, double taps and long presses notify their listeners and then run the
 * configured zoom actions through the same path, and protected hooks report scale, translation,
 * matrix and touch-point changes to subclasses.
 */
package com.renvozo.beautyplusme.beautify.widget.gesturewidget;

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
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import app.res.values.R;

/**
 * One matrix, imageMatrix, maps source pixels into view pixels. currentScaleX/Y track zoom
 * relative to the fitted layout, so 1 means the image as first fitted and the min/max limits are
 * multiples of that size. Gesture moves change the matrix at once, while zoom actions and
 * corrections are queued as pending deltas for the single shared animator. That is why the gesture
 * and zoom entry points return early while it runs.
 */
public class GestureImageView extends ImageView implements GestureHelper.OnTouchScaleListener, ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {
    private static final String TAG = GestureImageView.class.getCanonicalName();
    /**
     * Created in initialize and fed every touch event from onTouchEvent. It calls back into this
     * class through the OnTouchScaleListener methods and supplies the focus point and pointer
     * count used here.
     */
    private GestureHelper gestureHelper;

    // 图片大小
    private int imageWidth, imageHeight;

    // 缩放范围
    private float maxScaleX, maxScaleY, minScaleX, minScaleY;

    // 缩放步长
    private float zoomInStepSizeX, zoomInStepSizeY, zoomOutStepSizeX, zoomOutStepSizeY;

    // 图片适合屏幕居中时的缩放值
    private float initialScale;

    // 缩放或拖动超出边界时的衰减系数
    private int dampingLevel;

    // 单击手势动作
    private SingleTapAction singleTapAction = SingleTapAction.NONE;

    // 双击手势动作
    private DoubleTapAction doubleTapAction = DoubleTapAction.NONE;

    // 长按手势动作
    private LongPressAction longPressAction = LongPressAction.NONE;

    // 拖动手势动作
    private ScrollAction scrollAction = ScrollAction.NONE;

    // 双指捏合事件
    private PinchAction pinchAction = PinchAction.NONE;

    // 回弹动画时间
    private int animationDuration;

    // 动画
    private boolean animating;

    /**
     * Limits are multiples of the fitted size: with these defaults the image may shrink to half
     * and grow to three times its fitted size.
     */
    private static final float DEFAULT_MAX_SCALE = 3f;
    private static final float DEFAULT_MIN_SCALE = 0.5f;

    /**
     * Steps multiply the current scale on each tap action: 1.1 grows it by 10 percent and 0.9
     * shrinks it by 10 percent, and calculateCorrectedPoint clamps the result to the limits.
     */
    private static final float DEFAULT_ZOOM_IN_STEP_SIZE = 1.1f;
    private static final float DEFAULT_ZOOM_OUT_STEP_SIZE = 0.9f;
    private static final int DEFAULT_ANIMATION_DURATION = 250;
    /**
     * Divisor for motion outside the limits; setDampingLevel keeps it between 1 and 5.
     */
    private static final int DEFAULT_DAMPING_LEVEL = 3;

    /**
     * Milliseconds; passed to the helper only when XML attributes are present.
     */
    private static final int DEFAULT_LONG_PRESS_TIMEOUT = 400;

    /**
     * Deltas queued for the next animation. Scale deltas are stored minus one, so 0 means no
     * change and 0.25 means grow to 1.25 times; translations are pixels in view coordinates.
     * onAnimationUpdate interpolates them and onAnimationEnd resets all four to zero.
     */
    private float pendingScaleDeltaX, pendingScaleDeltaY,
            pendingTranslateX, pendingTranslateY;

    /**
     * Runs from 0 to 1 and only its fraction is used, as the share of the pending deltas applied
     * so far. Every zoom action and bounds correction shares this one instance.
     */
    @NonNull
    private ValueAnimator animator = ValueAnimator.ofFloat(0, 1);

    /**
     * Pivot in view coordinates, taken from the gesture helper when a pinch step or zoom action
     * begins and reused for every frame of the following animation.
     */
    private float focusX, focusY;

    /**
     * Each action enum carries the integer code used in XML attributes. Its valueOf(int) overloads
     * the built-in valueOf(String) and maps any unknown code to NONE.
     */
    public enum PinchAction {
        NONE(0x00), SCALE(0x01);

        private int action;

        PinchAction(int action) {
            this.action = action;
        }

        public int value() {
            return action;
        }

        public static PinchAction valueOf(int value) {
            switch (value) {
                case 0x01:
                    return SCALE;
            }

            return NONE;
        }
    }

    /**
     * Codes 1 to 5 mean the same zoom behaviours for taps, double taps and long presses, and the
     * matching gesture callbacks dispatch them with the same switch.
     */
    public enum SingleTapAction {
        NONE(0x00), ZOOM_IN_TO_MAX_SCALE(0x01), ZOOM_OUT_TO_MIN_SCALE(0x02),
        ZOOM_IN_STEP_BY_STEP(0x03), ZOOM_OUT_STEP_BY_STEP(0x04), RESTORE(0x05);

        private int action;

        SingleTapAction(int action) {
            this.action = action;
        }

        public static SingleTapAction valueOf(int value) {
            switch (value) {
                case 0x01:
                    return ZOOM_IN_TO_MAX_SCALE;
                case 0x02:
                    return ZOOM_OUT_TO_MIN_SCALE;
                case 0x03:
                    return ZOOM_IN_STEP_BY_STEP;
                case 0x04:
                    return ZOOM_OUT_STEP_BY_STEP;
                case 0x05:
                    return RESTORE;
            }

            return NONE;
        }

        public int value() {
            return action;
        }
    }

    public enum DoubleTapAction {
        NONE(0x00), ZOOM_IN_TO_MAX_SCALE(0x01), ZOOM_OUT_TO_MIN_SCALE(0x02),
        ZOOM_IN_STEP_BY_STEP(0x03), ZOOM_OUT_STEP_BY_STEP(0x04), RESTORE(0x05);

        private int action;

        DoubleTapAction(int action) {
            this.action = action;
        }

        public static DoubleTapAction valueOf(int value) {
            switch (value) {
                case 0x01:
                    return ZOOM_IN_TO_MAX_SCALE;
                case 0x02:
                    return ZOOM_OUT_TO_MIN_SCALE;
                case 0x03:
                    return ZOOM_IN_STEP_BY_STEP;
                case 0x04:
                    return ZOOM_OUT_STEP_BY_STEP;
                case 0x05:
                    return RESTORE;
            }

            return NONE;
        }

        public int value() {
            return action;
        }
    }

    public enum LongPressAction {
        NONE(0x00), ZOOM_IN_TO_MAX_SCALE(0x01), ZOOM_OUT_TO_MIN_SCALE(0x02),
        ZOOM_IN_STEP_BY_STEP(0x03), ZOOM_OUT_STEP_BY_STEP(0x04), RESTORE(0x05);

        private int action;

        LongPressAction(int action) {
            this.action = action;
        }

        public static LongPressAction valueOf(int value) {
            switch (value) {
                case 0x01:
                    return ZOOM_IN_TO_MAX_SCALE;
                case 0x02:
                    return ZOOM_OUT_TO_MIN_SCALE;
                case 0x03:
                    return ZOOM_IN_STEP_BY_STEP;
                case 0x04:
                    return ZOOM_OUT_STEP_BY_STEP;
                case 0x05:
                    return RESTORE;
            }

            return NONE;
        }

        public int value() {
            return action;
        }
    }

    public enum ScrollAction {
        NONE(0x00), SINGLE_POINTER_DRAG(0x01), MULTIPLE_POINTERS_DRAG(0x02);

        private int actionId;

        ScrollAction(int actionId) {
            this.actionId = actionId;
        }

        public int value() {
            return actionId;
        }

        /**
         * The default label sits with case 0, so any unrecognised code returns NONE.
         */
        public static ScrollAction valueOf(int value) {
            switch (value) {
                default:
                case 0x00:
                    return NONE;
                case 0x01:
                    return SINGLE_POINTER_DRAG;
                case 0x02:
                    return MULTIPLE_POINTERS_DRAG;
            }
        }
    }

    /**
     * Listeners run before the configured action for the same gesture, and every setter accepts
     * null to stop callbacks.
     */
    public interface OnSingleClickListener {
        void onSingleClick(GestureImageView view);
    }

    public interface OnDoubleClickListener {
        void onDoubleClick(GestureImageView view);
    }

    /**
     * onLongClick is called when the helper reports a long press and onLongClickUp when it reports
     * its release. Both need long press detection, which is enabled by setting this listener or a
     * long-press action.
     */
    public interface OnLongClickListener {
        void onLongClickUp(GestureImageView view);

        void onLongClick(GestureImageView view);
    }

    /**
     * Each method is forwarded from the matching directional fling callback of the helper; the
     * plain onFling callback does nothing.
     */
    public interface OnDirectionFlingListener {
        void onFlingFromBottomToTop(GestureImageView view);

        void onFlingFromTopToBottom(GestureImageView view);

        void onFlingFromRightToLeft(GestureImageView view);

        void onFlingFromLeftToRight(GestureImageView view);
    }

    private OnSingleClickListener singleClickListener;

    private OnDoubleClickListener doubleClickListener;

    private OnLongClickListener longClickListener;
    private OnDirectionFlingListener directionFlingListener;

    /**
     * Zoom relative to the fitted layout, reset to 1 by layoutImage. During an animation it keeps
     * the value from before the animation and is updated only in onAnimationEnd.
     */
    private float currentScaleX, currentScaleY;

    /**
     * Region in view coordinates that corrections keep the image within. onSizeChanged sets it to
     * the whole view, and subclasses can narrow it with setViewBounds.
     */
    @NonNull
    private RectF viewBounds = new RectF();

    @NonNull
    private Matrix imageMatrix = new Matrix();

    /**
     * Holder returned by getImageInvertMatrix and overwritten on every call.
     */
    @NonNull
    private Matrix invertedMatrix = new Matrix();

    /**
     * Matrix at the start of an animation; each frame rebuilds imageMatrix from it.
     * correctImageBounds also uses it as scratch space, and onAnimationStart overwrites that
     * scratch value with the real start matrix.
     */
    @NonNull
    private Matrix animationStartMatrix = new Matrix();
    /**
     * Fitted image rect in view coordinates from the last layout. currentImageBounds is the same
     * rect under the present matrix and is refreshed by updateCurrentBounds.
     */
    @NonNull
    private RectF initialImageBounds = new RectF();

    @NonNull
    private RectF currentImageBounds = new RectF();

    /**
     * initialized blocks layout until initialize has run, and layoutNeeded marks a new image size.
     * hasPendingChange marks that a gesture moved the image, so a bounds correction is due on the
     * next finger event that checks it.
     */
    private boolean initialized, layoutNeeded, hasPendingChange;
    private boolean touchInsideImage;

    /**
     * Last touch point of the major finger in view coordinates, clamped into the current image
     * bounds by updateMajorPoint.
     */
    @NonNull
    private PointF majorPoint = new PointF();

    public GestureImageView(Context context) {
        super(context);
        initialize(context, null);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public GestureImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GestureImageView(Context context, AttributeSet attrs,
                            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context, attrs);
    }

    /**
     * Scales by the axis that limits the fit. Example: a 1080×1920 view (ratio 0.5625) and a
     * 2000×1000 image (ratio 2) make the image relatively wider, so the scale is 1080/2000 = 0.54
     * and the image height becomes 540, which fits.
     */
    private float calculateFitScale(int viewW, int viewH,
                                    int imageW, int imageH) {
        float viewRatio = viewW / (float) viewH;
        float imageRatio = imageW / (float) imageH;
        return viewRatio < imageRatio ? viewW / (float) imageW : viewH / (float) imageH;
    }

    /**
     * Sizes of zero or below are ignored, and so is an unchanged size. Replacing an image with one
     * of the same size therefore keeps the current zoom and position; only a new size marks layout
     * as needed.
     */
    private void setImageSize(int imageW, int imageH) {
        if (imageW <= 0 || imageH <= 0
                || (imageW == imageWidth && imageH == imageHeight)) {
            return;
        }

        imageWidth = imageW;
        imageHeight = imageH;
        layoutNeeded = true;
    }

    public void setFlingSlop(float mMovementSlop) {
        gestureHelper.setFlingSlop(mMovementSlop);
    }

    /**
     * Must run before any gesture, because every gesture path uses gestureHelper and the animator
     * listeners registered here. The MATRIX scale type makes ImageView draw with whatever is
     * passed to setImageMatrix.
     */
    private void initialize(@NonNull Context context, @Nullable AttributeSet attrs) {
        gestureHelper = new GestureHelper(context, this);
        setScaleType(ImageView.ScaleType.MATRIX);

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs,
                    R.styleable.GestureImageView);
            // Gesture codes are read by fixed index from the styled array and decoded by the
            // enums, with NONE as the default.
            singleTapAction = SingleTapAction.valueOf(array.getInt(14, SingleTapAction.NONE.value()));

            doubleTapAction = DoubleTapAction.valueOf(array.getInt(3, DoubleTapAction.NONE.value()));

            longPressAction = LongPressAction.valueOf(array.getInt(4, LongPressAction.NONE.value()));
            scrollAction = ScrollAction.valueOf(array.getInt(13, ScrollAction.NONE.value()));
            pinchAction = PinchAction.valueOf(array.getInt(12, PinchAction.NONE.value()));

            animationDuration = array.getInt(0,
                    DEFAULT_ANIMATION_DURATION);

            setDampingLevel(array.getInt(2,
                    DEFAULT_DAMPING_LEVEL));
            // Uniform values are set first and then serve as defaults for the per-axis attributes,
            // so a per-axis attribute overrides the uniform one; this order must be kept. Each
            // setter clamps its value.
            setMaxScale(array.getFraction(6, 1,
                    1, DEFAULT_MAX_SCALE));
            setMinScale(array.getFraction(9, 1,
                    1, DEFAULT_MIN_SCALE));
            setZoomInStepSize(array.getFraction(15, 1,
                    1, DEFAULT_ZOOM_IN_STEP_SIZE));
            setZoomOutStepSize(array.getFraction(18, 1,
                    1, DEFAULT_ZOOM_OUT_STEP_SIZE));
            setMaxScaleX(array.getFraction(7, 1,
                    1, maxScaleX));
            setMaxScaleY(array.getFraction(8, 1,
                    1, maxScaleY));
            setMinScaleX(array.getFraction(10, 1,
                    1, minScaleX));
            setMinScaleY(array.getFraction(11, 1,
                    1, minScaleY));
            setZoomInStepSizeX(array.getFraction(16, 1,
                    1, zoomInStepSizeX));
            setZoomInStepSizeY(array.getFraction(17, 1,
                    1, zoomInStepSizeY));
            setZoomOutStepSizeX(array.getFraction(19, 1,
                    1, zoomOutStepSizeX));
            setZoomOutStepSizeY(array.getFraction(20, 1,
                    1, zoomOutStepSizeY));

            // The default is the platform decelerate interpolator. A zero id is skipped, leaving
            // the animator's own interpolator.
            int animationInterpolatorResId = array.getResourceId(
                    1,
                    android.R.anim.decelerate_interpolator);

            if (animationInterpolatorResId > 0) {
                setAnimationInterpolatorRes(context, animationInterpolatorResId);
            }

            setLongPressTimeout(array.getInt(5,
                    DEFAULT_LONG_PRESS_TIMEOUT));

            array.recycle();
        } else {
            // Without attributes no interpolator or long-press timeout is set, so the animator and
            // the helper keep whatever they started with.
            animationDuration = DEFAULT_ANIMATION_DURATION;
            setDampingLevel(DEFAULT_DAMPING_LEVEL);
            setMaxScale(DEFAULT_MAX_SCALE);
            setMinScale(DEFAULT_MIN_SCALE);
            setZoomInStepSize(DEFAULT_ZOOM_IN_STEP_SIZE);
            setZoomOutStepSize(DEFAULT_ZOOM_OUT_STEP_SIZE);
        }

        // Long press detection is only switched on when some action needs it. A listener can
        // enable it later through setOnLongClickListener or setLongPressAction.
        gestureHelper.setLongPressEnabled(longPressAction != LongPressAction.NONE);

        // The duration field is only filled here. setAnimationDuration later changes
        // the animator directly, not this field.
        animator.setDuration(animationDuration);
        animator.addListener(this);
        animator.addUpdateListener(this);
        animator.setRepeatMode(ValueAnimator.RESTART);

        initialized = true;
    }

    /**
     * Clamped to 1..5 because it divides damped motion: 1 means no damping and 5 cuts out-of-range
     * motion to a fifth.
     */
    public void setDampingLevel(int dampingFactor) {
        if (dampingFactor < 1) {
            dampingFactor = 1;
        } else if (dampingFactor > 5) {
            dampingFactor = 5;
        }

        dampingLevel = dampingFactor;
    }

    public void setMaxScale(float maxScale) {
        setMaxScaleX(maxScale);
        setMaxScaleY(maxScale);
    }

    /**
     * A maximum below 1 is raised to 1, so the fitted size always stays reachable.
     */
    public void setMaxScaleX(float maxScaleX) {
        if (maxScaleX < 1) {
            maxScaleX = 1;
        }

        this.maxScaleX = maxScaleX;
    }

    public void setMaxScaleY(float maxScaleY) {
        if (maxScaleY < 1) {
            maxScaleY = 1;
        }

        this.maxScaleY = maxScaleY;
    }

    public void setMinScale(float minScale) {
        setMinScaleX(minScale);
        setMinScaleY(minScale);
    }

    /**
     * Values above 1 or not positive fall back to 1, keeping the minimum positive and no larger
     * than the fitted size.
     */
    public void setMinScaleX(float minScaleX) {
        if (minScaleX > 1 || minScaleX <= 0) {
            minScaleX = 1;
        }

        this.minScaleX = minScaleX;
    }

    public void setMinScaleY(float minScaleY) {
        if (minScaleY > 1 || minScaleY <= 0) {
            minScaleY = 1;
        }

        this.minScaleY = minScaleY;
    }

    public void setAnimationInterpolatorRes(Context context, int interpolatorResId) {
        setAnimationInterpolator(AnimationUtils.loadInterpolator(context, interpolatorResId));
    }

    public void setAnimationInterpolator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    public void setZoomInStepSize(float zoomInStepSize) {
        setZoomInStepSizeX(zoomInStepSize);
        setZoomInStepSizeY(zoomInStepSize);
    }

    /**
     * Zoom-in steps below 1 become 1, so a zoom-in step never shrinks the image.
     */
    public void setZoomInStepSizeX(float zoomInStepSizeX) {
        if (zoomInStepSizeX < 1) {
            zoomInStepSizeX = 1;
        }

        this.zoomInStepSizeX = zoomInStepSizeX;
    }

    public void setZoomInStepSizeY(float zoomInStepSizeY) {
        if (zoomInStepSizeY < 1) {
            zoomInStepSizeY = 1;
        }

        this.zoomInStepSizeY = zoomInStepSizeY;
    }

    public void setZoomOutStepSize(float zoomOutStepSize) {
        setZoomOutStepSizeX(zoomOutStepSize);
        setZoomOutStepSizeY(zoomOutStepSize);
    }

    /**
     * Zoom-out steps must lie in (0, 1]; anything else becomes 1, a step that changes nothing.
     */
    public void setZoomOutStepSizeX(float zoomOutStepSizeX) {
        if (zoomOutStepSizeX > 1 || zoomOutStepSizeX <= 0) {
            zoomOutStepSizeX = 1;
        }

        this.zoomOutStepSizeX = zoomOutStepSizeX;
    }

    public void setZoomOutStepSizeY(float zoomOutStepSizeY) {
        if (zoomOutStepSizeY > 1 || zoomOutStepSizeY <= 0) {
            zoomOutStepSizeY = 1;
        }

        this.zoomOutStepSizeY = zoomOutStepSizeY;
    }

    /**
     * Negative durations become 0.
     */
    public void setAnimationDuration(int animationDuration) {
        if (animationDuration < 0) {
            animationDuration = 0;
        }

        animator.setDuration(animationDuration);
    }

    public void setSingleTapAction(SingleTapAction singleTapAction) {
        this.singleTapAction = singleTapAction;
    }

    public void setDoubleTapAction(DoubleTapAction doubleTapAction) {
        this.doubleTapAction = doubleTapAction;
    }

    /**
     * Detection stays on while either a long-press action or a long-click listener needs it.
     */
    public void setLongPressAction(LongPressAction longPressAction) {
        this.longPressAction = longPressAction;
        gestureHelper.setLongPressEnabled(longClickListener != null || longPressAction != LongPressAction.NONE);
    }

    public void setLongPressTimeout(int timeout) {
        gestureHelper.setLongPressTimeout(timeout);
    }

    public void setScrollAction(ScrollAction scrollAction) {
        this.scrollAction = scrollAction;
    }

    public void setPinchAction(PinchAction pinchAction) {
        this.pinchAction = pinchAction;
    }

    public SingleTapAction getSingleTapAction() {
        return singleTapAction;
    }

    public DoubleTapAction getDoubleTapAction() {
        return doubleTapAction;
    }

    public LongPressAction getLongPressAction() {
        return longPressAction;
    }

    public ScrollAction getScrollAction() {
        return scrollAction;
    }

    public PinchAction getPinchAction() {
        return pinchAction;
    }

    @NonNull
    protected RectF getInitialImageBounds() {
        return initialImageBounds;
    }

    /**
     * After the region changes, the image is animated back inside it whenever it sticks out or is
     * off centre.
     */
    protected void setViewBounds(float l, float t, float r, float b) {
        viewBounds.set(l, t, r, b);
        correctBoundsAnimated();
    }

    /**
     * onSizeChanged passes force because the view size changed. The image setters pass false, so
     * they lay out only after setImageSize has marked a new size. Layout drops any zoom and pan.
     * Example: a 1080×1920 view and a 2000×1000 image give scale 0.54, translation (0, 690) and
     * initial bounds (0, 690, 1080, 1230).
     */
    private void layoutImage(boolean force, int viewW, int viewH) {
        if (!initialized || (!layoutNeeded && !force)) {
            return;
        }

        layoutNeeded = false;

        int drawableWidth = imageWidth;
        int drawableHeight = imageHeight;
        initialScale = calculateFitScale(viewW, viewH, drawableWidth, drawableHeight);

        imageMatrix.setScale(initialScale, initialScale);

        imageMatrix.postTranslate(
                (viewW - drawableWidth * initialScale) / 2f,
                (viewH - drawableHeight * initialScale) / 2f
        );

        setImageMatrix(imageMatrix);

        initialImageBounds.set(0f, 0f, drawableWidth, drawableHeight);

        currentImageBounds.set(0f, 0f, drawableWidth, drawableHeight);
        imageMatrix.mapRect(initialImageBounds);
        imageMatrix.mapRect(currentImageBounds);
        // The fitted layout is scale 1 by definition; the limits and restore are measured from
        // here.
        currentScaleX = 1f;
        currentScaleY = 1f;
    }

    /**
     * setImageSize never stores non-positive sizes, so a zero here means no image with a usable
     * size has been set.
     */
    protected boolean hasImage() {
        return imageHeight > 0 && imageWidth > 0;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    /**
     * Returns null when there is no drawable or when it is not a BitmapDrawable.
     */
    @Nullable
    public Bitmap getImageBitmap() {
        Drawable drawable = getDrawable();

        if (drawable == null || !(drawable instanceof BitmapDrawable)) {
            return null;
        }

        return ((BitmapDrawable) drawable).getBitmap();
    }

    /**
     * Inverts the current matrix into the shared invertedMatrix and returns that instance, so a
     * caller who keeps it sees it change on the next call.
     */
    public Matrix getImageInvertMatrix() {
        imageMatrix.invert(invertedMatrix);
        return invertedMatrix;
    }

    public float getCurrentScaleX() {
        return currentScaleX;
    }

    public float getCurrentScaleY() {
        return currentScaleY;
    }

    public float getInitialScale() {
        return initialScale;
    }

    @NonNull
    protected RectF getCurrentImageBounds() {
        return currentImageBounds;
    }

    /**
     * Turns requested scale multipliers (1 meaning no change) into pending animation deltas. It
     * then predicts where the image would land after that scale about focusX/focusY and queues
     * translations that keep it inside viewBounds. The result says whether anything needs
     * animating; the zoom actions start the animator regardless.
     */
    private boolean correctImageBounds(float scaleDeltaX, float scaleDeltaY) {
        if (!hasImage()) {
            return false;
        }

        boolean hasChanges = false;

        // If the current scale is already outside the limits, the request is replaced by the ratio
        // that lands on the limit. Example: currentScaleX 0.4 with a minimum of 0.5 gives 0.5/0.4
        // = 1.25, so pendingScaleDeltaX becomes 0.25.
        if (currentScaleX < minScaleX) {
            scaleDeltaX = minScaleX / currentScaleX;
            pendingScaleDeltaX = scaleDeltaX - 1f;
            hasChanges = true;
        } else if (currentScaleX > maxScaleX) {
            scaleDeltaX = maxScaleX / currentScaleX;
            pendingScaleDeltaX = scaleDeltaX - 1f;
            hasChanges = true;
        }

        if (currentScaleY < minScaleY) {
            scaleDeltaY = minScaleY / currentScaleY;
            pendingScaleDeltaY = scaleDeltaY - 1f;
            hasChanges = true;
        } else if (currentScaleY > maxScaleY) {
            scaleDeltaY = maxScaleY / currentScaleY;
            pendingScaleDeltaY = scaleDeltaY - 1f;
            hasChanges = true;
        }

        pendingScaleDeltaX = scaleDeltaX - 1f;
        pendingScaleDeltaY = scaleDeltaY - 1f;

        RectF tempRect = new RectF();

        // tempRect becomes the whole image's predicted rect in view coordinates after the pending
        // scale.
        tempRect.set(0, 0, imageWidth, imageHeight);

        animationStartMatrix.set(imageMatrix);
        animationStartMatrix.postScale(scaleDeltaX, scaleDeltaY, focusX, focusY);
        animationStartMatrix.mapRect(tempRect);

        // Four cases, chosen by whether the predicted rect fits each axis of viewBounds. An axis
        // that fits is centred; an axis larger than the view is pinned so no gap shows at either
        // edge. Example: a 2160×1080 rect in a 1080×1920 view with its left edge at 100 gets
        // pendingTranslateX = -100 and is centred vertically.
        if (tempRect.width() <= viewBounds.width() &&
                tempRect.height() <= viewBounds.height()) {
            if (tempRect.centerX() != viewBounds.centerX() ||
                    tempRect.centerY() != viewBounds.centerY()) {
                pendingTranslateX = viewBounds.centerX() - tempRect.centerX();
                pendingTranslateY = viewBounds.centerY() - tempRect.centerY();
                hasChanges = true;
            }
        } else if (tempRect.width() <= viewBounds.width() &&
                tempRect.height() > viewBounds.height()) {
            if (tempRect.centerX() != viewBounds.centerX()) {
                pendingTranslateX = viewBounds.centerX() - tempRect.centerX();
                hasChanges = true;
            }

            if (tempRect.top > viewBounds.top) {
                pendingTranslateY = viewBounds.top - tempRect.top;
                hasChanges = true;
            } else if (tempRect.bottom < viewBounds.bottom) {
                pendingTranslateY = viewBounds.bottom - tempRect.bottom;
                hasChanges = true;
            }
        } else if (tempRect.width() > viewBounds.width() &&
                tempRect.height() <= viewBounds.height()) {
            if (tempRect.centerY() != viewBounds.centerY()) {
                pendingTranslateY = viewBounds.centerY() - tempRect.centerY();
                hasChanges = true;
            }

            if (tempRect.left > viewBounds.left) {
                pendingTranslateX = viewBounds.left - tempRect.left;
                hasChanges = true;
            } else if (tempRect.right < viewBounds.right) {
                pendingTranslateX = viewBounds.right - tempRect.right;
                hasChanges = true;
            }
        } else if (tempRect.width() > viewBounds.width() &&
                tempRect.height() > viewBounds.height()) {
            // Here the translations are added to the pending values rather than replacing them.
            // This case, and any axis left untouched, rely on the pending translations being zero,
            // as left by field initialisation or onAnimationEnd.
            if (tempRect.left > viewBounds.left) {
                pendingTranslateX += viewBounds.left - tempRect.left;
                hasChanges = true;
            } else if (tempRect.right < viewBounds.right) {
                pendingTranslateX += viewBounds.right - tempRect.right;
                hasChanges = true;
            }

            if (tempRect.top > viewBounds.top) {
                pendingTranslateY += viewBounds.top - tempRect.top;
                hasChanges = true;
            } else if (tempRect.bottom < viewBounds.bottom) {
                pendingTranslateY += viewBounds.bottom - tempRect.bottom;
                hasChanges = true;
            }
        }

        return hasChanges;
    }

    /**
     * Starts the animator only when a correction was queued; used after gestures and by
     * setViewBounds.
     */
    private void correctBoundsAnimated() {
        if (correctImageBounds(1, 1)) {
            animator.start();
        }
    }

    /**
     * Tests against the current image rect in view coordinates, with the edges counted as inside.
     */
    private boolean isPointInImage(float pointX, float pointY) {
        float left = Math.max(getCurrentImageBounds().left, getCurrentImageBounds().left);
        float right = Math.min(getCurrentImageBounds().right, getCurrentImageBounds().right);
        float top = Math.max(getCurrentImageBounds().top, getCurrentImageBounds().top);
        float bottom = Math.min(getCurrentImageBounds().bottom, getCurrentImageBounds().bottom);

        if (pointX < left || pointX > right) {
            return false;
        }

        return pointY >= top && pointY <= bottom;
    }

    /**
     * Treats the point as per-axis step multipliers and clamps the resulting scale to the limits,
     * returning the multiplier that lands on a limit when one is crossed. Example: current 2.8,
     * max 3 and step 1.1 give 3.08, so the multiplier becomes 3/2.8 ≈ 1.071.
     */
    private PointF calculateCorrectedPoint(float pointX, float pointY) {
        PointF point = new PointF(pointX, pointY);

        float newScaleX = pointX * currentScaleX;
        float newScaleY = pointY * currentScaleY;

        if (newScaleX < minScaleX) {
            point.x = minScaleX / currentScaleX;
        } else if (newScaleX > maxScaleX) {
            point.x = maxScaleX / currentScaleX;
        }

        if (newScaleY < minScaleY) {
            point.y = minScaleY / currentScaleY;
        } else if (newScaleY > maxScaleY) {
            point.y = maxScaleY / currentScaleY;
        }

        return point;
    }

    /**
     * Ignored while an animation runs, because each frame rebuilds imageMatrix from the start
     * matrix and would overwrite this change. On an axis already outside the limits, the factor's
     * distance from 1 is divided by dampingLevel: with level 3, a factor of 1.3 becomes 1.1, which
     * resists until the next correction.
     */
    private void scaleImage(float scaleX, float scaleY) {
        if (animator.isRunning()) {
            return;
        }

        boolean skipA = (currentScaleX < minScaleX || currentScaleX > maxScaleX);
        boolean skipB = (currentScaleY < minScaleY || currentScaleY > maxScaleY);

        focusX = gestureHelper.getFocusX();
        focusY = gestureHelper.getFocusY();

        if (skipA) {
            scaleX = 1f + (scaleX - 1f) / dampingLevel;
        }

        if (skipB) {
            scaleY = 1f + (scaleY - 1f) / dampingLevel;
        }

        // onMatrixChanged fires inside updateCurrentBounds, before multiplyCurrentScale runs, so a
        // subclass reading getCurrentScaleX there still sees the old scale.
        imageMatrix.postScale(scaleX, scaleY, focusX, focusY);
        updateCurrentBounds();
        multiplyCurrentScale(scaleX, scaleY);
        setImageMatrix(imageMatrix);
        hasPendingChange = true;

        onScaleChanged(scaleX, scaleY, false);
    }

    /**
     * An axis is damped when the image is smaller than viewBounds on that axis or an edge has been
     * pulled inside; with level 3, a 30-pixel drag moves the image 10 pixels.
     */
    private void translateImage(float translateX, float translateY) {
        if (animator.isRunning()) {
            return;
        }

        boolean skipA = (currentImageBounds.width() < viewBounds.width() ||
                currentImageBounds.left > viewBounds.left ||
                currentImageBounds.right < viewBounds.right);

        boolean skipB = (currentImageBounds.height() < viewBounds.height() ||
                currentImageBounds.top > viewBounds.top ||
                currentImageBounds.bottom < viewBounds.bottom);

        if (skipA) {
            translateX /= dampingLevel;
        }

        if (skipB) {
            translateY /= dampingLevel;
        }

        imageMatrix.postTranslate(translateX, translateY);
        updateCurrentBounds();
        setImageMatrix(imageMatrix);
        hasPendingChange = true;
        onTranslationChanged(translateX, translateY, false);
    }

    private void multiplyCurrentScale(float scaleX, float scaleY) {
        currentScaleX *= scaleX;
        currentScaleY *= scaleY;
    }

    /**
     * The step zooms, the max/min zooms and restore share one pattern. Each computes per-axis
     * multipliers, reads the focus from the helper, lets correctImageBounds queue scale and
     * position, and then starts the animator.
     */
    private void zoomInStep() {
        if (!animator.isRunning()) {
            PointF targetScale = calculateCorrectedPoint(zoomInStepSizeX, zoomInStepSizeY);

            focusX = gestureHelper.getFocusX();
            focusY = gestureHelper.getFocusY();

            correctImageBounds(targetScale.x, targetScale.y);

            animator.start();
        }
    }

    /**
     * These multipliers take the current scale exactly to the maximum; for example, 3/1.5 = 2.
     */
    private void zoomInToMaxScale() {
        if (!animator.isRunning()) {
            float targetScaleX = maxScaleX / currentScaleX;
            float targetScaleY = maxScaleY / currentScaleY;

            focusX = gestureHelper.getFocusX();
            focusY = gestureHelper.getFocusY();

            correctImageBounds(targetScaleX, targetScaleY);

            animator.start();
        }
    }

    private void zoomOutStep() {
        if (!animator.isRunning()) {
            PointF targetScale = calculateCorrectedPoint(zoomOutStepSizeX, zoomOutStepSizeY);

            focusX = gestureHelper.getFocusX();
            focusY = gestureHelper.getFocusY();

            correctImageBounds(targetScale.x, targetScale.y);

            animator.start();
        }
    }

    private void zoomOutToMinScale() {
        if (!animator.isRunning()) {
            float targetScaleX = minScaleX / currentScaleX;
            float targetScaleY = minScaleY / currentScaleY;

            focusX = gestureHelper.getFocusX();
            focusY = gestureHelper.getFocusY();

            correctImageBounds(targetScaleX, targetScaleY);

            animator.start();
        }
    }

    /**
     * Recomputes the bounds from the image size through the matrix and then notifies
     * onMatrixChanged. Without an image nothing happens, not even the notification.
     */
    private void updateCurrentBounds() {
        if (hasImage()) {
            currentImageBounds.set(0f, 0f, imageWidth, imageHeight);
            imageMatrix.mapRect(currentImageBounds);

            onMatrixChanged(imageMatrix);
        }
    }

    /**
     * Clamps the touch into the current image rect, so the stored point always lies on the image,
     * then reports the old and new positions to the hook.
     */
    private void updateMajorPoint(float pointX, float pointY) {
        float left = Math.max(getCurrentImageBounds().left, getCurrentImageBounds().left);
        float right = Math.min(getCurrentImageBounds().right, getCurrentImageBounds().right);
        float top = Math.max(getCurrentImageBounds().top, getCurrentImageBounds().top);
        float bottom = Math.min(getCurrentImageBounds().bottom, getCurrentImageBounds().bottom);

        if (pointX < left) {
            pointX = left;
        } else if (pointX > right) {
            pointX = right;
        }

        if (pointY < top) {
            pointY = top;
        } else if (pointY > bottom) {
            pointY = bottom;
        }
        float oldX = majorPoint.x;
        float oldY = majorPoint.y;
        majorPoint.x = pointX;
        majorPoint.y = pointY;

        onMajorPointChanged(oldX, oldY, pointX, pointY);
    }

    /**
     * Adding 0.5 before truncating rounds positive values to the nearest pixel: 10 dp at density
     * 2.625 gives 26.25 + 0.5 = 26.75, which truncates to 26.
     */
    protected int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @NonNull
    protected PointF getMajorPoint() {
        return majorPoint;
    }

    /**
     * Maps the stored view point through the inverse matrix, giving a position in source image
     * pixels.
     */
    @NonNull
    protected PointF getMapMajorPoint() {
        Matrix invertMatrix = getImageInvertMatrix();
        float[] point = new float[]{majorPoint.x, majorPoint.y};
        invertMatrix.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    protected int getPointerCount() {
        return gestureHelper.getPointerCount();
    }

    protected boolean isTouchInsideImage() {
        return touchInsideImage;
    }

    /**
     * The multiplier 1/current returns the image to the fitted scale; from 2.5, for example, it is
     * 0.4. correctImageBounds then centres or pins the result as usual.
     */
    public void restore() {
        if (!animator.isRunning()) {
            float targetScaleX = 1f / currentScaleX;
            float targetScaleY = 1f / currentScaleY;

            focusX = gestureHelper.getFocusX();
            focusY = gestureHelper.getFocusY();

            correctImageBounds(targetScaleX, targetScaleY);

            animator.start();
        }
    }

    // GestureHelper.OnTouchScaleListener
    @Override
    public boolean onScale(GestureHelper detector) {
        // Only SCALE zooms, using the same factor on both axes; true is returned either way.
        switch (pinchAction) {
            case SCALE:
                scaleImage(detector.getScaleFactor(), detector.getScaleFactor());
                break;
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

    /**
     * Hooks for subclasses, empty here. Non-animated calls pass each gesture step's factor or
     * offset, while animated calls pass totals measured from the animation start.
     */
    protected void onScaleChanged(float scaleX, float scaleY, boolean animation) {

    }

    protected void onTranslationChanged(float translateX, float translateY, boolean animation) {

    }

    protected void onMajorPointChanged(float oldX, float oldY, float newX, float newY) {

    }

    protected void onMatrixChanged(@NonNull Matrix matrix) {

    }

    // ValueAnimator.AnimatorUpdateListener

    public void onAnimationUpdate(ValueAnimator animation) {
        // Frames that arrive before onAnimationStart are skipped, because the start matrix has not
        // been captured yet.
        if (!animating) {
            return;
        }

        // Scale and translation grow with the interpolated fraction from nothing to the full
        // pending values. Example: fraction 0.5 with pendingScaleDeltaX 0.25 gives a scale of
        // 1.125.
        float animatedFraction = animation.getAnimatedFraction();
        float scale = 1f + animatedFraction * pendingScaleDeltaX;
        float scaleY = 1f + animatedFraction * pendingScaleDeltaY;
        float translateX = animatedFraction * pendingTranslateX;
        float translateY = animatedFraction * pendingTranslateY;

        // Starting from the saved matrix each frame keeps the frames from compounding.
        imageMatrix.set(animationStartMatrix);

        imageMatrix.postTranslate(translateX, translateY);

        // Translating first and then scaling about the focus moved by the same offset gives (p −
        // focus)·s + focus + t. That is the same placement correctImageBounds predicted by scaling
        // first and translating afterwards.
        imageMatrix.postScale(scale, scaleY, focusX + translateX, focusY + translateY);

        updateCurrentBounds();
        setImageMatrix(imageMatrix);

        if (translateX != 0 || translateY != 0) {
            onTranslationChanged(translateX, translateY, true);
        }

        if (scale != 1f || scaleY != 1f) {
            onScaleChanged(scale, scaleY, true);
        }
    }

    // Animator.AnimatorListener

    public void onAnimationStart(Animator animator) {
        // Captures the matrix that the frames build on and opens the frame guard.
        animationStartMatrix.set(imageMatrix);
        animating = true;
    }

    public void onAnimationEnd(Animator animator) {
        // The only place where animated scale changes reach currentScaleX/Y. The pending values
        // are then cleared so the next correction starts from zero.
        multiplyCurrentScale(1f + pendingScaleDeltaX, 1f + pendingScaleDeltaY);

        pendingTranslateX = 0f;
        pendingTranslateY = 0f;
        pendingScaleDeltaX = 0f;
        pendingScaleDeltaY = 0f;
        animating = false;
    }

    public void onAnimationRepeat(Animator animator) {
    }

    public void onAnimationCancel(Animator animator) {
    }

    // View overrides

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the helper and true is returned, so the view keeps receiving the
        // whole gesture. super.onTouchEvent is not called, so View's own click handling does not
        // run.
        gestureHelper.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Replaces any narrower bounds from setViewBounds and forces a relayout, which drops the
        // current zoom and pan.
        viewBounds.set(0f, 0f, w, h);
        layoutImage(true, w, h);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);

        // A null bitmap leaves the stored image size unchanged. A new size is laid out with the
        // current view size, and onSizeChanged lays out again whenever that size changes.
        if (bm != null) {
            setImageSize(bm.getWidth(), bm.getHeight());
            layoutImage(false, getWidth(), getHeight());
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);

        if (drawable != null) {
            // Drawables without an intrinsic size report non-positive values, which setImageSize
            // ignores.
            setImageSize(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            layoutImage(false, getWidth(), getHeight());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears the drawable on detach; the stored image size stays.
        setImageBitmap(null);
        super.onDetachedFromWindow();
    }

    // GestureHelper

    @Override
    public void onSingleTap(MotionEvent downEvent, MotionEvent upEvent) {
        // The listener is notified first, then the configured action runs; a zoom action does
        // nothing while an animation is running.
        if (singleClickListener != null) {
            singleClickListener.onSingleClick(this);
        }

        switch (singleTapAction) {
            case ZOOM_IN_TO_MAX_SCALE:
                zoomInToMaxScale();
                break;

            case ZOOM_OUT_TO_MIN_SCALE:
                zoomOutToMinScale();
                break;

            case ZOOM_IN_STEP_BY_STEP:
                zoomInStep();
                break;

            case ZOOM_OUT_STEP_BY_STEP:
                zoomOutStep();
                break;

            case RESTORE:
                restore();
                break;

            case NONE:
            default:
                break;
        }
    }

    @Override
    public boolean onDoubleTap(MotionEvent downEvent, MotionEvent su, MotionEvent upEvent) {
        if (doubleClickListener != null) {
            doubleClickListener.onDoubleClick(this);
        }

        switch (doubleTapAction) {
            case ZOOM_IN_TO_MAX_SCALE:
                zoomInToMaxScale();
                break;

            case ZOOM_OUT_TO_MIN_SCALE:
                zoomOutToMinScale();
                break;

            case ZOOM_IN_STEP_BY_STEP:
                zoomInStep();
                break;

            case ZOOM_OUT_STEP_BY_STEP:
                zoomOutStep();
                break;

            case RESTORE:
                restore();
                break;

            case NONE:
            default:
                break;
        }

        return true;
    }

    @Override
    public boolean onScroll(MotionEvent downEvent, MotionEvent currentEvent, float distanceX, float distanceY) {
        switch (scrollAction) {
            case SINGLE_POINTER_DRAG:
                // SINGLE_POINTER_DRAG moves the image only with exactly one pointer, and
                // MULTIPLE_POINTERS_DRAG only with two or more, so the two modes never overlap.
                if (currentEvent.getPointerCount() == 1) {
                    translateImage(-distanceX, -distanceY);
                }
                break;

            case MULTIPLE_POINTERS_DRAG:
                if (currentEvent.getPointerCount() > 1) {
                    translateImage(-distanceX, -distanceY);
                }
                break;

            case NONE:
            default:
                break;
        }

        return true;
    }

    @Override
    public boolean onTap(MotionEvent downEvent, MotionEvent upEvent) {
        return true;
    }

    @Override
    public boolean onMajorFingerDown(MotionEvent event) {
        updateMajorPoint(event.getX(), event.getY());
        // Records whether the major finger landed on the image; the flag keeps that value until
        // the next major finger down.
        touchInsideImage = isPointInImage(event.getX(), event.getY());
        return true;
    }

    @Override
    public boolean onMinorFingerDown(MotionEvent event) {
        // Settles the image before the next gesture, and scaleImage and translateImage ignore
        // input while this animation runs. Clearing hasPendingChange means each batch of changes
        // triggers one correction.
        if (hasPendingChange && !animator.isRunning()) {
            hasPendingChange = false;
            correctBoundsAnimated();
        }

        return true;
    }

    @Override
    public boolean onMajorFingerUp(MotionEvent event) {
        // The correction starts before the major point is updated, so the point is clamped against
        // the bounds at lift-off, not the corrected ones.
        if (hasPendingChange && !animator.isRunning()) {
            hasPendingChange = false;
            correctBoundsAnimated();
        }

        updateMajorPoint(event.getX(), event.getY());

        return true;
    }

    @Override
    public boolean onMinorFingerUp(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onMajorScroll(MotionEvent oldEvent, MotionEvent newEvent, float distanceX, float distanceY) {
        // Only tracks the point; moving the image is handled by onScroll.
        updateMajorPoint(newEvent.getX(), newEvent.getY());
        return true;
    }

    @Override
    public boolean onFling(MotionEvent oldEvent, MotionEvent newEvent, float velocityX, float velocityY) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent event) {

    }

    @Override
    public boolean onLongPressUp(MotionEvent event) {
        if (longClickListener != null) {
            longClickListener.onLongClickUp(this);
        }

        return true;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        if (longClickListener != null) {
            longClickListener.onLongClick(this);
        }

        // NONE has no case here, so that setting leaves the image alone.
        switch (longPressAction) {
            case ZOOM_IN_TO_MAX_SCALE:
                zoomInToMaxScale();
                break;

            case ZOOM_OUT_TO_MIN_SCALE:
                zoomOutToMinScale();
                break;

            case ZOOM_IN_STEP_BY_STEP:
                zoomInStep();
                break;

            case ZOOM_OUT_STEP_BY_STEP:
                zoomOutStep();
                break;

            case RESTORE:
                restore();
                break;
        }
    }

    public void setOnSingleClickListener(@Nullable OnSingleClickListener onSingleClickListener) {
        singleClickListener = onSingleClickListener;
    }

    public void setOnLongClickListener(@Nullable OnLongClickListener onLongClickListener) {
        // Uses the new listener value, so passing null turns detection off unless a long-press
        // action still needs it.
        gestureHelper.setLongPressEnabled(onLongClickListener != null || longPressAction != LongPressAction.NONE);
        longClickListener = onLongClickListener;
    }

    public void setOnDoubleClickListener(@Nullable OnDoubleClickListener onDoubleClickListener) {
        doubleClickListener = onDoubleClickListener;
    }

    public void setOnDirectionFlingListener(@Nullable OnDirectionFlingListener directionFlingListener) {
        this.directionFlingListener = directionFlingListener;
    }

    /**
     * Directional flings only notify the listener; the image does not move.
     */
    @Override
    public boolean onFlingFromTopToBottom(MotionEvent oldEvent, MotionEvent newEvent, float velocityX, float velocityY) {
        if (directionFlingListener != null) {
            directionFlingListener.onFlingFromTopToBottom(this);
        }
        return true;
    }

    @Override
    public boolean onFlingFromBottomToTop(MotionEvent oldEvent, MotionEvent newEvent, float velocityX, float velocityY) {
        if (directionFlingListener != null) {
            directionFlingListener.onFlingFromBottomToTop(this);
        }
        return true;
    }

    @Override
    public boolean onFlingFromLeftToRight(MotionEvent oldEvent, MotionEvent newEvent, float velocityX, float velocityY) {
        if (directionFlingListener != null) {
            directionFlingListener.onFlingFromLeftToRight(this);
        }
        return true;
    }

    @Override
    public boolean onFlingFromRightToLeft(MotionEvent oldEvent, MotionEvent newEvent, float velocityX, float velocityY) {
        if (directionFlingListener != null) {
            directionFlingListener.onFlingFromRightToLeft(this);
        }
        return true;
    }
}
