/*
 * Draws one white, filled rounded rectangle with 10dp corners at the rectangle last passed to
 * setClipRect, and nothing else; before the first call that rectangle is empty.
 */
package com.elrovio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.renvozo.library.util.display.DensityUtil;

public class MaskView extends View {
    private Rect clipRect = new Rect();
    private RectF rectF = new RectF();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MaskView(Context context) {
        this(context, null);
    }

    public MaskView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaskView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRoundRect( new RectF(clipRect), DensityUtil.dpToPx(10f), DensityUtil.dpToPx(10f), paint);
    }

    /**
     * Copies the values, so later changes to the caller's Rect have no effect until the next call;
     * invalidate() schedules the redraw.
     */
    public void setClipRect(Rect rect) {
        this.clipRect.set(rect);
        invalidate();
    }
}
