/*
 * Draws a background bitmap scaled to fit inside the view and centred, and provides the touch,
 * geometry and corner-mapping helpers that decal editing builds on. setBackgroundBitmap computes a
 * fit matrix (baseMatrix) plus the scale and offsets that map bitmap pixels to view pixels;
 * onSizeChanged and the first window focus call it again through refreshBackground. The
 * two-pointer helpers need an event with at least two pointers, and the four-point helpers work on
 * raw coordinates. DecalItem pairs a bitmap with the matrix used to draw it.
 */
package com.elrovio.beautymain.fragment.decoration.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public abstract class BaseDecorationView extends View {
    // 触摸状态
    protected static final int MODE_NONE = 0; // 无动作
    protected static final int MODE_MOVE = 1; // 拖动
    protected static final int MODE_SCALE_ROTATE = 2; // 缩放和旋转
    protected static final int MODE_PIVOT_SCALE_ROTATE = 3; // 围绕点的缩放和旋转

    // 本地变量
    protected int touchMode = MODE_NONE;
    /**
     * Position of the first finger at the start of a gesture; drag offsets are measured from here
     * rather than from the previous move.
     */
    protected float touchDownX = 0;
    protected float touchDownY = 0;
    /**
     * Distance and angle at the start of a scale or rotate gesture; later moves divide by
     * startSpread and subtract startAngle, so a spread of 1 and an angle change of 0 mean no
     * change.
     */
    protected float startSpread = 1.f;
    protected float startAngle = 0.f;
    protected PointF pivot = new PointF();
    /**
     * Rebuilt from startMatrix on every move, so each move applies the total change since the
     * gesture began instead of piling up small steps.
     */
    protected Matrix workMatrix = new Matrix();
    protected Matrix startMatrix = new Matrix();
    /**
     * Maps background bitmap pixels to view pixels: a uniform scale followed by a centring
     * translation.
     */
    protected Matrix baseMatrix = new Matrix();
    protected RectF bounds;

    // 背景控制
    protected boolean needsInit = true;
    /**
     * Scale and centring offsets from the latest fit; a subclass can map view coordinates back to
     * bitmap pixels with them by subtracting the offsets and dividing by scale.
     */
    protected float scale;
    protected float offsetX;
    protected float offsetY;
    protected SizeChangeListener sizeChangeListener = null;

    protected final Paint paint;
    protected BaseDecorationView.DecalItem background;

    public BaseDecorationView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        background = new BaseDecorationView.DecalItem();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }

    public float getPointerDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        // Reads pointer indices 0 and 1, so the event must carry at least two pointers.
        return (float)Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
    }

    public float getPointerAngle(MotionEvent event) {
        double delta_x = event.getX(0) - event.getX(1);
        double delta_y = event.getY(0) - event.getY(1);
        // atan2 gives a result in (-180, 180] degrees, measured from pointer 1 towards pointer 0.
        double radians = Math.atan2(delta_y, delta_x);
        return (float)Math.toDegrees(radians);
    }

    public PointF getPointerMidpoint(MotionEvent event) {
        PointF point = new PointF();
        point.set((event.getX(0) + event.getX(1)) / 2,
                (event.getY(0) + event.getY(1)) / 2);
        return point;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (background.bitmap != null) {
            canvas.drawBitmap(background.bitmap, background.matrix, paint);
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Bounds are replaced only when the layout actually changed.
        if (changed) {
            bounds = new RectF(left, top, right, bottom);
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (sizeChangeListener != null) {
            sizeChangeListener.onSizeChanged(width, height, oldWidth, oldHeight);
        }
        // Refits the background so it stays centred at the new size.
        refreshBackground();
    }

    // 首次获得焦点时重新设置背景缩放
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            if (needsInit) {
                needsInit = false;
                refreshBackground();
            }
        }
    }

    public void setBackgroundBitmap(Bitmap bitmap){
        background.bitmap = bitmap;
        if (background.matrix == null){
            background.matrix = new Matrix();
        }
        background.matrix.reset();
        if(null != baseMatrix) {
            baseMatrix.reset();
        }

        // If the bitmap is relatively taller than the view, height decides the scale and the width
        // is centred. For example, a 1000x2000 bitmap in a 1080x1920 view gives scale 1920/2000 =
        // 0.96 and offsetX (1080 - 960) / 2 = 60.
        if (((float) background.bitmap.getHeight() / background.bitmap.getWidth()) > ((float) getHeight() / getWidth())) {
            scale = (float) getHeight() / (float) background.bitmap.getHeight();
            baseMatrix.postScale(scale, scale);
            offsetX = (getWidth() - background.bitmap.getWidth() * scale) / 2;
            baseMatrix.postTranslate(offsetX, 0);
        } else {
            scale = (float) getWidth() / (float) background.bitmap.getWidth();
            baseMatrix.postScale(scale, scale);
            offsetY = (getHeight() - background.bitmap.getHeight() * scale) / 2;
            baseMatrix.postTranslate(0, offsetY);
        }
        // Copies the fit into the drawn matrix, so any earlier pan or zoom on the background is
        // discarded.
        background.matrix.set(baseMatrix);
        invalidate();
    }

    public void setOnSizeChangeListener(BaseDecorationView.SizeChangeListener sizeChangeListener) {
        this.sizeChangeListener = sizeChangeListener;
    }

    public float getDistance(float x, float y, float x2, float y2) {
        return (float)Math.sqrt(Math.pow((x - x2), 2) + Math.pow((y - y2), 2));
    }

    /**
     * Does nothing until a bitmap has been set, so early size changes are harmless.
     */
    public void refreshBackground(){
        if (background.bitmap != null){
            setBackgroundBitmap(background.bitmap);
        }
    }

    public float getAngle(float x, float y, float x2, float y2) {
        double radians = Math.atan2(y - y2, x - x2);
        return (float)Math.toDegrees(radians);
    }

    public PointF getMidpoint(float x, float y, float x2, float y2) {
        PointF point = new PointF();
        point.set((x + x2) / 2, (y + y2) / 2);
        return point;
    }

    protected float[] getCorners(BaseDecorationView.DecalItem item) {
        return mapCorners(item.bitmap, item.matrix);
    }

    /**
     * Output holds x,y pairs in this order: top-left, top-right, bottom-left, bottom-right of the
     * bitmap, mapped through the matrix.
     */
    protected float[] mapCorners(Bitmap bitmap, Matrix matrix) {
        float[] rect = new float[] { 0, 0,
                bitmap.getWidth(), 0,
                0, bitmap.getHeight(),
                bitmap.getWidth(), bitmap.getHeight() };
        float[] dst = new float[8];
        matrix.mapPoints(dst, rect);
        return dst;
    }

    //-------------------------------
    // Public classes
    //-------------------------------

    public interface SizeChangeListener {
        void onSizeChanged(int width, int height, int oldWidth, int oldHeight);
    }

    public static class DecalItem {
        public Bitmap bitmap;
        public Matrix matrix = new Matrix();
        public boolean snapped;
        public boolean flipped;

        /**
         * Recycles the bitmap and nulls both fields, so the item must not be drawn or mapped again
         * afterwards.
         */
        public void release() {
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            if (matrix != null) {
                matrix.reset();
                matrix = null;
            }
        }
    }
}
