/*
 * Draws a brush-size circle over an image that is centred and fitted inside the view. startStroke
 * and extendStroke move the circle with the finger. In parallel they build drawPath in image
 * coordinates by mapping each touch through invertMatrix and removing the margin around the fitted
 * image. The circle itself stays in view coordinates and is clipped to clipRect, the on-screen
 * rectangle of the image. imageRatio, imageScale and the offset ratios feed updateImageSize and
 * updateClipRect, which rerun when one of them changes.
 */
package com.elrovio.beautymain.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.renvozo.library.util.display.DensityUtil;

public class UpShowView extends View {

    private Paint strokePaint;
    private Paint fillPaint;
    private float touchX;
    private float touchY;
    /**
     * drawingPath and showingCircle choose what onDraw paints, and drawingPath wins when both are
     * true; every method that changes one of them sets both.
     */
    private boolean drawingPath = false;
    private boolean showingCircle = false;
    /**
     * Created lazily by fadeOut and reused for every later fade.
     */
    private ValueAnimator animator;
    protected float circleRadius;
    protected Matrix imageMatrix = new Matrix();
    protected Matrix invertMatrix = new Matrix();
    /**
     * Last accepted stroke point and the newest touch, both in image coordinates; startPoint is
     * the control point of the next curve.
     */
    float[] startPoint = new float[2];
    float[] endPoint = new float[2];
    private Rect magnifierRect = new Rect();
    private float offsetX = 0;
    private float offsetY = 0;
    private boolean showMagnifierPath = true;

    public UpShowView(Context context) {
        super(context);
        initPaints();
    }

    public UpShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public UpShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Image shift as a fraction of the view size; updateClipRect moves the image by half of it, so
     * a value of 1 moves it by half the view width or height.
     */
    protected float offsetRatioX = 0;
    protected float offsetRatioY = 0;
    
    /**
     * Image width divided by height; it stays 0 until setImageRatio is called, and while it is 0
     * updateImageSize does nothing.
     */
    private float imageRatio = 0;
    protected float imageScale = 1;

    protected Rect clipRect = new Rect();

    /**
     * Size of the fitted image in view pixels at scale 1; both stay 0 until updateImageSize has a
     * view size and a ratio.
     */
    protected float imageHeight = 0;
    protected float imageWidth = 0;

    protected void initPaints() {
        if (isInEditMode()) {
            return;
        }
        // circleRadius starts at the dip2px value for 10, and the pen stroke is twice that, so the
        // stroke width equals the circle diameter.
        float dimen = DensityUtil.dip2px(10.0F);
        circleRadius = dimen;
        path = new Path();
        drawPath = new Path();

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(0xffffffff);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(DensityUtil.getDensity() * 2);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0xffffffff);
        // 51 is the resting fill alpha; fadeOut scales down from it and restores it at the end.
        fillPaint.setAlpha(51);
        fillPaint.setAntiAlias(true);

        penPaint = new Paint();
        penPaint.setAntiAlias(true);
        penPaint.setDither(false);
        penPaint.setColor(0x80ffffff);
        penPaint.setStyle(Paint.Style.STROKE);
        penPaint.setStrokeJoin(Paint.Join.ROUND);
        penPaint.setStrokeCap(Paint.Cap.ROUND);
        penPaint.setStrokeWidth(2 * dimen);
    }


    protected Paint penPaint;
    protected Path path;
    protected Path drawPath;

    public void startStroke(float x, float y) {
        drawingPath = true;
        showingCircle = false;
        startPoint[0] = x;
        startPoint[1] = y;
        // Maps the touch into image coordinates, then subtracts half the unused view size: a
        // 1920-high view holding a 1440-high image shifts y by 240.
        invertMatrix.mapPoints(startPoint);
        //中心裁剪的原因会导致图片和view不对其
        startPoint[0] -= (getWidth() - imageWidth) * 0.5f;
        startPoint[1] -= (getHeight() - imageHeight) * 0.5f;
        // Each stroke starts a fresh path, so the previous stroke's drawPath is discarded here.
        drawPath.reset();

        drawPath.moveTo(startPoint[0], startPoint[1]);
        touchX = x;
        touchY = y;
        postInvalidate();
    }

    public void extendStroke(float x, float y) {
        // Ending a running fade runs its end listener at once, which resets the alphas and clears
        // drawingPath, so this has to happen before the flags are set again below.
        if (animator != null && animator.isRunning()) {
            animator.end();
        }
        drawingPath = true;
        showingCircle = false;
        endPoint[0] = x;
        endPoint[1] = y;

        invertMatrix.mapPoints(endPoint);
        //中心裁剪的原因会导致图片和view不对其
        endPoint[0] -= (getWidth() - imageWidth) * 0.5f;
        endPoint[1] -= (getHeight() - imageHeight) * 0.5f;

        // The 3-unit threshold in image coordinates drops jitter; until it is crossed, startPoint
        // stays put and the next touch is measured from it.
        float dx = Math.abs(endPoint[0] - startPoint[0]);
        float dy = Math.abs(endPoint[1] - startPoint[1]);
        if (dx >= 3 || dy >= 3) {
            // Smooths the stroke by using the previous point as control and ending at the
            // midpoint: from (100, 200) to (140, 220) the curve ends at (120, 210), and the next
            // curve starts there.
            drawPath.quadTo(startPoint[0], startPoint[1], (endPoint[0] + startPoint[0]) / 2, (endPoint[1] + startPoint[1]) / 2);
            startPoint[0] = endPoint[0];
            startPoint[1] = endPoint[1];
        }

        // The circle position has its own 3-pixel threshold, measured in view coordinates.
        dx = Math.abs(x - touchX);
        dy = Math.abs(y - touchY);
        if (dx >= 3 || dy >= 3) {
            touchX = x;
            touchY = y;
        }
        invalidate();
    }


    /**
     * Fades the circle over 500 ms by scaling the stroke alpha from 255 and the fill alpha from 51
     * toward 0; halfway through they are 127 and 25. A call while a fade is running does nothing.
     */
    public void fadeOut() {
        if (animator == null) {
            animator = ValueAnimator.ofFloat(1f, 0f);
            animator.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();
                strokePaint.setAlpha((int) (255f * value));
                fillPaint.setAlpha((int) (51f * value));
                invalidate();
            });
            animator.setDuration(500);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Restores the full alphas for the next stroke and clears both flags, so
                    // nothing is drawn once the fade finishes.
                    strokePaint.setAlpha(255);
                    fillPaint.setAlpha(51);
                    drawingPath = false;
                    showingCircle = false;
                    postInvalidate();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }

        if (!animator.isRunning()) {
            animator.start();
        }
    }


    public void showCircle() {
        drawingPath = false;
        showingCircle = true;
        postInvalidate();
    }

    public void hideCircle() {
        drawingPath = false;
        showingCircle = false;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // During a stroke the circle follows the last accepted touch and is clipped to the image
        // on screen. Otherwise showingCircle draws an unclipped circle at the view centre. The
        // fill goes first so the ring sits on top.
        if (drawingPath) {
            canvas.save();
            canvas.clipRect(clipRect);
            canvas.drawCircle(touchX, touchY, circleRadius, fillPaint);
            canvas.drawCircle(touchX, touchY, circleRadius, strokePaint);
            canvas.restore();
        } else if (showingCircle) {
            canvas.drawCircle(getCenterX(), getCenterY(), circleRadius, fillPaint);
            canvas.drawCircle(getCenterX(), getCenterY(), circleRadius, strokePaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The image size comes first because the clip rectangle is built from it.
        updateImageSize(w, h);
        updateClipRect();
    }

    /**
     * Fits the image ratio inside the view: a 1080 x 1920 view has ratio 0.5625, so an image of
     * ratio 0.75 fills the width at 1080 x 1440. Once both sizes are non-zero they are kept, even
     * for a later view size or ratio.
     */
    private void updateImageSize(int width, int height) {
        if (width == 0 || height == 0 || imageRatio == 0) {
            return;
        }
        if (imageHeight != 0 && imageWidth != 0) {
            return;
        }
        float cr = width * 1f / height;
        if (cr > imageRatio) {
            imageHeight = height;
            imageWidth = height * imageRatio;
        } else {
            imageWidth = width;
            imageHeight = width / imageRatio;
        }
    }

    /**
     * Integer division, so an odd width of 1081 gives 540.
     */
    private float getCenterX() {
        return this.getWidth() / 2;
    }

    private float getCenterY() {
        return this.getHeight() / 2;
    }

    public void setImageRatio(float imageRatio) {
        this.imageRatio = imageRatio;
        updateImageSize(getWidth(), getHeight());
        updateClipRect();
    }
    
    public void setImageScale(float imageScale) {
        this.imageScale = imageScale;
        updateClipRect();
    }
    
    public void setIsShowMagnifierPath(boolean showPath) {
        showMagnifierPath = showPath;
    }

    /**
     * Centres the scaled image and shifts it by the offsets: a 1080 x 1920 view with a 1080 x 1440
     * image, scale 1 and no offset gives (0, 240, 1080, 1680), and offsetRatioX 0.2 moves it 108
     * pixels right. The edges are truncated to ints.
     */
    private void updateClipRect() {
        float left = getCenterX() - imageWidth * imageScale * 0.5f  + offsetRatioX / 2 * getWidth();
        float top = getCenterY() - imageHeight * imageScale * 0.5f + offsetRatioY / 2 * getHeight();
        float right = getCenterX() + imageWidth * imageScale * 0.5f + offsetRatioX / 2 * getWidth();
        float bottom = getCenterY() + imageHeight * imageScale * 0.5f + offsetRatioY / 2 * getHeight();
        clipRect.set((int) left, (int) top, (int) right, (int) bottom);
    }

    public void setOffset(float x, float y) {
        offsetX = x;
        offsetY = y;
    }

    public void setImageOffset(float ox, float oy) {
        offsetRatioX = ox;
        offsetRatioY = oy;
        updateClipRect();
    }

    public void setMagnifierRect(Rect rect) {
        magnifierRect = rect;
    }

    /**
     * The pen stroke is the circle diameter divided by imageScale, so a dip2px result of 30 at
     * scale 2 gives a 30-pixel stroke. penPaint is null only when initPaints returned early in
     * edit mode.
     */
    public void setPenSize(float dp) {
        this.circleRadius = DensityUtil.dip2px(dp);
        if (penPaint != null) {
            penPaint.setStrokeWidth(circleRadius / imageScale * 2);
        }
    }

    public void setPenSizeAndShow(float dpValue){
        setPenSize(dpValue);
        showCircle();
    }
}
