/*
 * Draws a white fill over the whole view except one rectangle. onLayout records the view's size,
 * and setClipRect sets the rectangle to leave open and requests a redraw. onDraw then builds a
 * path from both rectangles and fills it.
 */
package com.elrovio.beautyplus.miniapp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * 白色遮罩，覆盖裁剪区域以外的部分
 */
public class XCameraConfirmMask extends View {

    /**
     * Starts empty, so the whole view is white until setClipRect is called.
     */
    private RectF clipRect = new RectF();
    private RectF boundsRect = new RectF();
    private Paint paint;
    private Path maskPath = new Path();

    public XCameraConfirmMask(Context context) {
        super(context);
        initPaint();
    }

    public XCameraConfirmMask(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public XCameraConfirmMask(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint(){
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        maskPath.reset();
        maskPath.addRect(boundsRect, Path.Direction.CCW);
        // Opposite directions under the path's default winding fill cancel inside clipRect,
        // leaving it uncovered. For example, in a 1080x1920 view with clip (100, 200, 980, 1100),
        // only the frame outside that rectangle is painted.
        maskPath.addRect(clipRect, Path.Direction.CW);

        canvas.drawPath(maskPath, paint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Uses local coordinates, so the bounds always start at 0, 0.
        boundsRect.set(0, 0, right - left, bottom - top);
    }

    public void setClipRect(Rect clipRectValue){
        // A null rect keeps the previous one, but the view is still redrawn.
        if(clipRectValue != null){
            clipRect.set(clipRectValue);
        }
        invalidate();
    }
}
