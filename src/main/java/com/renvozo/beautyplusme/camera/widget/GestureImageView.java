package com.renvozo.beautyplusme.camera.widget;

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
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import app.gesture.resources.R;

/**
 * Gesture based ImageView that supports for double tap, single tap, long press, scroll, zoom and fling.
 * User can set custom actions through
 * 通过手势定义的ImageView,支持双击，单击，长按，滚动，缩放，甩动。
 * <p>
 * public void setSingleTapAction(SingleTapAction singleTapAction)
 * public void setDoubleTapAction(DoubleTapAction doubleTapAction)
 * public void setLongPressAction(LongPressAction longPressAction)
 * public void setScrollAction(ScrollAction scrollAction)
 * public void setPinchAction(PinchAction pinchAction)
 * api and also through xml attributes
 */
public class GestureImageView extends ImageView implements MultiTouchDetector.MultiTouchListener, ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {

    private static final String CLASS_NAME = GestureImageView.class.getName();
    private static final float MAX_SCALE_DEFAULT = 3.0F;
    private static final float MIN_SCALE_DEFAULT = 0.5F;
    private static final float ZOOM_IN_STEP_DEFAULT = 1.1F;
    private static final float ZOOM_OUT_STEP_DEFAULT = 0.9F;
    private static final int ANIMATION_DURATION_DEFAULT = 250;
    private static final int DAMPING_LEVEL_DEFAULT = 3;
    private static final int LONG_PRESS_TIMEOUT_DEFAULT = 400;
    private SingleTapAction singleTapAction = SingleTapAction.NONE;
    private DoubleTapAction doubleTapAction = DoubleTapAction.NONE;
    private LongPressAction longPressAction = LongPressAction.NONE;
    private ScrollAction scrollAction = ScrollAction.NONE;
    private PinchAction pinchAction = PinchAction.NONE;
    private DoubleClickListener doubleClickListener;
    private SingleClickListener singleClickListener;
    private DirectionFlingListener flingListener;
    private LongClickListener longClickListener;
    private int animationDuration;
    private int dampingLevel;
    private ValueAnimator zoomAnimator;
    private Matrix imageMatrix, startMatrix, invertMatrix;
    private PointF majorPoint;
    private RectF currentImageBounds, initialImageBounds, viewBounds;
    private float maxScaleX, maxScaleY;
    private float minScaleX, minScaleY;
    private float zoomInStepSizeX, zoomInStepSizeY;
    private float zoomOutStepSizeX, zoomOutStepSizeY;
    private float currentScaleX, currentScaleY;
    private float initialScale;
    private float pendingTranslateX, pendingTranslateY;
    private float pendingScaleXDelta, pendingScaleYDelta;
    private float pivotX, pivotY;
    private int imageWidth, imageHeight;
    private MultiTouchDetector detector;
    private boolean animating;
    private boolean needsSettle;
    private boolean needsMatrixUpdate;
    private boolean touchInsideImage;
    private boolean initialized;

    /**
     * Constructor.
     *
     * @param context The context
     */
    public GestureImageView(Context context) {
        super(context);
        currentImageBounds = new RectF();
        initialImageBounds = new RectF();
        imageMatrix = new Matrix();
        invertMatrix = new Matrix();
        startMatrix = new Matrix();
        zoomAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
        viewBounds = new RectF();
        majorPoint = new PointF();
        readAttributes(context, null);
    }

    /**
     * Constructor.
     *
     * @param context The context
     * @param attrs   The attributes
     */
    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        currentImageBounds = new RectF();
        initialImageBounds = new RectF();
        imageMatrix = new Matrix();
        invertMatrix = new Matrix();
        startMatrix = new Matrix();
        zoomAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
        viewBounds = new RectF();
        majorPoint = new PointF();
        readAttributes(context, attrs);
    }

    /**
     * Constructor.
     *
     * @param context The context
     * @param attrs   The attributes
     * @param defStyle The style
     */
    public GestureImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        currentImageBounds = new RectF();
        initialImageBounds = new RectF();
        imageMatrix = new Matrix();
        invertMatrix = new Matrix();
        startMatrix = new Matrix();
        zoomAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
        viewBounds = new RectF();
        majorPoint = new PointF();
        readAttributes(context, attrs);
    }

    /**
     * Constructor.
     *
     * @param context    The context
     * @param attrs      The attributes
     * @param defStyle   The style
     * @param defStyleDe The style definition
     */
    @TargetApi(21)
    public GestureImageView(Context context, AttributeSet attrs, int defStyle, int defStyleDe) {
        super(context, attrs, defStyle, defStyleDe);
        currentImageBounds = new RectF();
        initialImageBounds = new RectF();
        imageMatrix = new Matrix();
        invertMatrix = new Matrix();
        startMatrix = new Matrix();
        zoomAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
        viewBounds = new RectF();
        majorPoint = new PointF();
        readAttributes(context, attrs);
    }

    /**
     * Compute initial scale to fit the image to the view.
     * 计算初始缩放到适合的视图。
     * @param viewWidth The view width
     * @param viewHeight The view height
     * @param imageWidth The image width
     * @param imageHeight The image height
     * @return The initial scale
     */
    private float computeFitScale(int viewWidth, int viewHeight, int imageWidth, int imageHeight) {
        // The first value is only used as a float so the division on the next line yields the
        // view's aspect ratio. If the view is relatively narrower than the image, the width
        // decides the scale, otherwise the height does. For example, a 1080x1920 view with a
        // 4000x3000 image: 0.5625 < 1.333, so the scale is 1080 / 4000 = 0.27.
        float scale = viewHeight;
        if (viewWidth / scale < imageWidth / (float) imageHeight) {
            scale = viewWidth / (float) imageWidth;
        } else {
            scale = viewHeight / (float) imageHeight;
        }
        return scale;
    }

    /**
     * 更新图片的尺寸
     * @param imageWidth The image width
     * @param imageHeight The image height
     */
    private void updateImageSize(int imageWidth, int imageHeight) {
        // Sizes that are zero or negative are ignored, such as a drawable with no intrinsic size.
        // A new image of the same size does not request a refit, so the current zoom and position
        // are kept.
        if (imageWidth > 0 && imageHeight > 0 && (imageWidth != this.imageWidth || imageHeight != this.imageHeight)) {
            this.imageWidth = imageWidth;
            this.imageHeight = imageHeight;
            needsMatrixUpdate = true;
        }
    }

    /**
     * 读取属性值
     * @param context The context
     * @param attrs The attributes
     */
    private void readAttributes(@NonNull Context context, @Nullable AttributeSet attrs) {
        detector = new MultiTouchDetector(context, this);
        setScaleType(ScaleType.MATRIX);
        if (attrs != null) {
            // getFraction with base and pbase of 1 returns the plain fraction, so "150%" gives
            // 1.5. The combined setters run first, and the per-axis attributes then default to the
            // values those setters produced. A per-axis attribute therefore overrides the combined
            // one.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GestureImageView);
            singleTapAction = SingleTapAction.valueOf(a.getInt(R.styleable.GestureImageView_singleTapAction, SingleTapAction.NONE.value()));
            doubleTapAction = DoubleTapAction.valueOf(a.getInt(R.styleable.GestureImageView_doubleTapAction, DoubleTapAction.NONE.value()));
            longPressAction = LongPressAction.valueOf(a.getInt(R.styleable.GestureImageView_longPressAction, LongPressAction.NONE.value()));
            scrollAction = ScrollAction.valueOf(a.getInt(R.styleable.GestureImageView_scrollAction, ScrollAction.NONE.value()));
            pinchAction = PinchAction.valueOf(a.getInt(R.styleable.GestureImageView_pinchZoomAction, PinchAction.NONE.value()));
            animationDuration = a.getInt(R.styleable.GestureImageView_android_animationDuration, 250);
            setDampingLevel(a.getInt(R.styleable.GestureImageView_dampingLevel, 3));
            setMaxScale(a.getFraction(R.styleable.GestureImageView_maxScale, 1, 1, 3.0F));
            setMinScale(a.getFraction(R.styleable.GestureImageView_minScale, 1, 1, 0.5F));
            setZoomInStepSize(a.getFraction(R.styleable.GestureImageView_zoomInStepSize, 1, 1, 1.1F));
            setZoomOutStepSize(a.getFraction(R.styleable.GestureImageView_zoomOutStepSize, 1, 1, 0.9F));
            // This depends on the combined setters above having already filled the per-axis
            // fields.
            setMaxScaleX(a.getFraction(R.styleable.GestureImageView_maxScaleX, 1, 1, maxScaleX));
            setMaxScaleY(a.getFraction(R.styleable.GestureImageView_maxScaleY, 1, 1, maxScaleY));
            setMinScaleX(a.getFraction(R.styleable.GestureImageView_minScaleX, 1, 1, minScaleX));
            setMinScaleY(a.getFraction(R.styleable.GestureImageView_minScaleY, 1, 1, minScaleY));
            setZoomInStepSizeX(a.getFraction(R.styleable.GestureImageView_zoomInStepSizeX, 1, 1, zoomInStepSizeX));
            setZoomInStepSizeY(a.getFraction(R.styleable.GestureImageView_zoomInStepSizeY, 1, 1, zoomInStepSizeY));
            setZoomOutStepSizeX(a.getFraction(R.styleable.GestureImageView_zoomOutStepSizeX, 1, 1, zoomOutStepSizeX));
            setZoomOutStepSizeY(a.getFraction(R.styleable.GestureImageView_zoomOutStepSizeY, 1, 1, zoomOutStepSizeY));
            int animInterpolId = a.getResourceId(R.styleable.GestureImageView_animationInterpolator, android.R.anim.decelerate_interpolator);
            // Only a positive resource id is passed to AnimationUtils.loadInterpolator.
            if (animInterpolId > 0) {
                setAnimationInterpolatorResource(context, animInterpolId);
            }

            setLongPressTimeout(a.getInt(R.styleable.GestureImageView_longPressTimeout, 400));
            a.recycle();
        } else {
            animationDuration = ANIMATION_DURATION_DEFAULT;
            setDampingLevel(DAMPING_LEVEL_DEFAULT);
            setMaxScale(MAX_SCALE_DEFAULT);
            setMinScale(MIN_SCALE_DEFAULT);
            setZoomInStepSize(ZOOM_IN_STEP_DEFAULT);
            setZoomOutStepSize(ZOOM_OUT_STEP_DEFAULT);
        }

        // Long-press detection is enabled only when a long-press action is configured.
        // setOnLongClickListener and setLongPressAction re-evaluate this.
        detector.setLongPressEnabled(longPressAction != LongPressAction.NONE);
        zoomAnimator.setDuration((long) animationDuration);
        zoomAnimator.addListener(this);
        zoomAnimator.addUpdateListener(this);
        zoomAnimator.setRepeatMode(ValueAnimator.RESTART);
        // This is set last, so fitImageToView is only allowed once the detector, scale limits and
        // animator are configured.
        initialized = true;
    }

    /**
     * Fit the source image to the view. The image is moved and scaled with imageMatrix to fit the view centered.
     *
     * @param force      Force matrix update
     * @param viewWidth  The view width
     * @param viewHeight The view height
     */
    private void fitImageToView(boolean force, int viewWidth, int viewHeight) {
        // The initialized guard keeps the fit from running before readAttributes has finished, for
        // example if a drawable is set while the superclass constructor runs. needsMatrixUpdate
        // stays set in that case, so the next non-forced call still performs the fit.
        if (initialized && (needsMatrixUpdate || force)) {
            needsMatrixUpdate = false;
            int imageWidth = this.imageWidth;
            int imageHeight = this.imageHeight;
            // All scale limits and currentScaleX/Y are relative to this fitted scale, so a
            // currentScale of 1 means "fitted and centred". For example, a 4000x3000 image at 0.27
            // is 810 px tall in a 1920 px view, which leaves a top offset of 555.
            initialScale = computeFitScale(viewWidth, viewHeight, imageWidth, imageHeight);
            imageMatrix.setScale(initialScale, initialScale);
            float x2 = (viewWidth - imageWidth * initialScale) / 2.0F;
            float y2 = (viewHeight - imageHeight * initialScale) / 2.0F;
            imageMatrix.postTranslate(x2, y2);
            setImageMatrix(imageMatrix);
            initialImageBounds.set(0.0F, 0.0F, imageWidth, imageHeight);
            currentImageBounds.set(0.0F, 0.0F, imageWidth, imageHeight);
            imageMatrix.mapRect(initialImageBounds);
            imageMatrix.mapRect(currentImageBounds);
            // A reset to 1 means the image is at the fitted scale, with no zoom applied.
            currentScaleX = 1.0F;
            currentScaleY = 1.0F;
        }
    }

    /**
     * Center or move the image inside the view bounds. If needed a animation is computed for result image position and
     * scale.
     *
     * @param scaleX The x scale to apply
     * @param scaleY The y scale to apply
     * @return True if position / scale must be corrected
     */
    private boolean correctToBounds(float scaleX, float scaleY) {
        // Works out the scale and translation that an animation will apply, without touching
        // imageMatrix. The result is stored in the pending fields and the pivot. Each axis is
        // handled on its own. If the scaled image is no larger than the view on that axis, it is
        // centred. If it is larger, any gap at the near or far edge is closed by moving the image
        // toward that edge. Returns true when any correction is needed.
        boolean correctPosition = false;
        if (hasImageSize()) {
            if (currentScaleX < minScaleX) {
                scaleX = minScaleX / currentScaleX;
                pendingScaleXDelta = scaleX - 1.0F;
                correctPosition = true;
            } else {
                if (currentScaleX > maxScaleX) {
                    scaleX = maxScaleX / currentScaleX;
                    pendingScaleXDelta = scaleX - 1.0F;
                    correctPosition = true;
                }
            }
            if (currentScaleY < minScaleY) {
                scaleY = minScaleY / currentScaleY;
                pendingScaleYDelta = scaleY - 1.0F;
                correctPosition = true;
            } else {
                if (currentScaleY > maxScaleY) {
                    scaleY = maxScaleY / currentScaleY;
                    pendingScaleYDelta = scaleY - 1.0F;
                    correctPosition = true;
                }
            }
            // This always sets the pending scale from the scale that will be applied, including
            // the clamped value when the current scale lies outside min/max. For example,
            // currentScaleX 0.4 with minScaleX 0.5 gives scaleX 1.25 and a delta of 0.25.
            pendingScaleXDelta = scaleX - 1.0F;
            pendingScaleYDelta = scaleY - 1.0F;
            RectF tmpRect = new RectF();
            tmpRect.set(0.0F, 0.0F, imageWidth, imageHeight);
            startMatrix.set(imageMatrix);
            // The rectangle is tested at the size and position it would have after the requested
            // scale about the pivot, so centring and edge pinning are computed for the end state.
            startMatrix.postScale(scaleX, scaleY, pivotX, pivotY);
            startMatrix.mapRect(tmpRect);
            if (tmpRect.width() <= viewBounds.width() && tmpRect.height() <= viewBounds.height()) {
                if (tmpRect.centerX() != viewBounds.centerX() || tmpRect.centerY() != viewBounds.centerY()) {
                    pendingTranslateX = viewBounds.centerX() - tmpRect.centerX();
                    pendingTranslateY = viewBounds.centerY() - tmpRect.centerY();
                    correctPosition = true;
                }
            } else {
                if (tmpRect.width() <= viewBounds.width() && tmpRect.height() > viewBounds.height()) {
                    if (tmpRect.centerX() != viewBounds.centerX()) {
                        pendingTranslateX = viewBounds.centerX() - tmpRect.centerX();
                        correctPosition = true;
                    }
                    if (tmpRect.top > viewBounds.top) {
                        pendingTranslateY = viewBounds.top - tmpRect.top;
                        correctPosition = true;
                    } else {
                        if (tmpRect.bottom < viewBounds.bottom) {
                            pendingTranslateY = viewBounds.bottom - tmpRect.bottom;
                            correctPosition = true;
                        }
                    }
                } else {
                    if (tmpRect.width() > viewBounds.width() && tmpRect.height() <= viewBounds.height()) {
                        if (tmpRect.centerY() != viewBounds.centerY()) {
                            pendingTranslateY = viewBounds.centerY() - tmpRect.centerY();
                            correctPosition = true;
                        }
                        if (tmpRect.left > viewBounds.left) {
                            pendingTranslateX = viewBounds.left - tmpRect.left;
                            correctPosition = true;
                        } else {
                            if (tmpRect.right < viewBounds.right) {
                                pendingTranslateX = viewBounds.right - tmpRect.right;
                                correctPosition = true;
                            }
                        }
                    } else {
                        if (tmpRect.width() > viewBounds.width() && tmpRect.height() > viewBounds.height()) {
                            if (tmpRect.left > viewBounds.left) {
                                pendingTranslateX += viewBounds.left - tmpRect.left;
                                correctPosition = true;
                            } else {
                                if (tmpRect.right < viewBounds.right) {
                                    pendingTranslateX += viewBounds.right - tmpRect.right;
                                    correctPosition = true;
                                }
                            }
                            if (tmpRect.top > viewBounds.top) {
                                pendingTranslateY += viewBounds.top - tmpRect.top;
                                correctPosition = true;
                            } else {
                                if (tmpRect.bottom < viewBounds.bottom) {
                                    pendingTranslateY += viewBounds.bottom - tmpRect.bottom;
                                    correctPosition = true;
                                }
                            }
                        }
                    }
                }
            }
        }

        return correctPosition;
    }

    /**
     * Check is touch inside source image bounds.
     *
     * @param touchX The x touch coordinate
     * @param touchY The y touch coordinate
     * @return True if touch is inside image
     */
    private boolean isInsideImage(float touchX, float touchY) {
        float minX = Math.max(getCurrentImageBounds().left, getCurrentImageBounds().left);
        float maxX = Math.min(getCurrentImageBounds().right, getCurrentImageBounds().right);
        float minY = Math.max(getCurrentImageBounds().top, getCurrentImageBounds().top);
        float maxY = Math.min(getCurrentImageBounds().bottom, getCurrentImageBounds().bottom);
        if (touchX >= minX && touchX <= maxX && touchY >= minY && touchY <= maxY) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Limits a scale to target saving it from out of bounds.
     *
     * @param scaleX The scale to apply to x
     * @param scaleY The scale to apply to y
     * @return The limited scale on x / y
     */
    private PointF clampScaleTarget(float scaleX, float scaleY) {
        // Returns a relative factor such that currentScale times the factor stays within min/max.
        // For example, current 2.9 times a step of 1.1 gives 3.19, which is above the max of 3.0,
        // so the factor becomes 3.0 / 2.9, about 1.034.
        PointF clamped = new PointF(scaleX, scaleY);
        if (currentScaleX * scaleX < minScaleX) {
            clamped.x = minScaleX / currentScaleX;
        } else {
            if (currentScaleX * scaleX > maxScaleX) {
                clamped.x = maxScaleX / currentScaleX;
            }
        }
        if (currentScaleY * scaleY < minScaleY) {
            clamped.y = minScaleY / currentScaleY;
        } else {
            if (currentScaleY * scaleY > maxScaleY) {
                clamped.y = maxScaleY / currentScaleY;
            }
        }
        return clamped;
    }

    /**
     * Check if image bounds need an update.
     */
    private void settleImage() {
        // The factors of 1 mean only current out-of-range scale and gaps at the edges are
        // corrected. The animation starts only when there is something to correct.
        if (correctToBounds(1.0F, 1.0F)) {
            zoomAnimator.start();
        }
    }

    /**
     * Apply image matrix scale and pivot based on touch. If the image goes out of bounds a damping is applied.
     *
     * @param scaleX The x scale to apply
     * @param scaleY The y scale to apply
     */
    private void applyScale(float scaleX, float scaleY) {
        if (!zoomAnimator.isRunning()) {
            boolean outOfBoundX = currentScaleX < minScaleX || currentScaleX > maxScaleX;
            boolean outOfBoundY = currentScaleY < minScaleY || currentScaleY > maxScaleY;
			/*
            The pivot is defined by the touch position
            */
            pivotX = detector.getPivotX();
            pivotY = detector.getPivotY();
            // Once the scale is already outside min/max, only a fraction of further pinch change
            // is applied. For example, a factor of 1.2 at damping level 3 becomes 1 + 0.2 / 3,
            // about 1.067. The overshoot is corrected later by settleImage.
            if (outOfBoundX) {
				/*
                a damping is applied with the scale delta
                */
                scaleX = 1.0F + (scaleX - 1.0F) / (float) dampingLevel;
            }
            if (outOfBoundY) {
				/*
                a damping is applied with the scale delta
                */
                scaleY = 1.0F + (scaleY - 1.0F) / (float) dampingLevel;
            }

            // Bounds are updated from the new matrix before currentScale is multiplied.
            // onScaleChanged receives the damped factor, not the raw factor from the detector.
            imageMatrix.postScale(scaleX, scaleY, pivotX, pivotY);
            updateImageBounds();
            multiplyScale(scaleX, scaleY);
            setImageMatrix(imageMatrix);
            needsSettle = true;
            onScaleChanged(scaleX, scaleY, false);
        }
    }

    /**
     * Update image bounds, updating currentImageBounds.
     */
    private void updateImageBounds() {
        // Without a positive image size there is nothing to map, so the bounds and onMatrixChanged
        // are left untouched.
        if (hasImageSize()) {
            currentImageBounds.set(0.0F, 0.0F, imageWidth, imageHeight);
            imageMatrix.mapRect(currentImageBounds);
            onMatrixChanged(imageMatrix);
        }
    }

    /**
     * Apply image matrix translation based on touch.
     * If the image goes out of bounds a damping is applied.
     *
     * @param x_axis The x translate in pixel
     * @param y_axis The y translate in pixel
     */
    private void translateImage(float x_axis, float y_axis) {
        if (!zoomAnimator.isRunning()) {
            // Dragging is damped on an axis when the image is narrower than the view on that axis,
            // or when an edge already shows a gap. For example, a 30 px drag at level 3 moves the
            // image 10 px.
            boolean outOfBoundX = currentImageBounds.width() < viewBounds.width()
                    || currentImageBounds.left > viewBounds.left
                    || currentImageBounds.right < viewBounds.right;
            boolean outOfBoundY = currentImageBounds.height() < viewBounds.height()
                    || currentImageBounds.top > viewBounds.top
                    || currentImageBounds.bottom < viewBounds.bottom;
            if (outOfBoundX) {
                x_axis /= dampingLevel;
            }
            if (outOfBoundY) {
                y_axis /= dampingLevel;
            }

            imageMatrix.postTranslate(x_axis, y_axis);
            updateImageBounds();
            setImageMatrix(imageMatrix);
            needsSettle = true;
            onTranslationChanged(x_axis, y_axis, false);
        }
    }

    /**
     * Zoom in by the zoom in step size, limited to the scale bounds.
     */
    private void zoomInStep() {
        if (!zoomAnimator.isRunning()) {
            PointF target = clampScaleTarget(zoomInStepSizeX, zoomInStepSizeY);
            pivotX = detector.getPivotX();
            pivotY = detector.getPivotY();
            // The return value is ignored: the animation always starts, even if the target needs
            // no correction. correctToBounds sets the pending scale from the target in every case.
            correctToBounds(target.x, target.y);
            zoomAnimator.start();
        }
    }

    /**
     * Multiply the current scale values.
     *
     * @param scaleX The x scale to multiply
     * @param scaleY The y scale to multiply
     */
    private void multiplyScale(float scaleX, float scaleY) {
        currentScaleX *= scaleX;
        currentScaleY *= scaleY;
    }

    /**
     * Zoom in to the maximum scale. The zoom is applied with pivot point on touched location.
     */
    private void zoomInToMaxScale() {
        if (!zoomAnimator.isRunning()) {
            // This relative factor brings the current scale exactly to the maximum. For example, a
            // current scale of 1.5 with a max of 3 gives a factor of 2.
            float scaleX = maxScaleX / currentScaleX;
            float scaleY = maxScaleY / currentScaleY;
            pivotX = detector.getPivotX();
            pivotY = detector.getPivotY();
            correctToBounds(scaleX, scaleY);
            zoomAnimator.start();
        }
    }

    /**
     * Update major point touch (major finger) coordinates, clamped to the current image bounds.
     *
     * @param touchX The x touch coordinate
     * @param touchY The y touch coordinate
     */
    private void updateMajorPoint(float touchX, float touchY) {
        // Clamping keeps the major point on the drawn image, so getMapMajorPoint maps it into
        // image coordinates between 0 and the image width or height.
        float minX = Math.max(getCurrentImageBounds().left, getCurrentImageBounds().left);
        float maxX = Math.min(getCurrentImageBounds().right, getCurrentImageBounds().right);
        float minY = Math.max(getCurrentImageBounds().top, getCurrentImageBounds().top);
        float maxY = Math.min(getCurrentImageBounds().bottom, getCurrentImageBounds().bottom);
        if (touchX < minX) {
            touchX = minX;
        } else if (touchX > maxX) {
            touchX = maxX;
        }
        if (touchY < minY) {
            touchY = minY;
        } else if (touchY > maxY) {
            touchY = maxY;
        }
        float oldX = majorPoint.x;
        float oldY = majorPoint.y;
        majorPoint.x = touchX;
        majorPoint.y = touchY;
        onMajorPointMoved(oldX, oldY, touchX, touchY);
    }

    /**
     * Zoom out by the zoom out step size, limited to the scale bounds.
     */
    private void zoomOutStep() {
        if (!zoomAnimator.isRunning()) {
            PointF target = clampScaleTarget(zoomOutStepSizeX, zoomOutStepSizeY);
            pivotX = detector.getPivotX();
            pivotY = detector.getPivotY();
            correctToBounds(target.x, target.y);
            zoomAnimator.start();
        }
    }

    /**
     * Zoom out to the minimum scale. The zoom is applied with pivot point on touched location.
     */
    private void zoomOutToMinScale() {
        if (!zoomAnimator.isRunning()) {
            // This relative factor brings the current scale exactly to the minimum.
            float scaleX = minScaleX / currentScaleX;
            float scaleY = minScaleY / currentScaleY;
            pivotX = detector.getPivotX();
            pivotY = detector.getPivotY();
            correctToBounds(scaleX, scaleY);
            zoomAnimator.start();
        }
    }

    /**
     * Convert a dp value in pixel.
     *
     * @param context The context
     * @param dp      The dp values
     *
     * @return The pixel value
     */
    protected int dpToPx(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float px = dp * metrics.density;
        // Adds 0.5 and then truncates, which rounds positive values to the nearest pixel. For
        // example, 10 dp at density 2.625 is 26.25 px, becomes 26.75, and ends up as 26.
        px = (int) (px + 0.5F);
        return (int) px;
    }

    /**
     * Hook for subclasses, called with the old and new clamped major point.
     */
    protected void onMajorPointMoved(float oldX, float oldY, float newX, float newY) {
    }

    /**
     * Hook for subclasses. isAnimation is true for per-frame values, which are relative to the
     * animation's start matrix.
     */
    protected void onScaleChanged(float scaleX, float scaleY, boolean isAnimation) {
    }

    /**
     * Sets the animation interpolator from xml resource id.
     *
     * @param context The context
     * @param resId The interpolator res id
     */
    public void setAnimationInterpolatorResource(Context context, int resId) {
        setAnimationInterpolator(AnimationUtils.loadInterpolator(context, resId));
    }

    /**
     * Listener for imageMatrix update.
     *
     * @param transform The new transformation for image bitmap.
     */
    protected void onMatrixChanged(@NonNull Matrix transform) {
    }

    @Override
    public void onScaleEnd(MultiTouchDetector detector) {
    }

    /**
     * Check if last touch was inside image bounds
     *
     * @return The touch down position inside bounds
     */
    protected boolean isTouchInsideImage() {
        return touchInsideImage;
    }

    /**
     * Set the view bound area.
     *
     * @param viewMinX The view min x
     * @param viewMinY The view min y
     * @param viewMaxX The view max x
     * @param viewMaxY The view max y
     */
    protected void setViewBounds(float viewMinX, float viewMinY, float viewMaxX, float viewMaxY) {
        viewBounds.set(viewMinX, viewMinY, viewMaxX, viewMaxY);
        // Changing the bounds immediately re-checks the image against them, and an animation may
        // start.
        settleImage();
    }

    /**
     * Hook for subclasses. During an animation, the values are the total translation since the
     * animation started.
     */
    protected void onTranslationChanged(float translateX, float translateY, boolean isAnimation) {
    }

    /**
     * Check if imageMatrix could be applied.
     *
     * @return True if it has image size
     */
    protected boolean hasImageSize() {
        return imageHeight > 0 && imageWidth > 0;
    }

    @Override
    public boolean onScaleBegin(MultiTouchDetector detector) {
        return true;
    }

    /**
     * Returns the imageMatrix to the initial imageMatrix when image has been loaded or updated.
     */
    public void restoreToInitialScale() {
        if (!zoomAnimator.isRunning()) {
            // Dividing by the current scale gives the factor that returns the image to the fitted
            // scale of 1.
            float scaleX = 1.0F / currentScaleX;
            float scaleY = 1.0F / currentScaleY;
            pivotX = detector.getPivotX();
            pivotY = detector.getPivotY();
            correctToBounds(scaleX, scaleY);
            zoomAnimator.start();
        }
    }

    @Override
    public boolean onScale(MultiTouchDetector detector) {
        switch (pinchAction) {
            case SCALE:
                // The same factor is applied to both axes, so a pinch keeps the aspect ratio. This
                // holds only while the per-axis limits stay equal.
                applyScale(detector.getScaleFactor(), detector.getScaleFactor());
                break;
        }
        return true;
    }

    @NonNull
    protected RectF getCurrentImageBounds() {
        return currentImageBounds;
    }

    /**
     * @return Current scaleX relative to the initial scale
     */
    public float getCurrentScaleX() {
        return currentScaleX;
    }

    /**
     * @return Current scaleY relative to the initial scale
     */
    public float getCurrentScaleY() {
        return currentScaleY;
    }

    public DoubleTapAction getDoubleTapAction() {
        return doubleTapAction;
    }

    @Nullable
    public Bitmap getImageBitmap() {
        Drawable drawableSrc = this.getDrawable();
        // Only a BitmapDrawable exposes a bitmap. Any other drawable yields null.
        if (drawableSrc != null && drawableSrc instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawableSrc).getBitmap();
        }
        return null;
    }

    /**
     * @return The image height
     */
    public int getImageHeight() {
        return imageHeight;
    }

    public Matrix getImageInvertMatrix() {
        // The same invertMatrix instance is refilled on every call. A caller that keeps it will
        // see later changes.
        imageMatrix.invert(invertMatrix);
        return invertMatrix;
    }

    /**
     * @return The image width
     */
    public int getImageWidth() {
        return imageWidth;
    }

    @NonNull
    protected RectF getInitialImageBounds() {
        return initialImageBounds;
    }

    /**
     * @return Initial scale to fit the view
     */
    public float getInitialScale() {
        return initialScale;
    }

    public LongPressAction getLongPressAction() {
        return longPressAction;
    }

    /**
     * Get major touch location coordinates on view.
     *
     * @return The major touch location coordinates
     */
    @NonNull
    protected PointF getMajorPoint() {
        return majorPoint;
    }

    /**
     * Get major finger point coordinates mapped to image.
     *
     * @return The major touch coordinates on image based system
     */
    @NonNull
    protected PointF getMapMajorPoint() {
        // This maps the clamped view point back through the inverse matrix into bitmap pixel
        // coordinates.
        Matrix invert = getImageInvertMatrix();
        float[] validPoint = new float[]{majorPoint.x, majorPoint.y};
        invert.mapPoints(validPoint);
        return new PointF(validPoint[0], validPoint[1]);
    }

    public PinchAction getPinchAction() {
        return pinchAction;
    }

    /**
     * @return Current touch pointers count
     */
    protected int getPointerCount() {
        return detector.getPointerCount();
    }

    public ScrollAction getScrollAction() {
        return scrollAction;
    }

    public SingleTapAction getSingleTapAction() {
        return singleTapAction;
    }

    @Override
    public void onAnimationCancel(Animator anim) {
    }

    @Override
    public void onAnimationEnd(Animator anim) {
        // Frames never touch currentScaleX/Y, so the scale change an animation makes is booked
        // here once, at its end. The pending values go back to zero because correctToBounds adds
        // to the translations in its both-axes-larger branch and expects them to start at zero.
        multiplyScale(1.0F + pendingScaleXDelta, 1.0F + pendingScaleYDelta);
        pendingTranslateX = 0.0F;
        pendingTranslateY = 0.0F;
        pendingScaleXDelta = 0.0F;
        pendingScaleYDelta = 0.0F;
        animating = false;
    }

    @Override
    public void onAnimationRepeat(Animator anim) {
    }

    @Override
    public void onAnimationStart(Animator anim) {
        // startMatrix is only a scratch copy inside correctToBounds. The real starting point of
        // the animation is taken here, from the matrix as it is when the animation starts.
        startMatrix.set(imageMatrix);
        animating = true;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Each frame rebuilds the matrix from startMatrix with the absolute progress, so frames
        // never accumulate. Translation goes first and the pivot is shifted by the same amount, so
        // the scale stays centred on the point the pivot has moved to. For example, at progress
        // 0.5 with a pending scale delta of 0.25 and a pending translation of 40 px, the frame
        // applies a scale of 1.125 and a 20 px shift.
        if (animating) {
            // Frames arriving before onAnimationStart has copied startMatrix are skipped.
            float progress = animation.getAnimatedFraction();
            float scaleX = 1.0F + pendingScaleXDelta * progress;
            float scaleY = 1.0F + pendingScaleYDelta * progress;
            float x_axis = pendingTranslateX * progress;
            float y_axis = pendingTranslateY * progress;
            imageMatrix.set(startMatrix);
            imageMatrix.postTranslate(x_axis, y_axis);
            imageMatrix.postScale(scaleX, scaleY, pivotX + x_axis, pivotY + y_axis);

            updateImageBounds();
            setImageMatrix(imageMatrix);
            if (x_axis != 0.0F || y_axis != 0.0F) {
                onTranslationChanged(x_axis, y_axis, true);
            }
            if (scaleX != 1.0F || scaleY != 1.0F) {
                onScaleChanged(scaleX, scaleY, true);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The null branch of setImageBitmap leaves imageWidth, imageHeight and the matrix
        // unchanged.
        setImageBitmap(null);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onDoubleTap(MotionEvent e1, MotionEvent e2, MotionEvent distance) {
        // The listener is notified before the configured action runs, and it is notified even when
        // the action is NONE.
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
                restoreToInitialScale();
                break;
        }
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return true;
    }

    @Override
    public boolean onFlingFromBottomToTop(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (flingListener != null) {
            flingListener.onFlingFromBottomToTop(this);
        }
        return true;
    }

    @Override
    public boolean onFlingFromLeftToRight(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (flingListener != null) {
            flingListener.onFlingFromLeftToRight(this);
        }
        return true;
    }

    @Override
    public boolean onFlingFromRightToLeft(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (flingListener != null) {
            flingListener.onFlingFromRightToLeft(this);
        }
        return true;
    }

    @Override
    public boolean onFlingFromTopToBottom(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (flingListener != null) {
            flingListener.onFlingFromTopToBottom(this);
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (longClickListener != null) {
            longClickListener.onLongPress(this);
        }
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
                restoreToInitialScale();
                break;
        }
    }

    @Override
    public boolean onLongPressUp(MotionEvent e) {
        if (longClickListener != null) {
            longClickListener.onLongPressUp(this);
        }
        return true;
    }

    @Override
    public boolean onMajorFingerDown(MotionEvent ev) {
        updateMajorPoint(ev.getX(), ev.getY());
        // The result is recorded at finger down, and isTouchInsideImage reports it until the next
        // finger down.
        touchInsideImage = isInsideImage(ev.getX(), ev.getY());
        return true;
    }

    @Override
    public boolean onMajorFingerUp(MotionEvent ev) {
        // A pinch or drag only marks the image as needing settling. Correction is deferred until
        // the finger lifts, or until a second finger goes down, and never while an animation is
        // running.
        if (needsSettle && !zoomAnimator.isRunning()) {
            needsSettle = false;
            settleImage();
        }
        updateMajorPoint(ev.getX(), ev.getY());
        return true;
    }

    @Override
    public boolean onMajorScroll(MotionEvent e2, MotionEvent move, float distanceX, float distanceY) {
        updateMajorPoint(move.getX(), move.getY());
        return true;
    }

    @Override
    public boolean onMinorFingerDown(MotionEvent ev) {
        if (needsSettle && !zoomAnimator.isRunning()) {
            needsSettle = false;
            settleImage();
        }
        return true;
    }

    @Override
    public boolean onMinorFingerUp(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        switch (scrollAction) {
            case SINGLE_POINTER_DRAG:
                if (e2.getPointerCount() == 1) {
                    // translateImage is given the negated scroll distances. A scroll only moves
                    // the image when its pointer count matches the configured scroll action.
                    translateImage(-distanceX, -distanceY);
                }
                break;
            case MULTIPLE_POINTERS_DRAG:
                if (e2.getPointerCount() > 1) {
                    translateImage(-distanceX, -distanceY);
                }
                break;
        }

        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public void onSingleTap(MotionEvent e1, MotionEvent e2) {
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
                restoreToInitialScale();
                break;
        }
    }

    @Override
    protected void onSizeChanged(int viewWidth, int viewHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(viewWidth, viewHeight, oldWidth, oldHeight);
        viewBounds.set(0.0F, 0.0F, viewWidth, viewHeight);
        // The fit is forced because the fitted scale depends on the view size. Any zoom or pan in
        // progress is reset to the fitted state.
        fitImageToView(true, viewWidth, viewHeight);
    }

    @Override
    public boolean onTap(MotionEvent event, MotionEvent e) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event is consumed. Gesture handling is left entirely to the detector.
        detector.onTouchEvent(ev);
        // Returning true keeps the view receiving the rest of the gesture.
        return true;
    }

    /**
     * Set zoom animation duration.
     *
     * @param animationDuration The animation duration. (min 0)
     */
    public void setAnimationDuration(int animationDuration) {
        // Negative durations are clamped to 0.
        int clamped = animationDuration < 0 ? 0 : animationDuration;
        zoomAnimator.setDuration((long) clamped);
    }

    /**
     * Sets the animation interpolator.
     *
     * @param interpolator The interpolator
     */
    public void setAnimationInterpolator(Interpolator interpolator) {
        zoomAnimator.setInterpolator(interpolator);
    }

    /**
     * Set the damping level applied when trying to go out of image bounds during gestures
     *
     * @param dampingLevel The damping level (from 1 to 5)
     */
    public void setDampingLevel(int dampingLevel) {
        // Levels are limited to 1..5. A level of 1 divides by 1, so it applies no damping.
        if (dampingLevel < 1) {
            dampingLevel = 1;
        } else {
            if (dampingLevel > 5) {
                dampingLevel = 5;
            }
        }
        this.dampingLevel = dampingLevel;
    }

    /**
     * Set double tap action.
     *
     * @param doubleTapAction The double tap action
     */
    public void setDoubleTapAction(DoubleTapAction doubleTapAction) {
        this.doubleTapAction = doubleTapAction;
    }

    /**
     * Set the fling slop used by the gesture detector.
     *
     * @param minVelocityPerSecond The minimum velocity
     */
    public void setFlingSlop(float minVelocityPerSecond) {
        detector.setFlingSlop(minVelocityPerSecond);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // A null bitmap clears the image but keeps the previous size and matrix.
        if (bm != null) {
            updateImageSize(bm.getWidth(), bm.getHeight());
            fitImageToView(false, getWidth(), getHeight());
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The intrinsic size of the drawable is used as the image size.
        if (drawable != null) {
            updateImageSize(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            fitImageToView(false, getWidth(), getHeight());
        }
    }

    /**
     * 设置长按动作
     *
     * @param longPressAction The long click action
     */
    public void setLongPressAction(LongPressAction longPressAction) {
        this.longPressAction = longPressAction;
        detector.setLongPressEnabled(longClickListener != null || longPressAction != LongPressAction.NONE);
    }

    /**
     * Set long press gesture timeout in millisecond.
     *
     * @param longPressTimeout The long press timeout
     */
    public void setLongPressTimeout(int longPressTimeout) {
        detector.setLongPressTimeout(longPressTimeout);
    }

    /**
     * Set the maximum zoom scale available for X, Y.
     *
     * @param maxScale The maximum scale value (min 1)
     */
    public void setMaxScale(float maxScale) {
        setMaxScaleX(maxScale);
        setMaxScaleY(maxScale);
    }

    /**
     * Set the maximum zoom scale available for X axis. (min 1)
     *
     * @param maxScaleX The maximum scale value of X axis
     */
    public void setMaxScaleX(float maxScaleX) {
        // A maximum below 1 is raised to 1, so the fitted size is always allowed.
        this.maxScaleX = maxScaleX < 1.0F ? 1.0F : maxScaleX;
    }

    /**
     * Set the maximum zoom scale available for Y axis. (min 1)
     *
     * @param maxScaleY The maximum scale value of y axis
     */
    public void setMaxScaleY(float maxScaleY) {
        this.maxScaleY = maxScaleY < 1.0F ? 1.0F : maxScaleY;
    }

    /**
     * Set the minimum zoom scale available for X, Y.
     *
     * @param minScale The minimum scale value (max 1)
     */
    public void setMinScale(float minScale) {
        setMinScaleX(minScale);
        setMinScaleY(minScale);
    }

    /**
     * Set the minimum zoom scale available for X axis. (max 1)
     *
     * @param minScaleX The minimum scale value of X axis
     */
    public void setMinScaleX(float minScaleX) {
        // Values above 1, and zero or negative values, fall back to 1. A minimum of 1 means the
        // image can never be shrunk below the fitted size.
        this.minScaleX = minScaleX > 1.0F || minScaleX <= 0.0F ? 1.0F : minScaleX;
    }

    /**
     * Set the minimum zoom scale available for Y axis. (max 1)
     *
     * @param minScaleY The minimum scale value of Y axis
     */
    public void setMinScaleY(float minScaleY) {
        this.minScaleY = minScaleY > 1.0F || minScaleY <= 0.0F ? 1.0F : minScaleY;
    }

    /**
     * Set fling listener.
     *
     * @param flingListener The direction fling listener
     */
    public void setOnDirectionFlingListener(DirectionFlingListener flingListener) {
        this.flingListener = flingListener;
    }

    /**
     * Set double click listener.
     *
     * @param doubleClickListener The double click listener
     */
    public void setOnDoubleClickListener(DoubleClickListener doubleClickListener) {
        this.doubleClickListener = doubleClickListener;
    }

    /**
     * Set long click listener.
     *
     * @param longClickListener The long click listener
     */
    public void setOnLongClickListener(LongClickListener longClickListener) {
        // Long-press detection is needed when either a listener or a long-press action is present.
        detector.setLongPressEnabled(longClickListener != null || longPressAction != LongPressAction.NONE);
        this.longClickListener = longClickListener;
    }

    /**
     * Set single click listener.
     *
     * @param singleClickListener The single click listener
     */
    public void setOnSingleClickListener(SingleClickListener singleClickListener) {
        this.singleClickListener = singleClickListener;
    }

    public void setPinchAction(PinchAction pinchAction) {
        this.pinchAction = pinchAction;
    }

    public void setScrollAction(ScrollAction scrollAction) {
        this.scrollAction = scrollAction;
    }

    public void setSingleTapAction(SingleTapAction singleTapAction) {
        this.singleTapAction = singleTapAction;
    }

    /**
     * Set zoom in scale step size for X and Y step by step.
     *
     * @param zoomInStepSize The zoom in step size value (min 1)
     */
    public void setZoomInStepSize(float zoomInStepSize) {
        setZoomInStepSizeX(zoomInStepSize);
        setZoomInStepSizeY(zoomInStepSize);
    }

    /**
     * Set zoom in scale step size for X axis step by step. (min 1)
     *
     * @param zoomInStepSizeX The zoom in scale step size value for X axis
     */
    public void setZoomInStepSizeX(float zoomInStepSizeX) {
        // A zoom-in step below 1 is raised to 1, so a step never shrinks the image.
        this.zoomInStepSizeX = zoomInStepSizeX < 1.0F ? 1.0F : zoomInStepSizeX;
    }

    /**
     * Set zoom in scale step size for Y axis step by step. (min 1)
     *
     * @param zoomInStepSizeY The zoom in scale step size value for Y axis
     */
    public void setZoomInStepSizeY(float zoomInStepSizeY) {
        this.zoomInStepSizeY = zoomInStepSizeY < 1.0F ? 1.0F : zoomInStepSizeY;
    }

    /**
     * Set zoom out scale step for X and Y step by step.
     *
     * @param zoomOutStepSize The zoom out scale step value (max 1)
     */
    public void setZoomOutStepSize(float zoomOutStepSize) {
        setZoomOutStepSizeX(zoomOutStepSize);
        setZoomOutStepSizeY(zoomOutStepSize);
    }

    /**
     * Set zoom out scale step for X axis step by step. (max 1)
     *
     * @param zoomOutStepSizeX The zoom out scale step value of X axis
     */
    public void setZoomOutStepSizeX(float zoomOutStepSizeX) {
        // A zoom-out step must lie in (0, 1]. Anything else becomes 1, which means no change.
        this.zoomOutStepSizeX = zoomOutStepSizeX > 1.0F || zoomOutStepSizeX <= 0.0F ? 1.0F : zoomOutStepSizeX;
    }

    /**
     * Set zoom out scale step for Y axis step by step. (max 1)
     *
     * @param zoomOutStepSizeY The zoom out scale step value of Y axis
     */
    public void setZoomOutStepSizeY(float zoomOutStepSizeY) {
        this.zoomOutStepSizeY = zoomOutStepSizeY > 1.0F || zoomOutStepSizeY <= 0.0F ? 1.0F : zoomOutStepSizeY;
    }

    public interface DirectionFlingListener {

        /**
         *
         * @param view The view that fling from left to Right
         *
         */
        void onFlingFromLeftToRight(GestureImageView view);

        /**
         *
         * @param view The view that fling from RightToLeft
         *
         */
        void onFlingFromRightToLeft(GestureImageView view);

        /**
         *
         * @param view The view that fling from BottomToTop
         *
         */
        void onFlingFromBottomToTop(GestureImageView view);

        /**
         *
         * @param view The view that fling from TopToBottom
         *
         */
        void onFlingFromTopToBottom(GestureImageView view);
    }

    /**
     * Use this to notify the view is double clicked
     * 使用它来通知视图被双击。
     */
    public interface DoubleClickListener {

        /**
         * @param view The view that was double clicked
         */
        void onDoubleClick(GestureImageView view);
    }

    /**
     * 使用它来通知视图被按下
     */
    public interface SingleClickListener {

        /**
         * @param view The view that was single clicked
         */
        void onSingleClick(GestureImageView view);
    }

    public interface LongClickListener {

        /**
         *
         * @param view The view whose long press was released
         *
         */
        void onLongPressUp(GestureImageView view);

        /**
         *
         * @param view The view that was long pressed
         *
         */
        void onLongPress(GestureImageView view);
    }

    public enum PinchAction {
        NONE(0), SCALE(1);

        private int mAction;

        PinchAction(int action) {
            mAction = action;
        }

        /**
         * Integer codes other than the defined ones map to NONE. This overloads the name-based
         * valueOf with one taking the code read in readAttributes.
         */
        public static PinchAction valueOf(int value) {
            switch (value) {
                case 1:
                    return SCALE;
                default:
                    return NONE;
            }
        }

        public int value() {
            return mAction;
        }
    }

    public enum ScrollAction {
        NONE(0), SINGLE_POINTER_DRAG(1), MULTIPLE_POINTERS_DRAG(2);

        private int mAction;

        ScrollAction(int action) {
            mAction = action;
        }

        /**
         * Integer codes other than 1 and 2 map to NONE.
         */
        public static ScrollAction valueOf(int value) {
            switch (value) {
                case 1:
                    return SINGLE_POINTER_DRAG;
                case 2:
                    return MULTIPLE_POINTERS_DRAG;
                default:
                    return NONE;
            }
        }

        public int value() {
            return mAction;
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

        /**
         * Integer codes outside 1..5 map to NONE.
         */
        public static LongPressAction valueOf(int value) {
            switch (value) {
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
                default:
                    return NONE;
            }
        }

        public int value() {
            return mAction;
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

        /**
         * Integer codes outside 1..5 map to NONE.
         */
        public static DoubleTapAction valueOf(int value) {
            switch (value) {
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
                default:
                    return NONE;
            }
        }

        public int value() {
            return mAction;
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

        /**
         * Integer codes outside 1..5 map to NONE.
         */
        public static SingleTapAction valueOf(int value) {
            switch (value) {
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
                default:
                    return NONE;
            }
        }

        public int value() {
            return mAction;
        }
    }

}
