/*
 * Draws one head bitmap three times around a face rectangle to preview a head-size setting.
 * setFaceRect hands over the face box, a vertical stretch value and a rotation, and applies them
 * on the UI thread. setHeadScale sets the zoom level, and the direction of change picks which copy
 * is drawn strongest. onDraw builds a base box from the face, grows it by three zoom factors, and
 * draws the copies under one rotation about the face centre.
 */
package com.elrovio.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.elrovio.util.ThreadUtils;
import com.renvozo.beautyplusme.R;

public class HeadScaleView extends View {

    private Matrix transformMatrix = new Matrix();
    private Bitmap headBitmap;
    private Rect bitmapRect;
    private RectF baseRect = new RectF();
    /**
     * Null means no face, and onDraw then draws nothing.
     */
    private RectF faceRect;
    private RectF previousFaceRect;
    private RectF scaledRect = new RectF();
    private RectF midRect = new RectF();
    private RectF outerRect = new RectF();
    private Paint paint;

    /**
     * Holds 1 - scale from setHeadScale; it stays 1.0 until the first call, so the zoom factors
     * start at 1.1, 1.15 and 1.3.
     */
    private float currentScale = 1.0f;
    private float previousScale = 1.0f;
    private float headScale;
    private float rotation;

    /**
     * When true the outer copy is opaque and the inner one faint; setHeadScale sets it from the
     * direction of change.
     */
    private boolean fadeHead;

    public HeadScaleView(Context context) {
        super(context);
        initPaint();
    }

    public HeadScaleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public HeadScaleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        paint.setDither(true);
    }

    private void loadHeadBitmap() {
        // Loaded on the first draw that has a face, not in the constructor, and reused after that.
        headBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_head_scale_1);
        bitmapRect = new Rect(0, 0, headBitmap.getWidth(), headBitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (faceRect != null) {
            if (headBitmap == null) {
                loadHeadBitmap();
            }

            float zoomFactor;
            //原来人脸所在的位置，横向扩大10%
            transformMatrix.reset();
            // Example: a face box spanning 100..200 on both axes with headScale 0.1 keeps its
            // height (factor 1.0, anchored at the bottom edge), and the next step widens it 1.1
            // about x 150 to 95..205.
            transformMatrix.postScale(1.0f, headScale + 1.0f - 0.1f, (faceRect.left + faceRect.right) / 2, faceRect.bottom);
            transformMatrix.postScale(1.1f, 1.0f, (faceRect.left + faceRect.right) / 2, (faceRect.top + faceRect.bottom) / 2);
            transformMatrix.mapRect(baseRect, faceRect);

            //缩放0.1的位置
            transformMatrix.reset();
            // With currentScale 1 the factor is 1.1 about baseRect's centre, so a width of 95..205
            // becomes 89.5..210.5.
            zoomFactor = 1.0f + currentScale * 0.1f;
            transformMatrix.postScale(zoomFactor, zoomFactor, (baseRect.left + baseRect.right) / 2, (baseRect.top + baseRect.bottom) / 2);
            transformMatrix.mapRect(scaledRect, baseRect);

            //缩放0.15的位置
            transformMatrix.reset();
            zoomFactor = 1.0f + currentScale * 0.15f;
            // midRect and outerRect are both scaled from scaledRect rather than chained, so at
            // currentScale 1 their factors of 1.15 and 1.3 each apply once.
            transformMatrix.postScale(zoomFactor, zoomFactor, (baseRect.left + scaledRect.right) / 2, (baseRect.top + baseRect.bottom) / 2);
            transformMatrix.mapRect(midRect, scaledRect);

            //缩放0.3的位置
            transformMatrix.reset();
            zoomFactor = 1.0f + currentScale * 0.3f;
            transformMatrix.postScale(zoomFactor, zoomFactor, (baseRect.left + scaledRect.right) / 2, (baseRect.top + baseRect.bottom) / 2);
            transformMatrix.mapRect(outerRect, scaledRect);

            //按人脸角度旋转
            transformMatrix.reset();
            // postRotate takes degrees and pivots on the face centre; save and restore keep the
            // rotation from reaching anything drawn after these copies.
            transformMatrix.postRotate(this.rotation, (faceRect.left + faceRect.right) / 2, (faceRect.top + faceRect.bottom) / 2);

            canvas.save();
            canvas.concat(transformMatrix);

            //原来人脸的位置
            if (fadeHead) {
                // Alphas 76, 153 and 255 are about 30%, 60% and 100%: the middle copy is always
                // 60%, and fadeHead decides which of the inner and outer copies gets each of the
                // other two.
                paint.setAlpha(76);
            } else {
                paint.setAlpha(255);
            }
            canvas.drawBitmap(headBitmap, bitmapRect, scaledRect, paint);

            paint.setAlpha(153);
            canvas.drawBitmap(headBitmap, bitmapRect, midRect, paint);

            //绘制缩放的人脸位置
            if (fadeHead) {
                paint.setAlpha(255);
            } else {
                paint.setAlpha(76);
            }
            canvas.drawBitmap(headBitmap, bitmapRect, outerRect, paint);

            canvas.restore();
        }
    }

    public void setHeadScale(float scale) {
        previousScale = currentScale;
        // Example: going from 0 to 0.2 drops currentScale from 1.0 to 0.8, so fadeHead becomes
        // false and the inner copy is drawn opaque; an equal value leaves fadeHead unchanged.
        currentScale = 1.0f - scale;
        if (previousScale < currentScale) {
            fadeHead = true;
        }
        if (previousScale > currentScale) {
            fadeHead = false;
        }
        invalidate();
    }


    public void setFaceRect(final RectF rect, final float scale, final float angle) {
        // A null after a face still runs, clearing faceRect so nothing is drawn. Later nulls are
        // dropped once faceRect is null too.
        if (faceRect == null && rect == null) {
            return;
        }
        // The four fields change together on the UI thread, where onDraw reads them, and
        // postInvalidate then schedules the redraw.
        ThreadUtils.runOnUiThread(() -> {
            headScale = scale;
            rotation = angle;
            previousFaceRect = faceRect;
            faceRect = rect;
            postInvalidate();
        });
    }

}
