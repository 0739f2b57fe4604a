/*
 * Draws a face guide for the camera preview: an oval built from a face rectangle, stretched along
 * the device orientation and grown by up to 10% as progress falls from 100 to 0. setFaceInfo
 * stores the rectangle, scale, rotation and orientation and requests a redraw. onDraw rebuilds the
 * oval through updateMatrix on every frame and draws nothing until setPreview(true) has been
 * called and a non-empty rectangle is held. While changing is set, the whole view is dimmed, the
 * oval is cut clear of the tint, and an up or down label is drawn above it. onDraw and setFaceInfo
 * lock on the view, so a face update from another thread cannot change the rectangles mid-frame.
 */
package com.elrovio.autocamera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.renvozo.beautyplusme.R;
import com.renvozo.library.util.display.DensityUtil;
import com.renvozo.library.util.Debug.Debug;

public class PortraitView extends View {

    /**
     * sourceRect holds the face rectangle as given. mappedRect is recomputed from it by
     * updateMatrix on every draw and is the oval actually drawn.
     */
    private RectF mappedRect, sourceRect;

    private Paint strokePaint;

    private Paint labelPaint;

    private Paint clearPaint;

    private Paint textPaint;

    /**
     * Set in setFaceInfo to the face size centred on the origin.
     */
    private RectF halfSizeRect = new RectF();

    private RectF labelRect = new RectF();

    /**
     * Degrees the oval is rotated about the face centre; the label turns by rotation minus
     * orientation.
     */
    private float rotation;

    /**
     * Only 0, 90, 180 and 270 pick a stretch in updateMatrix; any other value leaves only the
     * progress scale.
     */
    private int orientation = 0;

    private float scale;

    private int centerX;

    private int centerY;

    /**
     * Reused for both the oval geometry and the draw rotation, so each use resets it first.
     */
    private Matrix matrix = new Matrix();

    /**
     * Expected from 0 to 100; the oval grows by (1 - progress / 100) * 10%.
     */
    private int progress;

    private boolean isUp = false;

    private String upText = "Up";

    private String downText = "Down";

    private boolean preview;

    private boolean changing = false;

    private int textSize = DensityUtil.dp2px(17);

    public PortraitView(Context context) {
        super(context);
        initPaints();
    }

    private void initPaints() {
        // A software layer lets the transparent SRC oval in clearPaint replace the dim tint drawn
        // beneath it in the same layer, instead of blending with it.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(DensityUtil.dp2pxFloat(1.0f));
        strokePaint.setColor(0xFFFB5986);

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setColor(0xFFFB5986);

        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint.setStyle(Paint.Style.FILL);
        clearPaint.setColor(Color.TRANSPARENT);
        // SRC with a transparent colour writes transparent pixels, erasing whatever was drawn
        // under the oval.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);

        mappedRect = new RectF();

        sourceRect = new RectF();

        // Resource strings replace the "Up" and "Down" defaults.
        upText = getResources().getString(R.string.group_capture_scale_up);
        downText = getResources().getString(R.string.group_capture_scale_down);
    }

    private void onLayoutBounds(int l, int t, int r, int b) {

    }

    // Stretches the source rect along the current orientation, then scales it by the remaining progress
    private void updateMatrix() {
        matrix.reset();

        // Worked example: face 100..200 on both axes, orientation 0, scale 0.3, progress 50. The
        // first scale stretches the height by 1.2 about the bottom edge, giving a top of 80. The
        // second widens by 1.1 about the centre, giving 95..205. progressDegree 0.5 then scales by
        // 1.05 about (150, 140), giving about 92..208 by 77..203.
        float progressDegree = 1f - progress / 100f;
        // Each stretch is anchored on one edge, so the oval grows away from it: the bottom for 0,
        // the right for 90, the top for 180, the left for 270. A scale of 0.1 gives a factor of 1
        // and no stretch.
        if (orientation == 0) {
            matrix.postScale(1f, 1f + scale - 0.1f, (sourceRect.left + sourceRect.right) / 2f, sourceRect.bottom);
            matrix.postScale(1.1f, 1f, (sourceRect.left + sourceRect.right) / 2f, (sourceRect.top + sourceRect.bottom) / 2f);
        } else if (orientation == 90) {
            matrix.postScale(1f + scale - 0.1f, 1f, sourceRect.right, (sourceRect.top + sourceRect.bottom) / 2f);
            matrix.postScale(1f, 1.1f, (sourceRect.left + sourceRect.right) / 2f, (sourceRect.top + sourceRect.bottom) / 2f);
        } else if (orientation == 180) {
            matrix.postScale(1f, 1f + scale - 0.1f, (sourceRect.left + sourceRect.right) / 2f, sourceRect.top);
            matrix.postScale(1.1f, 1f, (sourceRect.left + sourceRect.right) / 2f, (sourceRect.top + sourceRect.bottom) / 2f);
        } else if (orientation == 270) {
            matrix.postScale(1f + scale - 0.1f, 1f, sourceRect.left, (sourceRect.top + sourceRect.bottom) / 2f);
            matrix.postScale(1f, 1.1f, (sourceRect.left + sourceRect.right) / 2f, (sourceRect.top + sourceRect.bottom) / 2f);
        }
        // The stretched result is captured before the reset, so the progress scale is applied
        // around the stretched oval's own centre.
        matrix.mapRect(mappedRect, sourceRect);
        matrix.reset();
        matrix.postScale(1f + progressDegree * 0.1f, 1f + progressDegree * 0.1f,
                (mappedRect.left + mappedRect.right) / 2f, (mappedRect.top + mappedRect.bottom) / 2f);
        matrix.mapRect(mappedRect);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!preview) {
            return;
        }
        if (sourceRect == null || sourceRect.isEmpty()) {
            return;
        }
        updateMatrix();
        if (changing) {
            canvas.drawColor(0x33000000);
            canvas.save();
            // Half the larger side of the oval plus 20 dp puts the label baseline outside the oval
            // once it is rotated about the oval's centre.
            int halfTextHeight = (int) Math.max(mappedRect.right - mappedRect.left, mappedRect.bottom - mappedRect.top) / 2 + DensityUtil.dp2px(20);
            canvas.translate(mappedRect.centerX(), mappedRect.centerY());
            // Subtracting the orientation keeps the label upright relative to the device.
            canvas.rotate(rotation - orientation);
            String label = isUp ? upText : downText;
            if (!TextUtils.isEmpty(label)) {
                float width = textPaint.measureText(label);
                // The pill spans the text width plus 10 dp on each side. Vertically it runs from
                // textSize plus 3 dp above the baseline to a third of textSize (integer division)
                // plus 3 dp below it.
                labelRect.set(-width / 2 - DensityUtil.dp2px(10), (-halfTextHeight) - textSize - DensityUtil.dp2px(3), width / 2 + DensityUtil.dp2px(10), (-halfTextHeight) + (textSize / 3) + DensityUtil.dp2px(3));
                canvas.drawRoundRect(labelRect, 8, 8, labelPaint);
                canvas.drawText(label, 0f, -halfTextHeight, textPaint);
                Debug.d("PortraitView", "onDraw: degree" + rotation);
            }
            canvas.restore();
        }
        canvas.save();

        matrix.reset();
        // Rotation is about the face centre, not about mappedRect's centre.
        matrix.postRotate(rotation, (sourceRect.left + sourceRect.right) / 2f, (sourceRect.top + sourceRect.bottom) / 2f);

        canvas.concat(matrix);
        // Full stroke opacity while changing, about 40% otherwise.
        strokePaint.setAlpha(changing ? 255 : 100);
        // Clearing before stroking removes the dim tint inside the oval, so the face shows
        // undimmed.
        canvas.drawOval(mappedRect, clearPaint);
        canvas.drawOval(mappedRect, strokePaint);
        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        onLayoutBounds(left, top, right, bottom);
    }

    /**
     * Neither this setter nor setProgress or setUp invalidates the view; the new value appears on
     * the next redraw.
     */
    public void setChanging(boolean changing) {
        this.changing = changing;
    }

    /**
     * postInvalidate lets this be called from any thread.
     */
    public void setPreview(boolean preview) {
        this.preview = preview;
        postInvalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setUp(boolean up) {
        isUp = up;
    }

    public PortraitView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * A null rect empties sourceRect, so onDraw stops drawing until a new face arrives. RectF.set
     * copies the values, so later changes to the caller's rect do not reach the view.
     */
    public synchronized void setFaceInfo(RectF rect, float scale, float rotation, int orientation) {
        this.rotation = rotation;
        this.scale = scale;
        this.orientation = orientation;
        if (rect != null) {
            centerX = (int) (rect.centerX());
            centerY = (int) (rect.centerY());
            int width = (int) (rect.right - rect.left);
            int height = (int) (rect.bottom - rect.top);
            // Integer halving: a width of 101 gives -50..50.
            int l = -(width / 2);
            halfSizeRect.set(l, -(height / 2), -l, height / 2);
            sourceRect.set(rect);
        } else {
            sourceRect.setEmpty();
        }

        postInvalidate();
    }


    public PortraitView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }
}
