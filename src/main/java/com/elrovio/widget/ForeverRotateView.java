/*
 * An image that spins endlessly around its center. Each frame derives the angle from the wall
 * clock, so the speed does not depend on frame rate, then invalidates itself to request the next
 * frame.
 */
package com.elrovio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class ForeverRotateView extends AppCompatImageView {

    /**
     * Milliseconds per degree: at 2, the image turns 500 degrees per second and completes a
     * revolution every 720 ms.
     */
    private int speedDivisor = 2;

    public ForeverRotateView(Context context) {
        super(context);
    }

    public ForeverRotateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ForeverRotateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Dividing first and then taking the remainder keeps the angle in 0–359.
        long time = System.currentTimeMillis() / speedDivisor % 360;
        canvas.rotate(time, getWidth() / 2F, getHeight() / 2f);
        super.onDraw(canvas);
        // Invalidating from onDraw keeps frames coming for as long as the view is drawn.
        invalidate();
    }
}
