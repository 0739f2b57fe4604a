/*
 * Draws the image, then covers its four corners with white, so it looks like a rounded rectangle
 * with a 6 dp radius on a white background. onSizeChanged records the view size and the rectangle
 * to mask, and onDraw uses them. Nothing is masked before the first size change.
 */
package com.renvozo.hwbusinesskit.core.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renvozo.hwbusinesskit.core.utils.DimensionUtils;

@SuppressLint("AppCompatCustomView")
public class CircleImageView extends ImageView {
    /**
     * Corner radius in dp, turned into pixels in init.
     */
    private static final int ROUND_SIZE = 6;
    private int mTotalWidth = 0;
    private int mTotalHeight = 0;
    private Paint mPaint;
    private RectF mRoundRectF;
    private float mCornerRound = 0;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void init(Context context) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mCornerRound = DimensionUtils.dpToPx(context, ROUND_SIZE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The mask is skipped when the view is smaller than two radii in either direction, for
        // example under 12 dp wide.
        if (mTotalHeight < mCornerRound * 2 || mTotalWidth < mCornerRound * 2) {
            return;
        }

        if (mPaint == null || mRoundRectF == null) {
            return;
        }
        // An offscreen layer is needed so that CLEAR erases only the pixels painted in this layer
        // and leaves the image below untouched.
        int saveLayer = canvas.saveLayer(0, 0, mTotalWidth, mTotalHeight, null,
                Canvas.ALL_SAVE_FLAG);
        // The layer is filled white, then CLEAR erases the rounded rectangle, leaving white only
        // in the corners. Restoring the layer paints those corners over the image.
        canvas.drawColor(Color.WHITE);
        canvas.drawRoundRect(mRoundRectF, mCornerRound, mCornerRound, mPaint);
        canvas.restoreToCount(saveLayer);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mTotalHeight = h;
        mTotalWidth = w;

        mRoundRectF = new RectF(0, 0, mTotalWidth, mTotalHeight);
    }

}
