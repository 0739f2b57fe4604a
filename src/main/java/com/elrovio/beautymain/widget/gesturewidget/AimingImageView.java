package com.elrovio.beautymain.widget.gesturewidget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elrovio.beautyplus.R;

/**
 * ImageView that lets the user aim at a point of the image with one finger.
 * When the finger is lifted, a circle around the aimed point is drawn into a mask bitmap
 * (in image coordinates) and the result is reported to an {@link AimingListener}.
 */

public class AimingImageView extends AbsWindowImageView {

    /**
     * Listener of aiming actions
     */
    public interface AimingListener {

        /**
         * Called when the major finger goes down and an aiming action starts
         */
        void onAimingStarted();

        /**
         * Called at the end of an aiming action, after {@link #onAimingCaptured(Bitmap, PointF, float)}
         */
        void onAimingFinished();

        /**
         * Called when the major finger is lifted and the aimed circle has been drawn into the mask.
         *
         * @param image     Mask bitmap
         * @param aimP      Aimed point relative to the image size. Values on range [0..1]
         * @param aimRot    Radius of the aimed circle relative to the image width
         */
        void onAimingCaptured(@Nullable Bitmap image, @NonNull PointF aimP, float aimRot);
    }

    /**
     * Custom drawer for the aim point view
     */
    public interface AimPointDrawer {

        /**
         * @param canvasOverlay     Canvas to draw to
         * @param pen               Paint to use
         * @param color             Color of the aim point
         * @return                  True if you processed the painting. False if you don't, so the
         *                          ImageView uses a default drawer
         */
        boolean drawCustomAimPoint(@NonNull Canvas canvasOverlay, @NonNull Paint pen, int color, float radius, float padding, float phase, float strokeWidth);
    }


    private static final float MAX_MASK_ALPHA = 1.0f;
    private static final int DEFAULT_MASK_COLOR = Color.WHITE;
    private static final int DEFAULT_AIM_POINT_COLOR = Color.WHITE;
    private static final float DEFAULT_AIM_POINT_RADIUS_DP = 20;
    private static final float DEFAULT_AIM_POINT_STROKE_WIDTH_DP = 2f;
    private static final boolean DEFAULT_AIMING_ENABLED = true;
    private static final boolean DEFAULT_SHOW_AIM_POINT = true;
    private static final boolean DEFAULT_SHOW_MASK = false;


    /**
     * Buffer for the mask bitmap
     */
    @SuppressWarnings("NullableProblems")
    @NonNull
    private MaskBitmapHolder maskBuffer = new MaskBitmapHolder();

    /**
     * Pen to draw the aimed circles into the mask
     */
    @SuppressWarnings("NullableProblems")
    @NonNull
    private Paint aimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Set once initialization is done; from then on the mask buffer is resized whenever a new image is set
     */
    private boolean maskInitialized;

    /**
     * By default this ImageView uses a simple visual drawer for the aim area, but you can define your own custom one
     */
    @Nullable
    private AimPointDrawer customAimPointDrawer;

    /**
     * Alpha for the mask (the covered area). Must be a value between 0 and 255
     */
    private int maskAlpha;

    /**
     * Color for the mask (the covered area). Must be a color only (see {@link #maskAlpha} for transparency)
     */
    private int maskColor;

    /**
     * Listener to react to aiming actions
     */
    private AimingListener aimingListener;

    /**
     * If false, touches do not start or finish aiming actions
     */
    private boolean aimingEnabled;

    /**
     * Internal state variable. True while an aiming action is in progress; it is cancelled by
     * a second finger, a long press, scaling or translating
     */
    private boolean aiming;

    /**
     * Indicates that the mask bitmap is drawn over the image
     */
    private boolean maskShown;

    /**
     * Set when the major finger is lifted, so the mask is drawn on the next overlay draw
     */
    private boolean maskDirty;

    // region Constructors

    /**
     * {@inheritDoc}
     */
    public AimingImageView(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * {@inheritDoc}
     */
    public AimingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * {@inheritDoc}
     */
    public AimingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * {@inheritDoc}
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AimingImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }
    // endregion


    /**
     * {@inheritDoc}
     * <p>
     * As soon as scaling or translate is done, an active aiming action
     * is internally cancelled
     */
    @Override
    protected void notifyScale(float factor, float totalFactor, boolean totalChange) {
        super.notifyScale(factor, totalFactor, totalChange);
        aiming = false;
    }

    /**
     * {@inheritDoc}
     * <p>
     * As soon as scaling or translate is done, an active aiming action
     * is internally cancelled
     */
    @Override
    protected void notifyTranslate(float totalX, float totalY, boolean totalChange) {
        super.notifyTranslate(totalX, totalY, totalChange);
        aiming = false;
    }


    /**
     * {@inheritDoc}
     * Draws the mask bitmap over the image once after an aiming action, if the mask is shown
     */
    @Override
    protected void onDrawOverlay(@NonNull Canvas canvasOverlay) {
        super.onDrawOverlay(canvasOverlay);
        @Nullable Bitmap maskBitmap = maskBuffer.getBitmap();
        if (maskBitmap != null && maskShown) {
            // The mask is drawn in only one overlay pass after a lift. Later passes skip it until
            // maskDirty is set again.
            if (maskDirty) {
                // The image matrix maps image coordinates to the view, so the image-sized mask
                // lines up with the displayed image at any zoom.
                canvasOverlay.drawBitmap(maskBitmap, getImageMatrix(), null);
                maskDirty = false;
            }
        }
    }

    /**
     * @return the mask bitmap of the buffer
     */
    public Bitmap getMaskBitmap() {
        return maskBuffer.getBitmap();
    }

    /**
     * @return the result of {@link #animateToFit()}
     */
    public boolean animateZoomInToMax() {
        return animateToFit();
    }

    /**
     * @return True if the mask is shown
     */
    public boolean animateZoomOutStep() {
        return maskShown;
    }


    /**
     * {@inheritDoc}
     * <p>
     * Deactivates aiming
     */
    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
        aiming = false;
        invalidate();
    }

    /**
     * {@inheritDoc}
     * <p>
     * Starts an aiming action
     */
    @Override
    public boolean onMajorFingerDown(MotionEvent e) {
        boolean ret = super.onMajorFingerDown(e);
        // Cleared on touch down so the mask is not drawn while a new gesture is in progress.
        maskDirty = false;
        if (aimingEnabled) {
            // Touches that start outside the image never begin an aiming action.
            if (isTouchInBounds()) {
                aiming = true;
                if (aimingListener != null) {
                    aimingListener.onAimingStarted();
                }
                invalidate();
            }
        }
        return ret;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Finishes an aiming action: the aimed circle is drawn into the mask and reported to the listener
     */
    @Override
    public boolean onMajorFingerUp(MotionEvent e) {
        boolean ret = super.onMajorFingerUp(e);
        // This is set on every lift, even when aiming is disabled or the touch is off the image. A
        // shown mask is then redrawn on the next overlay pass.
        maskDirty = true;
        if (aimingEnabled) {
            // Aiming is cleared by a second finger, a long press, scaling or translating, so a
            // lift after a pinch or pan reports nothing.
            if (isTouchInBounds() && aiming) {

                // The circle is drawn into the mask before the callback, so the bitmap passed to
                // onAimingCaptured already contains it.
                animateZoomOutToMin();

                if (aimingListener != null) {
                    //Point and radius are relative to the image size
                    PointF aimPoint = clampToBounds(getMajorPoint().x, getMajorPoint().y);
                    float aimRot = snapRotation(getFocusRadius());

                    // Callback it
                    aimingListener.onAimingCaptured(
                            maskBuffer.getBitmap(),
                            aimPoint,
                            aimRot);

                    // This is only called when a listener is set, and always right after
                    // onAimingCaptured.
                    aimingListener.onAimingFinished();
                }
                invalidate();
            }
        }
        return ret;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Cancels aiming
     */
    @Override
    public boolean onMinorFingerDown(MotionEvent e) {
        //Once a second finger is added the aiming is cancelled
        aiming = false;
        return super.onMinorFingerDown(e);
    }

    /**
     * {@inheritDoc}
     * <p>
     * Cancels aiming
     */
    @Override
    public boolean onMinorFingerUp(MotionEvent e) {
        //Once a second finger is lost the aiming is cancelled
        aiming = false;
        return super.onMinorFingerUp(e);
    }

    // region Public properties

    /**
     * @see #setFocusColor(int)
     */
    public void setAimPointColor(int color) {
        setFocusColor(color);
    }

    /**
     * @see #setFocusRadius(float)
     */
    public void setAimPointRadius(float radius) {
        setFocusRadius(radius);
    }

    /**
     * @see #setFocusStrokeWidth(float)
     */
    public void setAimPointStrokeWidth(float strokeWidth) {
        setFocusStrokeWidth(strokeWidth);
    }

    /**
     * Enables (or disables) aiming actions
     *
     * @param on True for enabled
     */
    public void setAimingEnabled(boolean on) {
        aimingEnabled = on;
        invalidate();
    }

    /**
     * Custom drawers can be set to draw the aim point.
     * If null, the default drawing is used
     *
     * @param drawer Custom drawer (or null to disable)
     */
    public void setCustomAimPointAppearanceDrawer(@Nullable AimPointDrawer drawer) {
        customAimPointDrawer = drawer;
        invalidate();
    }


    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Field initializers run only after the super constructor returns, so a setImage call made
        // from the super constructor would see a null maskBuffer. The flag stays false until init
        // finishes, which skips the resize in that case.
        if (maskInitialized) {
            maskBuffer.resize(getImageWidth(), getImageHeight());
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (maskInitialized) {
            maskBuffer.resize(getImageWidth(), getImageHeight());
        }
    }

    /**
     * Sets the alpha for the mask color
     *
     * @param alpha Alpha on range [0..1]
     */
    public void setMaskAlpha(float alpha) {
        // Out-of-range input is clamped instead of rejected, so -0.2 becomes 0 and 1.5 becomes 1.
        if (alpha > MAX_MASK_ALPHA) {
            alpha = MAX_MASK_ALPHA;
        } else if (alpha < 0) {
            alpha = 0;
        }
        // The alpha is truncated, not rounded. For example, 0.5 gives 127 and 1.0 gives 255.
        maskAlpha = (int) (alpha * 255);
        invalidate();
    }


    /**
     * Sets the color for the mask; its alpha is replaced by the mask alpha
     *
     * @param color Color
     */
    public void setMaskColor(@ColorInt int color) {
        maskColor = color;
        invalidate();
    }

    /**
     * Callback for aiming actions
     *
     * @param listener Listener (nullable)
     */
    public void setOnAimingListener(@Nullable AimingListener listener) {
        aimingListener = listener;
    }

    /**
     * See focus circle.<br/>
     * @see #setShowFocus(boolean)
     */
    public void setShowAimPoint(boolean on) {
        setShowFocus(on);
    }

    /**
     * See focus circle change anim.<br/>
     * @see #setShowFocusChangeAnim(boolean)
     */
    public void setShowAimPointChangeAnim(boolean on) {
        setShowFocusChangeAnim(on);
    }

    /**
     * Shows (or hides) the mask bitmap over the image
     *
     * @param on True for enabling mask
     */
    public void setShowMask(boolean on) {
        // No invalidate is issued here. The change only shows once the mask is marked dirty and
        // the overlay is drawn again.
        maskShown = on;
    }

    /**
     * @see #setFocusWithAnim(float, boolean)
     */
    public void setAimPointAlpha(float alpha, boolean showAnim) {
        setFocusWithAnim(alpha, showAnim);
    }

    // endregion


    @Override
    protected void drawFocusCircle(@NonNull Canvas canvas, @NonNull Paint paint, int color, float radius, float padding, float phase, float strokeWidth) {
        // Short-circuit evaluation means a null drawer is never called, and the default circle is
        // drawn instead.
        boolean customDrawFinished = customAimPointDrawer != null &&
                customAimPointDrawer.drawCustomAimPoint(canvas, paint, color, radius, padding, phase, strokeWidth);
        if (!customDrawFinished) {
            // Default drawing
            super.drawFocusCircle(canvas, paint, color, radius, padding, phase, strokeWidth);
        }
    }

    /**
     * Draws a circle of the focus radius around the major point into the mask bitmap,
     * in image coordinates
     */
    private void animateZoomOutToMin() {
        Canvas canvas = maskBuffer.getCanvas();
        // Without a canvas nothing is drawn, but the listener still receives whatever bitmap the
        // buffer returns, which may be null.
        if (canvas != null) {
            maskBuffer.clear();

            // The product of both scales converts view pixels to image pixels. For example, an
            // initial scale of 0.5 and a current zoom of 2 give 1.0, so a 40 px focus radius stays
            // 40 image pixels; a zoom of 1 gives 0.5 and an 80 px radius in the mask.
            float viewToDrawScale = getCurrentScale() * getInitialScale();


            float focusRadius = getFocusRadius();
            focusRadius /= viewToDrawScale;

            Matrix imageInvertMatrix = getImageInvertMatrix();
            // The major point is in view coordinates. The inverse image matrix maps it into image
            // pixel coordinates, where the mask is drawn.
            float[] imagePoint = {getMajorPoint().x,getMajorPoint().y};
            imageInvertMatrix.mapPoints(imagePoint);


            aimPaint.setColor(maskColor);
            // The alpha must be set after the color, because Paint.setColor also replaces the
            // alpha with the color's own alpha. Swapping the two lines would let the mask color's
            // alpha win over maskAlpha.
            aimPaint.setAlpha(maskAlpha);
            canvas.drawCircle(
                    imagePoint[0],
                    imagePoint[1],
                    focusRadius, aimPaint);
        }
    }



    /**
     * Maps the given view coordinates into the image and divides them by the image size
     *
     * @param x Given X position
     * @param y Given Y position
     * @return A point relative to the image size, or (0, 0) if there is no image
     */
    @NonNull
    private PointF clampToBounds(float x, float y) {
        PointF result = new PointF(0, 0);
        if (hasImage()) {
            Matrix inverse = getImageInvertMatrix();
            float[] arr = {x, y};
            inverse.mapPoints(arr);
            // The result is not clamped. It stays within [0..1] only when the point lies on the
            // image. For example, a mapped x of 250 on a 1000 px wide image gives 0.25.
            result.set(
                    arr[0] / getImageWidth(),
                    arr[1] / getImageHeight());
        }
        return result;
    }

    /**
     * Converts a radius in view dimensions to a radius relative to the image width
     *
     * @param craftedRadius Radius in view dimensions
     * @return Radius relative to the image width, or 0 if there is no image
     */
    private float snapRotation(float craftedRadius) {
        float aimRot = 0f;
        if (hasImage()) {
            int imageWidth = getImageWidth();

            // Same conversion as in animateZoomOutToMin, so the reported radius matches the circle
            // drawn into the mask. For example, a 40 px radius at a combined scale of 0.5 is 80
            // image pixels; on a 1000 px wide image that reports 0.08.
            float densityScale = craftedRadius / (getCurrentScale() * getInitialScale());
            aimRot = densityScale / imageWidth;
        }
        return aimRot;
    }

    private float getCurrentScale() {
        // The X and Y scales are averaged into one factor; with uniform zoom this equals either of
        // them.
        return (getCurrentScaleX() + getCurrentScaleY()) / 2f;
    }

    /**
     * To be called from every constructor
     *
     * @param attrs To find custom attributes
     */
    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {

        // Custom attributes
        if (attrs != null) {
            TypedArray attributeArray = context.obtainStyledAttributes(attrs, R.styleable.AimingImageView);

            // With a default of 1, an unset attribute gives a fully opaque mask.
            setMaskAlpha(attributeArray.getFraction(R.styleable.AimingImageView_aim_maskAlpha, 1, 1, 1));
            setMaskColor(attributeArray.getColor(R.styleable.AimingImageView_aim_maskColor, DEFAULT_MASK_COLOR));
            setAimingEnabled(attributeArray.getBoolean(R.styleable.AimingImageView_aim_enabled, DEFAULT_AIMING_ENABLED));
            setShowMask(attributeArray.getBoolean(R.styleable.AimingImageView_aim_showMask, DEFAULT_SHOW_MASK));
            setAimPointColor(attributeArray.getColor(R.styleable.AimingImageView_aim_pointColor,DEFAULT_AIM_POINT_COLOR));
            setAimPointRadius(attributeArray.getDimension(R.styleable.AimingImageView_aim_pointRadius, dpToPx(context, DEFAULT_AIM_POINT_RADIUS_DP)));
            setAimPointStrokeWidth(attributeArray.getDimension(R.styleable.AimingImageView_aim_pointStrokeWidth, dpToPx(context, DEFAULT_AIM_POINT_STROKE_WIDTH_DP)));
            setShowAimPoint(attributeArray.getBoolean(R.styleable.AimingImageView_aim_showAimPoint, DEFAULT_SHOW_AIM_POINT));
            // The TypedArray must be recycled once all attributes have been read, and none may be
            // read after this call.
            attributeArray.recycle();
        } else {
            setMaskAlpha(MAX_MASK_ALPHA);
            setMaskColor(DEFAULT_MASK_COLOR);
            setAimingEnabled(DEFAULT_AIMING_ENABLED);
        }

        //Defaults
        maskDirty = false;

        // This is set before the first resize so that any image set afterwards keeps the mask
        // sized to the image.
        maskInitialized = true;

        // The mask bitmap has the size of the image
        maskBuffer.resize(getImageWidth(),getImageHeight());
    }

}
