/*
 * Draws a pulsing dot at its left edge with a minutes:seconds label beside it, on top of whatever
 * the TextView itself draws. startBreathing runs a repeating animator that fades the dot's alpha,
 * stopBreathing freezes the dot fully opaque, and resetTime returns to idle, where neither dot nor
 * label is drawn. setTimeSeconds updates the label at any time, but it only shows outside the idle
 * state. The width is forced to 42dp, and the label's baseline is recomputed on each size change
 * so the text sits vertically centred.
 */
package com.elrovio.camera.xcamera.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.renvozo.library.util.display.DensityUtil;

import java.util.Locale;

/**
 * Describe:闪烁点View，附带计时文字
 */
public class BBreathePointView extends TextView {
    /**
     * Idle draws nothing extra; breathing draws an animated dot and label; stopped draws an opaque
     * dot and label.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_BREATHING = 1;
    private static final int STATE_STOPPED = 2;

    private Paint paint;
    private TextPaint textPaint;
    private ValueAnimator animator;

    private String timeText = "0:00";
    private int state = STATE_IDLE;
    /**
     * 2.5dp rounded to whole pixels; the dot is centred at x equal to its radius, so it touches
     * the left edge.
     */
    private int dotRadius = Math.round(DensityUtil.dpToPx(2.5f));
    /**
     * The label's x position is a fixed 10dp from the left.
     */
    private int textX = DensityUtil.dpToPxInt(10);
    private int textY = 0;

    public BBreathePointView(Context context) {
        this(context, null);
    }

    public BBreathePointView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BBreathePointView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    private void initPaints(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFFB5986);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xFF000000);
        textPaint.setTextSize(DensityUtil.dpToPxInt(12));
    }

    public void startBreathing() {
        // Returns early so a second call does not restart the running animation from its first
        // frame.
        if (state == STATE_BREATHING) return;
        state = STATE_BREATHING;
        if (animator == null) {
            // Alpha goes 0.3, then 1, then 0.3 again over each 1000 ms cycle, i.e. about 77 to 255
            // to 77 on the 0 to 255 scale, repeated with no end.
            animator = ValueAnimator.ofFloat(0.3f, 1f, 0.3f);
            animator.setDuration(1000L).setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(valueAnimator -> {
                float animatedValue = (float) valueAnimator.getAnimatedValue();
                paint.setAlpha(Math.round(animatedValue * 255));
                postInvalidate();
            });
        }
        animator.start();
    }

    public void stopBreathing() {
        // Stopping an idle view leaves it idle, so stopping never makes the dot or label appear.
        if (state == STATE_IDLE) return;
        state = STATE_STOPPED;
        if (animator != null) {
            animator.cancel();
            clearAnimation();
        }
        // Puts back full opacity so the stopped dot is not frozen at whatever alpha the animation
        // last set.
        paint.setAlpha(255);
    }

    public void setTimeSeconds(float timeSeconds) {
        // Fractions are dropped and minutes are not padded: 125.9 gives 125 s, so minute 2, second
        // 5, and the label reads "2:05".
        int seconds = (int) timeSeconds;
        int minute = seconds / 60;
        int second = seconds % 60;
        // A fixed English locale keeps the formatted digits the same whatever the device's locale
        // is.
        Locale locale = new Locale("en");
        timeText = minute + ":" + String.format(locale, "%02d", second);
        invalidate();
    }

    public void resetTime() {
        stopBreathing();
        state = STATE_IDLE;
        timeText = "0:00";
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // In the idle state only the TextView's own content is drawn.
        if (state != STATE_IDLE) {
            int viewHeight = getHeight();
            canvas.drawCircle(dotRadius, viewHeight / 2, dotRadius, paint);
            canvas.drawText(timeText, textX, textY, textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the height the superclass measured but replaces the width with a fixed 42dp.
        setMeasuredDimension(DensityUtil.dpToPxInt(42), getMeasuredHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // ascent is negative, so this centres the text box on h/2: with h = 40, ascent = -11 and
        // descent = 3, the baseline is 20 - (-8)/2 = 24.
        textY = Math.round(h / 2 - (textPaint.descent() + textPaint.ascent()) / 2);
    }

    public void setWhiteStyle(boolean isWhite) {
        if (isWhite) {
            textPaint.setColor(0xFFFFFFFF);
        } else {
            textPaint.setColor(0xFF000000);
        }
        invalidate();
    }
}
