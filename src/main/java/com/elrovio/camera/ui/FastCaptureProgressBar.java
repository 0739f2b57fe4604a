/*
 * Draws a pie wedge pinned at the top of the view and animates it forever. On odd passes the wedge
 * grows clockwise from nothing to a full disc. On even passes its edge keeps moving clockwise and
 * erases the disc back to nothing. An infinite ValueAnimator drives onAnimationUpdate, which turns
 * the 0..1 value and the pass counter into sweepAngle and asks for a redraw. onDraw paints the
 * wedge into arcBounds, which onSizeChanged sets from the view size and the fill flag.
 */
package com.elrovio.camera.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.elrovio.beautyplus.R;

public class FastCaptureProgressBar extends View implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {

    /**
     * -90 degrees is twelve o'clock, since canvas angles start at three o'clock and grow
     * clockwise.
     */
    private static final int START_ANGLE = -90;
    private static final float DEFAULT_CIRCLE_ALPHA = 0.5f;
    private static final int DEFAULT_CIRCLE_COLOR = 0xFF888888;
    private static final boolean DEFAULT_FILL = true;
    private static final int DEFAULT_DURATION = 1000;

    /**
     * 画笔
     */
    private Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * 属性动画
     */
    private ValueAnimator animator = ValueAnimator.ofFloat(0F, 1F);

    /**
     * 需要画圆的范围
     */
    private RectF arcBounds = new RectF();

    /**
     * Ranges from 0 to 360 on odd passes and from -360 to 0 on even passes; a negative sweep is
     * drawn counter-clockwise.
     */
    private int sweepAngle = 0;

    /**
     * Pass number starting at 1: odd passes fill, even passes erase.
     */
    private int cycleCount = 1;

    /**
     * 是否充满
     */
    private boolean fill = true;

    public FastCaptureProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Repeats forever. Only stop() ends it (also called when the view leaves its window), and
        // it also hides the view.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(this);
        animator.addListener(this);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FastCaptureProgressBar);

        // Color must be set before alpha, because setColor also replaces the paint alpha with the
        // color's own; a later setCircleColor call drops the alpha given here.
        setCircleColor(ta.getColor(4, DEFAULT_CIRCLE_COLOR));
        setCircleAlpha(ta.getFloat(2, DEFAULT_CIRCLE_ALPHA));
        setAnimationDuration(ta.getInteger(0, DEFAULT_DURATION));

        // Falls back to the linear interpolator; an id of 0 skips loading and leaves the
        // animator's default.
        int interpolatorId = ta.getResourceId(1, android.R.anim.linear_interpolator);
        if (interpolatorId > 0) {
            loadAnimationInterpolator(context, interpolatorId);
        }

        fill = ta.getBoolean(3, DEFAULT_FILL);
        ta.recycle();
    }

    /**
     * A second call while running does nothing, so the current pass is not restarted.
     */
    public void start() {
        if (!animator.isRunning()) {
            setVisibility(VISIBLE);
            animator.start();
        }
    }

    public void stop() {
        if (animator.isRunning()) {
            animator.cancel();
            setVisibility(GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {

    }

    /**
     * Resets the pass counter so the next start begins with a filling pass.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
        cycleCount = 1;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        cycleCount++;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        // Example at value 0.25: pass 1 gives 90, a quarter wedge from twelve to three o'clock;
        // pass 2 gives -270, which covers everything except that quarter.
        if (cycleCount % 2 == 1) {
            sweepAngle = (int) (360 * value);
        } else {
            sweepAngle = (int) (360 * value) - 360;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawArc(arcBounds, START_ANGLE, sweepAngle, true, circlePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the size straight from the parent's spec: under wrap_content (AT_MOST) the room
        // offered, and under UNSPECIFIED the spec's size, usually 0.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        int centerX = w / 2;
        int centerY = h / 2;
        // With fill on, the radius is half the width, giving a circle as wide as the view.
        float radius = centerX;
        if (!fill) {
            // With fill off, the radius is the half-diagonal plus half a pixel, so the wedge
            // reaches the view's corners; a 100 by 100 view gives sqrt(5000)+0.5, about 71.2.
            radius = (float) (Math.sqrt((double) centerX * centerX + centerY * centerY) + 0.5);
        }
        arcBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    }

    /**
     * 动画时间
     */
    public void setAnimationDuration(int duration) {
        animator.setDuration(duration);
    }

    /**
     * 插值器
     */
    public void setAnimationInterpolator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    /**
     * 透明度
     */
    public void setCircleAlpha(float alpha) {
        // Maps 0..1 to 0..255, truncating: 0.5 gives 127.
        circlePaint.setAlpha((int) (alpha * 0xFF));
    }

    /**
     * 颜色
     */
    public void setCircleColor(int color) {
        circlePaint.setColor(color);
    }

    /**
     * 加载预置的动画插值器
     */
    public void loadAnimationInterpolator(Context context, int resId) {
        setAnimationInterpolator(AnimationUtils.loadInterpolator(context, resId));
    }
}
