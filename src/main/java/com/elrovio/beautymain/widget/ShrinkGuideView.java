/*
 * Guide-layer container that behaves as a plain RelativeLayout: each constructor prepares an
 * anti-aliased, filtering, dithering paint, and onDraw only passes through to the parent.
 */
package com.elrovio.beautymain.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

/**
 * 瘦脸瘦身 引导层
 */
public class ShrinkGuideView extends RelativeLayout {
    private Paint paint;

    public ShrinkGuideView(Context context) {
        super(context);
        initPaint();
    }

    /**
     * Called from all three constructors, so the paint exists whichever one inflation uses.
     */
    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        paint.setDither(true);
    }

    public ShrinkGuideView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ShrinkGuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

}
