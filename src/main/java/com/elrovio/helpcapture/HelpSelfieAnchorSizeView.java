/*
 * Draws one circle outline, white with a 2-pixel stroke, centred in the view. setRadius stores the
 * radius and invalidates, so onDraw repaints at the new size; until it is called the radius is
 * zero.
 */
package com.elrovio.helpcapture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class HelpSelfieAnchorSizeView extends View {
    private Paint paint = new Paint();
    private float radius;

    public HelpSelfieAnchorSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }
}
