/*
 * Works as an overlay that outlines faces: a stores the list it is given and asks for a redraw,
 * and onDraw strokes each rect in white. setShouldShowFaceRect only turns drawing on or off; the
 * callback fires on every update either way.
 */
package com.elrovio.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.renvozo.library.camera.component.fdmanager.c_2;

import java.util.List;

/**
 * Keeps the latest face rects, draws them as boxes while it should show them, and forwards each
 * update to the callback.
 */
public class SimpleFaceView extends RelativeLayout implements c_2.FaceRectsView {

    /**
     * Held by reference, not copied, so later changes the caller makes to the list show up on the
     * next draw.
     */
    protected List<RectF> faceRects;

    private boolean showFaceRect = true;

    private FaceCallback callback;

    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SimpleFaceView(Context context) {
        this(context, null);
    }

    public SimpleFaceView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleFaceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // ViewGroups skip onDraw by default; without this call the boxes would never be drawn.
        setWillNotDraw(false);
        boxPaint.setStyle(Paint.Style.STROKE);
        // 2 dp in pixels, for example 6 px at density 3.
        boxPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        boxPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Read once into a local so that a list swapped in during the draw cannot change between
        // the null check and the loop.
        List<RectF> rects = faceRects;
        if (showFaceRect && rects != null) {
            for (RectF rect : rects) {
                canvas.drawRect(rect, boxPaint);
            }
        }
    }

    @Override
    public void a(@Nullable List<RectF> list) {
        this.faceRects = list;
        // postInvalidate, unlike invalidate, may be called off the UI thread; the callback still
        // runs on the caller's thread and receives a null list unchanged.
        postInvalidate();
        if (callback != null) {
            callback.onFaceRectsChanged(list);
        }
    }

    public void setCallback(FaceCallback callback) {
        this.callback = callback;
    }

    public void setShouldShowFaceRect(boolean yes) {
        // Setting the same value again skips the redraw.
        if (this.showFaceRect == yes) {
            return;
        }
        this.showFaceRect = yes;
        postInvalidate();
    }

    public interface FaceCallback {
        void onFaceRectsChanged(List<RectF> faceRects);
    }
}
