/*
 * Shows the filtered picture through the parent view, then draws up to two watermark bitmaps over
 * it unless the parent is showing the original. Each watermark's rectangle is worked out from the
 * current filter bitmap's size. The rectangles are recomputed whenever the filter bitmap or a
 * watermark bitmap is replaced, so they stay in that bitmap's coordinates. The view also keeps an
 * image mode that it reports to a listener, a compare bitmap, and whether sensor following was
 * started, so the sensor can be paused and resumed.
 */
package com.elrovio.camera.beauty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.elrovio.beautymain.widget.gesturewidget.RealtimeFilterImageView;
import com.renvozo.library.util.display.DensityUtil;

/**
 * 绘制水印效果
 */
public class WaterMarkImageView extends RealtimeFilterImageView {
    private Bitmap waterMarkBitmap;
    private Bitmap arWaterMarkBitmap;
    private RectF arWaterMarkRect;
    private RectF waterMarkRect = new RectF();
    public int imageMode;
    public OnModeChangeListener onModeChangeListener;
    private int reservedInt;

    public WaterMarkImageView(Context context) {
        this(context, null);
    }

    public WaterMarkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaterMarkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Places the AR watermark in the bottom-right corner, sized from the bitmap's shorter side
     * with a 160:130 shape. For a 1500x2000 bitmap the width is 1500*160/750 = 320 and the height
     * is 260, inset by a 5dp margin. If either bitmap is null, the previous rectangle is kept.
     */
    public void layoutArWaterMark(Bitmap bitmap) {
        if (bitmap == null || arWaterMarkBitmap == null) {
            return;
        }
        int size = bitmap.getWidth() < bitmap.getHeight() ? bitmap.getWidth() : bitmap.getHeight();
        float width = size * 160f / 750f;
        float height = 130f * width / 160f;
        // The margin is converted from dp to screen pixels but is subtracted in bitmap
        // coordinates.
        int margin = DensityUtil.dp2px(5f);
        arWaterMarkRect = new RectF(bitmap.getWidth() - width - margin, bitmap.getHeight() - height - margin, bitmap.getWidth() - margin, bitmap.getHeight() - margin);
    }

    /**
     * Both rectangles are recomputed from the new bitmap before the parent takes it, so the next
     * draw already uses the new size. A null bitmap leaves both rectangles unchanged.
     */
    @Override
    public void replaceFilterBitmap(Bitmap b, boolean replace) {
        if (b != null && waterMarkBitmap != null) {
            this.waterMarkRect = RectFitUtil.fitRect(b.getWidth(), b.getHeight(), waterMarkBitmap.getWidth(), waterMarkBitmap.getHeight());
        }
        layoutArWaterMark(b);

        super.replaceFilterBitmap(b, replace);
    }

    public int getImageMode() {
        return imageMode;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The whole of each watermark bitmap is scaled into its rectangle, because the source rect
        // is null.
        if (!showOriginalBitmap) {
            if (waterMarkBitmap != null) {
                canvas.drawBitmap(waterMarkBitmap, null, waterMarkRect, null);
            }
            // arWaterMarkRect stays null until layoutArWaterMark succeeds once, so the AR mark is
            // not drawn before then.
            if (arWaterMarkBitmap != null && arWaterMarkRect != null) {
                canvas.drawBitmap(arWaterMarkBitmap, null, arWaterMarkRect, null);
            }
        }
    }

    public void setArWaterMarkBitmap(Bitmap bitmap) {
        this.arWaterMarkBitmap = bitmap;

        // With no filter bitmap yet, the rectangle keeps its earlier value until
        // replaceFilterBitmap supplies a bitmap.
        layoutArWaterMark(getFilterBitmap());
        invalidate();
    }

    /**
     * The listener is told on every call, even when the mode has not changed.
     */
    public void setImageMode(@ImageMode int imageMode) {
        this.imageMode = imageMode;
        if (onModeChangeListener != null) {
            onModeChangeListener.onModeChanged(imageMode);
        }
    }

    public void setOnModeChangeListener(OnModeChangeListener onModeChangeListener) {
        this.onModeChangeListener = onModeChangeListener;
    }

    public void setWaterMarkBitmap(Bitmap bitmap) {
        this.waterMarkBitmap = bitmap;
        if (getFilterBitmap() != null && waterMarkBitmap != null) {
            // Without a filter bitmap, the old rectangle stays until replaceFilterBitmap runs.
            waterMarkRect = RectFitUtil.fitRect(getFilterBitmap().getWidth(), getFilterBitmap().getHeight(), waterMarkBitmap.getWidth(), waterMarkBitmap.getHeight());
        }
        invalidate();
    }

    // The confirm screen's compare picture and its pause, resume and release

    private Bitmap compareBitmap;
    /**
     * Once set, this is not cleared by pauseRender or release, so resumeRender turns the sensor
     * back on after any startSensor call.
     */
    private boolean sensorStarted;

    /** Landscape photos follow the device angle from here on. */
    @Override
    public void startSensor(Context context, float angle) {
        sensorStarted = true;
        super.startSensor(context, angle);
    }

    /** The picture the original is compared against (long press). */
    public void setCompareBitmap(Bitmap bitmap, boolean recycleOld) {
        // Recycles only when asked to, when the old bitmap is a different object, and when it is
        // not already recycled.
        if (recycleOld && compareBitmap != null && compareBitmap != bitmap && !compareBitmap.isRecycled()) {
            compareBitmap.recycle();
        }
        compareBitmap = bitmap;
    }

    /** The device-angle following stops while the screen is paused. */
    public void pauseRender() {
        disableSensor();
    }

    public void resumeRender() {
        if (sensorStarted) {
            enableSensor();
        }
    }

    /**
     * Stops the sensor and drops the bitmap references without recycling them.
     */
    public void release() {
        disableSensor();
        waterMarkBitmap = null;
        arWaterMarkBitmap = null;
        compareBitmap = null;
    }

    /**
     * Integer mode values that setImageMode stores and forwards to the listener.
     */
    public @interface ImageMode {

          int MODE_0 = 0;
          int MODE_1 = 1;

          int MODE_2 = 2;
          int MODE_3 = 3;
    }

    public interface OnModeChangeListener {
        void onModeChanged(int mode);
    }
}
