/*
 * TextView that draws a recording indicator: a small dot whose alpha pulses while recording,
 * followed by the elapsed time as m:ss. start moves the state to recording, pause to paused and
 * reset back to idle, and in idle nothing extra is drawn. One ValueAnimator is created lazily and
 * reused; it is cancelled on pause, reset and detach and restarted on attach while recording.
 */
package com.elrovio.camera;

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
 * 闪烁的红点
 */
public class BreathePointView extends TextView {

    private static final int STATE_IDLE = 0;
    private static final int STATE_RECORDING = 1;
    private static final int STATE_PAUSED = 2;

    private Paint circlePaint;
    private TextPaint textPaint;

    private ValueAnimator breathAnimator;

    private String timeText = "0:00";
    private int state = STATE_IDLE;

    /**
     * The dot touches the left edge and the text starts at 10dp, so a 2.5dp radius gives a 5dp dot
     * and a 5dp gap.
     */
    private int circleRadius = Math.round(DensityUtil.dpToPxFloat(2.5f));
    private int textX = DensityUtil.dpToPx(10);
    private int textY = 0;
    private int ratioStyle;

    public BreathePointView(Context context) {
        this(context, null);
    }

    public BreathePointView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BreathePointView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaints(context);
    }

    private void initPaints(Context context){
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(0xfffb5986);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xff000000);
        textPaint.setTextSize(DensityUtil.dpToPx(12));
    }

    public void start(){
        state = STATE_RECORDING;
        if (breathAnimator == null){
            // Alpha goes 0.3 to 1 and back each second until cancelled; the listener scales it to
            // 0 to 255, so 0.3 gives 77.
            breathAnimator = ValueAnimator.ofFloat(0.3f, 1f, 0.3f);
            breathAnimator.setDuration(1000).setRepeatCount(ValueAnimator.INFINITE);
            breathAnimator.addUpdateListener(animation -> {
                float value = (float)animation.getAnimatedValue();
                circlePaint.setAlpha(Math.round(value * 0xff));
                postInvalidate();
            });
        }
        breathAnimator.start();
    }

    public void pause(){
        // Pause is ignored while idle so a reset view is not turned into a paused one.
        if (state == STATE_IDLE) return;
        state = STATE_PAUSED;
        if (breathAnimator != null){
            breathAnimator.cancel();
            clearAnimation();
        }
        // A paused view shows a solid dot rather than the alpha it had when cancelled.
        circlePaint.setAlpha(0xff);
        invalidate();
    }

    public void updateTime(float time){
        // Fractions are dropped, then minutes and zero-padded seconds are built, e.g. 75.9 gives
        // 1:15; minutes are not padded or capped, so 3600 gives 60:00.
        int intTime = (int)time;
        int m = intTime / 60;
        int s = intTime % 60;

        timeText = m + ":" + String.format(new Locale("en"), "%02d", s);
        invalidate();
    }

    public void reset(){
        state = STATE_IDLE;
        if (breathAnimator != null){
            breathAnimator.cancel();
        }
        timeText = "0:00";
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detach cancels the pulse, so it is resumed here if recording continues.
        if (state == STATE_RECORDING && breathAnimator != null && !breathAnimator.isStarted()){
            breathAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (breathAnimator != null){
            breathAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (state == STATE_IDLE) return;

        // 绘制文本前要画一个小点
        canvas.drawCircle(circleRadius, getHeight() / 2, circleRadius, circlePaint);
        canvas.drawText(timeText, textX, textY, textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Width is forced to 42dp whatever the spec allows; height keeps the TextView's own
        // measure.
        setMeasuredDimension(DensityUtil.dpToPx(42), getMeasuredHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Centres the text: half the height minus the midpoint of ascent and descent, e.g. h=40,
        // ascent -11, descent 3 gives 20 + 4 = 24.
        int baseLineY = Math.round(h / 2 - (textPaint.descent() + textPaint.ascent()) / 2);
        textY = baseLineY;
    }


    public void setRatioStyle(int ratioStyle){
        this.ratioStyle = ratioStyle;
        // Styles 1 and 3 make the time white and any other value black; the dot colour does not
        // change.
        if (ratioStyle == 3){
            textPaint.setColor(0xffffffff);
        }else if (ratioStyle == 1){
            textPaint.setColor(0xffffffff);
        }else{
            textPaint.setColor(0xff000000);
        }
        invalidate();
    }

}
