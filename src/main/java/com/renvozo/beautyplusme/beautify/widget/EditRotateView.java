/*
 * An image rotation editor: the bitmap is fitted inside the view with padding and drawn through
 * imageMatrix, under a fixed crop frame with thirds grid lines and a dark shade outside it. A
 * one-finger drag turns the image about the fitted centre and accumulates freeAngle. rotate90
 * animates the whole view's rotation and scale, and flip mirrors the image; both also record into
 * exifMatrix, which callers read through getExifValues, together with getFreeAngle. Fitting
 * happens only on the first onSizeChanged and in reset, so setTargetBitmap has to come before the
 * first layout.
 */
package com.renvozo.beautyplusme.beautify.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 编辑界面的旋转拖拽控件
 */
public class EditRotateView extends View {

    /**
     * Same value as Paint.ANTI_ALIAS_FLAG.
     */
    private static final int ANTI_ALIAS_FLAG = 1;
    /** 原图 */
    private Bitmap targetBitmap;

    private Paint borderPaint;
    private Paint gridPaint;
    private Paint shadePaint;
    private Paint bitmapPaint;

    private static final int STROKE_WIDTH_DP = 2;
    private static final int GRID_ALPHA = 75;
    private static final int PADDING_DP = 10;

    private int viewWidth, viewHeight;

    /**
     * bitmapRect is the bitmap's own bounds, mappedRect its current on-screen bounds under
     * imageMatrix, and initialRect the bounds right after fitting.
     */
    private RectF bitmapRect, mappedRect, initialRect;
    /**
     * Set to the fitted bounds and left unchanged by drags and flips, so the frame stays put while
     * the image turns under it.
     */
    private RectF cropRect;
    private RectF viewRect;

    /**
     * On-screen size of the image's bounds after the last drag step; rotateByTouch compares
     * against these to get its scale.
     */
    private float baseWidth, baseHeight;
    private int padding;

    private Point center, downPoint, movePoint;

    private Matrix imageMatrix;
    /**
     * Holds only quarter turns and flips about the origin; drag rotation goes to freeAngle
     * instead.
     */
    private Matrix exifMatrix;

    private boolean locked;
    private boolean singleTouch;
    private boolean flipped;

    /**
     * freeAngle is the summed drag rotation in degrees; rotationDegrees is the quarter-turn total
     * that drives the view's rotation animation.
     */
    private float freeAngle;
    private float rotationDegrees;

    private Path cropPath;

    private boolean initialized = false;

    public EditRotateView(Context context) {
        this(context, null);
    }

    public EditRotateView(Context context, AttributeSet attributeset) {
        this(context, attributeset, 0);
    }

    public EditRotateView(Context context, AttributeSet attributeset, int i) {
        super(context, attributeset, i);
        mappedRect = new RectF();
        initialRect = new RectF();
        cropRect = new RectF();
        viewRect = new RectF();
        center = new Point();
        imageMatrix = new Matrix();
        exifMatrix = new Matrix();
        freeAngle = 0.0F;
        cropPath = new Path();
        downPoint = new Point();
        movePoint = new Point();
        rotationDegrees = 0.0F;
        singleTouch = true;
        flipped = false;
        init();
    }

    private void init() {
        initPaints();
        initPadding();
    }

    /**
     * Gives the direction from targetPoint to currentPoint in degrees: 0 straight up, growing
     * clockwise, negative on the left half. asin of the horizontal share gives an angle within
     * ±90, and the sign of the vertical difference chooses the half. For example, a point to the
     * right gives 90, lower right at 45 degrees gives 135, left gives -90 and directly below gives
     * -180. Coincident points divide by a zero length, and the NaN check returns 0.
     */
    private float angleBetween(Point currentPoint, Point targetPoint) {
        float viewSlopeHeight = currentPoint.x - targetPoint.x;
        float viewSlopeWidth = currentPoint.y - targetPoint.y;
        double length = Math.sqrt(viewSlopeHeight * viewSlopeHeight + viewSlopeWidth * viewSlopeWidth);
        float angle = (float)(Math.asin(viewSlopeHeight / length) * 180.0 / Math.PI);
        if(Float.isNaN(angle))
        {
            return 0.0F;
        }
        if((viewSlopeHeight >= 0.0F && viewSlopeWidth <= 0.0F) || (viewSlopeHeight <= 0.0F && viewSlopeWidth <= 0.0F))
        {
            return angle;
        }
        if(viewSlopeHeight <= 0.0F && viewSlopeWidth >= 0.0F)
        {
            return -180F - angle;
        }
        if(viewSlopeHeight >= 0.0F && viewSlopeWidth >= 0.0F)
        {
            return 180F - angle;
        }
        else
        {
            return 0.0F;
        }
    }

    /**
     * Animates the View's own scaleX, scaleY and rotation over 300 ms, so quarter turns change how
     * the whole view is shown, not imageMatrix or the crop frame.
     */
    private void animateScaleRotation(float scale, float rotation) {
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(this, View.SCALE_X, new float[] {
            scale
        });
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(this, View.SCALE_Y, new float[] {
            scale
        });
        ObjectAnimator roatateAnimator = ObjectAnimator.ofFloat(this, View.ROTATION, new float[] {
            rotation
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorX, animatorY, roatateAnimator);
        animatorSet.setDuration(300L);
        animatorSet.start();
    }

    /**
     * Rotates imageMatrix about the fitted centre by the angle change from the previous touch
     * point to this one. It then scales the image by the ratio of the rotated bounds to the base
     * size, measured on the bitmap's shorter side; a height growing from 400 to 420 scales by
     * 1.05. The new bounds and the current point become the base for the next move, so each event
     * applies only its own increment.
     */
    private void rotateByTouch(MotionEvent event) {
        float endAngle = angleBetween(downPoint, center);
        movePoint.set((int)event.getX(), (int)event.getY());
        float startAngle = angleBetween(new Point(movePoint), center);
        freeAngle += startAngle - endAngle;
        imageMatrix.postRotate(startAngle - endAngle, center.x, center.y);
        imageMatrix.mapRect(mappedRect, bitmapRect);
        float rotatedSide;
        float baseSide;
        if(bitmapRect.width() > bitmapRect.height())
        {
            rotatedSide = mappedRect.height();
            baseSide = baseHeight;
        } else
        {
            rotatedSide = mappedRect.width();
            baseSide = baseWidth;
        }
        float scale = rotatedSide / baseSide;
        imageMatrix.postScale(scale, scale, center.x, center.y);
        imageMatrix.mapRect(mappedRect, bitmapRect);
        baseHeight = mappedRect.height();
        baseWidth = mappedRect.width();
        downPoint.set(movePoint.x, movePoint.y);
        postInvalidate();
    }

    private void initPadding() {
        padding = dpToPx(10);
    }

    private void initPaints() {
        borderPaint = new Paint(ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(dpToPx(STROKE_WIDTH_DP));
        borderPaint.setStyle(Paint.Style.STROKE);
        gridPaint = new Paint(ANTI_ALIAS_FLAG);
        gridPaint.setColor(Color.WHITE);
        gridPaint.setStrokeWidth(dpToPx(1));
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAlpha(GRID_ALPHA);
        shadePaint = new Paint(ANTI_ALIAS_FLAG);
        shadePaint.setStyle(Paint.Style.FILL);
        shadePaint.setColor(Color.argb(125, 0, 0, 0));
        bitmapPaint = new Paint(ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    /**
     * ScaleToFit.CENTER keeps the aspect ratio and centres the bitmap in the view inset by padding
     * on every side. The result seeds initialRect, the drag base sizes, the rotation centre and
     * the crop frame; with no bitmap set, nothing changes.
     */
    private void fitToView() {
        if(bitmapRect != null && !bitmapRect.isEmpty())
        {
            imageMatrix.setRectToRect(bitmapRect, new RectF(padding, padding, viewWidth - padding, viewHeight - padding), Matrix.ScaleToFit.CENTER);
            imageMatrix.mapRect(mappedRect, bitmapRect);
            initialRect.set(mappedRect);
            baseWidth = mappedRect.width();
            baseHeight = mappedRect.height();
            center.set((int)mappedRect.centerX(), (int)mappedRect.centerY());
            cropRect.set(mappedRect);
        }
    }

    /**
     * rotationDegrees stays within ±360, so these four values are the odd quarter turns it can
     * hold.
     */
    private boolean isQuarterTurn() {
        return rotationDegrees == 90F || rotationDegrees == -90F || rotationDegrees == 270F || rotationDegrees == -270F;
    }

    protected int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel; 10 dp at density 2.625 is
        // 26.25 + 0.5, which gives 26.
        return (int)(0.5F + dp * getContext().getResources().getDisplayMetrics().density);
    }

    public void flip(boolean hoz) {
        if(locked) {
            return;
        }
        // When the view sits at a quarter turn, the image's axes are swapped on screen, so a
        // horizontal request mirrors the image vertically and the reverse. Mirroring reverses the
        // sense of rotation, so freeAngle is negated.
        if(isQuarterTurn() && hoz || !isQuarterTurn() && !hoz) {
            exifMatrix.postScale(1.0F, -1F);
            imageMatrix.postScale(1.0F, -1F, center.x, center.y);
        } else {
            exifMatrix.postScale(-1F, 1.0F);
            imageMatrix.postScale(-1F, 1.0F, center.x, center.y);
        }
        freeAngle = -freeAngle;
        flipped = !flipped;
        postInvalidate();
    }

    public boolean isModified() {
        return !exifMatrix.equals(new Matrix()) || freeAngle != 0.0F;
    }

    public void rotate90(boolean clockwise) {
        if(locked) {
            return;
        }
        if(clockwise) {
            rotationDegrees += 90F;
            exifMatrix.postRotate(90F);
        } else {
            rotationDegrees -= 90F;
            exifMatrix.postRotate(-90F);
        }
        if(flipped)
        {
            // Negating the four linear entries composes a 180-degree turn, so on a flipped image a
            // requested +90 is stored as -90, and -90 as +90.
            float preconcat[] = new float[9];
            exifMatrix.getValues(preconcat);
            preconcat[0] *= -1F;
            preconcat[1] *= -1F;
            preconcat[4] *= -1F;
            preconcat[3] *= -1F;
            exifMatrix.setValues(preconcat);
        }
        // Wraps only past ±360, so 450 becomes 90. setRotation(0) first snaps the view back so the
        // animation runs from 0 to 90 instead of back from 360.
        if(Math.abs(rotationDegrees) > 360F) {
            rotationDegrees %= 360F;
            setRotation(0.0F);
        }
        float scale = 1.0F;
        if(isQuarterTurn()) {
            float rectWidth;
            if(initialRect.height() > initialRect.width()) {
                rectWidth = initialRect.height();
            } else {
                rectWidth = initialRect.width();
            }
            // Fits the turned image's long side across the view width. With viewWidth 1080,
            // padding 30 and a fitted rect of 600 by 1400, 1080 / 1460 gives about 0.74; otherwise
            // the scale stays 1.
            scale = viewWidth / (rectWidth + padding * 2);
        }
        animateScaleRotation(scale, rotationDegrees);
    }

    public boolean isLocked() {
        return locked;
    }

    public void lock() {
        locked = true;
    }

    /**
     * Returns to the fitted state and animates the view back to no rotation and scale 1; unlike
     * the other edits, it does not check locked.
     */
    public void reset() {
        imageMatrix.reset();
        exifMatrix.reset();
        freeAngle = 0.0F;
        flipped = false;
        fitToView();
        postInvalidate();
        rotationDegrees = 0.0F;
        animateScaleRotation(1.0F, rotationDegrees);
    }

    public float[] getExifValues() {
        float in[] = new float[9];
        exifMatrix.getValues(in);
        return in;
    }

    public float getFreeAngle() {
        // Normalises freeAngle in place to the range 0 through 360: -30 becomes 330, while exactly
        // 360 is kept.
        for (;freeAngle < 0.0F; freeAngle += 360F);
        for (;freeAngle > 360.0F; freeAngle -= 360F);
        return freeAngle;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(android.graphics.Color.TRANSPARENT);
        if(targetBitmap == null || targetBitmap.isRecycled()) {
            return;
        }
        canvas.drawBitmap(targetBitmap, imageMatrix, bitmapPaint);
        canvas.drawRect(cropRect, borderPaint);
        float cropWidth = cropRect.width();
        float cropHeight = cropRect.height();
        float cropLeft = cropRect.left;
        float cropTop = cropRect.top;
        float cropRight = cropRect.right;
        float cropBottom = cropRect.bottom;
        // Two horizontal and two vertical lines at one and two thirds of the frame.
        canvas.drawLine(cropLeft, cropTop + cropHeight / 3F, cropRight, cropTop + cropHeight / 3F, gridPaint);
        canvas.drawLine(cropLeft, cropTop + (cropHeight / 3F) * 2.0F, cropRight, cropTop + (cropHeight / 3F) * 2.0F, gridPaint);
        canvas.drawLine(cropLeft + cropWidth / 3F, cropTop, cropLeft + cropWidth / 3F, cropBottom, gridPaint);
        canvas.drawLine(cropLeft + (cropWidth / 3F) * 2.0F, cropTop, cropLeft + (cropWidth / 3F) * 2.0F, cropBottom, gridPaint);
        // The view rectangle counter-clockwise and the crop rectangle clockwise cancel inside the
        // frame under the default winding fill, so only the area outside the frame is darkened.
        cropPath.reset();
        cropPath.addRect(viewRect, Path.Direction.CCW);
        cropPath.addRect(cropRect, Path.Direction.CW);
        canvas.drawPath(cropPath, shadePaint);
    }

    protected void onSizeChanged(int i, int j, int k, int l) {
        super.onSizeChanged(i, j, k, l);
        viewWidth = i;
        viewHeight = j;
        viewRect = new RectF(0.0F, 0.0F, viewWidth, viewHeight);
        // Only the first size change fits the image; later ones update viewRect and the width used
        // for the quarter-turn scale but keep the current matrix.
        if(!initialized) {
            fitToView();
            initialized = true;
        }
    }

    public boolean onTouchEvent(MotionEvent motionevent) {
        if(locked) {
            return true;
        }
        // A second finger stops dragging until the last finger lifts. ACTION_DOWN only records the
        // start point, and each ACTION_MOVE rotates by the step since the previous point.
        switch(motionevent.getActionMasked())
        {
            case MotionEvent.ACTION_POINTER_DOWN:
                singleTouch = false;
                break;

            case MotionEvent.ACTION_UP:
                downPoint.set(0, 0);
                movePoint.set(0, 0);
                singleTouch = true;
                break;

            case MotionEvent.ACTION_MOVE:
                if(singleTouch && bitmapRect != null) {
                    rotateByTouch(motionevent);
                }
                break;

            case MotionEvent.ACTION_DOWN:
                downPoint.set((int)motionevent.getX(), (int)motionevent.getY());
                break;
        }
        return true;
    }

    /**
     * A null or recycled bitmap is ignored and the previous one kept. A bitmap set after the first
     * layout is drawn through whatever imageMatrix holds until reset fits it.
     */
    public void setTargetBitmap(Bitmap bitmap) {
        if(bitmap == null || bitmap.isRecycled()) {
            return;
        } else {
            targetBitmap = bitmap;
            bitmapRect = new RectF(0.0F, 0.0F, targetBitmap.getWidth(), targetBitmap.getHeight());
            return;
        }
    }
}
