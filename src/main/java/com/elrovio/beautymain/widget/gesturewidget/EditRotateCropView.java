/*
 * Adds to the crop editor rotation in 90° steps, free-angle rotation and flips. The 90° steps
 * rotate and scale the whole View through its rotation and scale properties, and image and view
 * sizes are swapped on a quarter turn. The free angle and the flip signs are built into
 * rotateMatrix, which draws the image clipped to the crop bounds. updateLayout rebuilds baseMatrix
 * from the layout's image matrix and then reapplies the saved crop rectangle and rotateMatrix.
 * setCrfEntity loads the whole state from a CropEntity.
 */
package com.elrovio.beautymain.widget.gesturewidget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.UiThread;

import com.elrovio.beautymain.widget.EditCropView;
import com.elrovio.easyeditor.entity.CropEntity;
import com.elrovio.easyeditor.utils.opengl.Rotation;

public class EditRotateCropView extends EditCropView {
    private int rotationDegrees;

    private float freeAngle;
    private float rotateScale;
    private Matrix rotateMatrix;
    /** 备份，用于rotateMatrix的计算 */
    private Matrix baseMatrix;

    /** 水平翻转系数 */
    private int flipHorizontal;
    /** 垂直翻转系数 */
    private int flipVertical;

    private RectF cropRect;

    public EditRotateCropView(Context context) {
        this(context, null);
    }

    public EditRotateCropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditRotateCropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rotateMatrix = new Matrix();
        baseMatrix = new Matrix();
        rotationDegrees = 0;
        freeAngle = 0f;
        rotateScale = 1f;
        flipHorizontal = 1;
        flipVertical = 1;
    }

    @Override
    protected Point computeCropSize(CutMode mode) {
        // In original cut mode a 90 or 270 turn swaps the source width and height in the crop
        // size.
        if ((rotationDegrees == 90 || rotationDegrees == 270) && mode == CutMode.MODE_ORIGINAL) {
            return new Point(sourceBitmap.getHeight(), sourceBitmap.getWidth());
        }
        return super.computeCropSize(mode);
    }

    /**
     * On a quarter turn the view is scaled so the crop frame's longer side plus padding fits
     * viewSize. For example, viewSize 1000, crop 800x600 and padding 50 give 1000 / 900 ≈ 1.11.
     * Otherwise no scaling is applied.
     */
    private float computeFitScale() {
        if (isQuarterTurn()) {
            float cropWidth;
            if (cropBounds.height() > cropBounds.width()) {
                cropWidth = cropBounds.height();
            } else {
                cropWidth = cropBounds.width();
            }
            return viewSize / (cropWidth + padding * 2);
        } else {
            return 1.0f;
        }
    }

    private void animateScaleRotation(float scale, float angle, boolean animation) {
        // Scale and rotation animate together over 300 ms; without animation they are applied at
        // once.
        if (animation) {
            ObjectAnimator objectAnimatorScaleX = ObjectAnimator.ofFloat(this, View.SCALE_X, scale);
            ObjectAnimator objectAnimatorScaleY = ObjectAnimator.ofFloat(this, View.SCALE_Y, scale);
            ObjectAnimator objectAnimatorRotation = ObjectAnimator.ofFloat(this, View.ROTATION, angle);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(objectAnimatorScaleX, objectAnimatorScaleY, objectAnimatorRotation);
            animatorSet.setDuration(300);
            animatorSet.start();
        } else {
            setScaleX(scale);
            setScaleY(scale);
            setRotation(angle);
        }
    }

    @Override
    protected void drawContent(int viewWidth, int viewHeight, float x, float y, Canvas canvas) {
        // do nothing
    }

    private void drawContentRotated(int viewWidth, int viewHeight, float x, float y, Canvas canvas) {
        int ss = canvas.save();
        canvas.translate(x + viewWidth / 2, y - viewHeight / 2);
        canvas.rotate(-rotationDegrees, 0, 0);
        super.drawContent(viewWidth, viewHeight, -viewWidth / 2, viewHeight / 2, canvas);
        canvas.restoreToCount(ss);
    }

    /**
     * Starts again from baseMatrix, rotates by the free angle about the pivot centre, then scales
     * about the same centre. A flip coefficient of -1 makes that scale a mirror on its axis.
     */
    private void updateMatrix() {
        rotateMatrix.reset();
        rotateMatrix.set(baseMatrix);
        rotateMatrix.postRotate(freeAngle, pivotRect.centerX(), pivotRect.centerY());
        rotateMatrix.postScale(rotateScale * flipHorizontal, rotateScale * flipVertical, pivotRect.centerX(), pivotRect.centerY());
    }


    private boolean isQuarterTurn() {
        return rotationDegrees == 90 || rotationDegrees == 270 || rotationDegrees == -90 || rotationDegrees == -270;
    }

    private boolean isHalfTurn(){
        return  rotationDegrees == 180 || rotationDegrees == -180;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDrawOverlay(Canvas canvas) {
        canvas.clipRect(cropBounds);
        canvas.drawBitmap(sourceBitmap, rotateMatrix, bitmapPaint);
    }

    @Override
    protected void setViewSize(int viewWidth, int viewHeight) {
        // On a quarter turn, width and height are swapped so layout is computed in the rotated
        // orientation that the View rotation shows.
        if (isQuarterTurn()) {
            super.setViewSize(viewHeight, viewWidth);
        } else {
            super.setViewSize(viewWidth, viewHeight);
        }
    }

    @Override
    public void updateLayout() {
        super.updateLayout();
        // Keeps a copy of the new image matrix as the base. It then re-maps the saved normalized
        // crop rectangle, which does nothing if none was set yet, and rebuilds rotateMatrix.
        baseMatrix.set(imageMatrix);
        rotateMatrix.set(baseMatrix);
        setCropArea(cropRect);
        updateMatrix();
    }

    @Override
    public void setImageSize(int width, int height) {
        if (isQuarterTurn()) {
            super.setImageSize(height, width);
        } else {
            super.setImageSize(width, height);
        }
    }

    @UiThread
    public void setCrfEntity(CropEntity entity) {
        // Flips and rotation are set before the crop area and free angle, because those calls read
        // them.
        flipHorizontal = entity.getFlipHorizontal();
        flipVertical = entity.getFlipVertical();
        rotationDegrees = entity.getRotation().asInt();
        setCropArea(entity.getCropArea());
        setFreeRotate(entity.getFreeRotate());
        setCutMode(entity.getCropOption().getCutMode());
        // With no size yet, the fit scale is applied after the view has been laid out.
        if (getWidth() == 0 || getHeight() == 0) {
            post(() -> animateScaleRotation(computeFitScale(), rotationDegrees, false));
        } else {
            animateScaleRotation(computeFitScale(), rotationDegrees, false);
        }
    }

    /**
     * rect holds fractions of imageBounds. With bounds 0..1000 wide, left 0.1 becomes 100. The
     * result is then mapped through imageMatrix into display coordinates.
     */
    public void setCropArea(RectF rect) {
        if (imageBounds == null || imageBounds.isEmpty() || rect == null) {
            return;
        }
        cropRect = new RectF(rect);
        Rect bf = new Rect();
        bf.left = Math.round(imageBounds.width() * rect.left + imageBounds.left);
        bf.right = Math.round(imageBounds.width() * rect.right + imageBounds.left);
        bf.top = Math.round(imageBounds.height() * rect.top + imageBounds.top);
        bf.bottom = Math.round(imageBounds.height() * rect.bottom + imageBounds.top);

        displayRect.set(bf);
        imageMatrix.mapRect(displayRect);

        resetCropState();
        applyCropFrame(displayRect);
        invalidate();
    }

    public void rotate90() {
        if (isAnimating()) {
            return;
        }
        // Degrees keep growing by 90 and wrap only past 360. 360 + 90 = 450 becomes 90 and the
        // view rotation resets to 0, so it animates from 0 to 90.
        rotationDegrees += 90;
        if (Math.abs(rotationDegrees) > 360) {
            rotationDegrees = rotationDegrees % 360;
            setRotation(0);
        }
        animateScaleRotation(computeFitScale(), rotationDegrees, true);
        invalidate();
    }

    public void flip() {
        if (isAnimating()) {
            return;
        }
        // On a quarter turn the image's vertical axis lies across the screen, so flipping it
        // mirrors the picture left to right as seen.
        if (!isQuarterTurn()) {
            flipHorizontal = -flipHorizontal;
        } else {
            flipVertical = -flipVertical;
        }
        updateMatrix();
        invalidate();
    }

    public float getRotateScale() {
        return rotateScale;
    }

    public Rotation getCurrentAngle() {
        // Shifts negative angles into 0..359: -90 becomes 270, and any value that is not a right
        // angle maps to NORMAL.
        int angle = (rotationDegrees + 360) % 360;
        switch (angle) {
            case 90:
                return Rotation.ROTATION_90;
            case 180:
                return Rotation.ROTATION_180;
            case 270:
                return Rotation.ROTATION_270;
            default:
                return Rotation.NORMAL;
        }
    }

    public int getFlipHorizonVector() {
        return flipHorizontal;
    }

    public int getFlipVerticalVector() {
        return flipVertical;
    }

    /**
     * rotateScale is the zoom that makes the rotated image cover its old bounds. It uses the
     * rotated bounding box over the original size on the shorter side. For example, 400x300 turned
     * 90° boxes to 300x400, giving 400 / 300 ≈ 1.33.
     */
    public void setFreeRotate(float angle) {
        freeAngle = angle;

        Matrix matrix = new Matrix();
        matrix.reset();
        matrix.postRotate(freeAngle, imageBounds.centerX(), imageBounds.centerY());
        RectF rotateRect = new RectF(imageBounds);
        matrix.mapRect(rotateRect);
        if (imageBounds.width() > imageBounds.height()) {
            rotateScale = rotateRect.height() / imageBounds.height();
        } else {
            rotateScale = rotateRect.width() / imageBounds.width();
        }

        updateMatrix();
        invalidate();
    }

    public float getFreeAngle() {
        return freeAngle;
    }
}
