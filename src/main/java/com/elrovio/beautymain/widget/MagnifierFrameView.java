/*
 * Draws, while visible, a border around the whole view and a filled, outlined circle whose center
 * is given as an offset from the view's middle and kept inside the bounds. moveCenter shows and
 * places the circle, hide clears it, and setPenSize changes its radius for the next draw.
 */
package com.elrovio.beautymain.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.renvozo.beautyplusme.R;
import com.renvozo.library.l.f.g_2;

public class MagnifierFrameView extends View {
    private Paint ringPaint;
    private Paint fillPaint;
    private Paint borderPaint;
    private float radius;
    private float centerX;
    private float centerY;
    private boolean visible;

    public MagnifierFrameView(Context context) {
        super(context);
        visible = false;
        initPaints();
    }

    public void moveCenter(float x, float y) {
        visible = true;
        // Example: width 400 and x = -250 give -50, clamped to 0 below; getWidth() / 2 is integer
        // division.
        centerX = getWidth() / 2 + x;
        centerY = getHeight() / 2 + y;

        if (centerX < 0) {
            centerX = 0;
        }
        if (centerX > getWidth()) {
            centerX = getWidth();
        }
        if (centerY < 0) {
            centerY = 0;
        }
        if (centerY > getHeight()) {
            centerY = getHeight();
        }
        postInvalidate();
    }

    protected void initPaints() {
        // In the layout editor the paints stay unset; onDraw only uses them when visible, which
        // starts false.
        if (isInEditMode()) {
            return;
        }
        radius = g_2.b(10.0f);
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(g_2.m() * 0.0053333333f * 2.0f);
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(g_2.b() * 2.0f);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(getResources().getColor(R.color.color_ffffff_20));
        fillPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (visible) {
            // The fill goes under the ring so the outline stays on top.
            canvas.drawRect(0, 0, getWidth(), getHeight(), borderPaint);
            canvas.drawCircle(centerX, centerY, radius, fillPaint);
            canvas.drawCircle(centerX, centerY, radius, ringPaint);
        }
    }

    public void setPenSize(float size) {
        // The view is not redrawn here; the new radius shows on the next moveCenter or redraw.
        radius = g_2.b(size);
    }

    public MagnifierFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        visible = false;
        initPaints();
    }

    public MagnifierFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        visible = false;
        initPaints();
    }

    public void hide() {
        visible = false;
        postInvalidate();
    }


}
