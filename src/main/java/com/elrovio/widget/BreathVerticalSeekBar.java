/*
 * Vertical seek bar that fades out and hides after use and reappears on touch. A touch down
 * cancels the fade and shows the bar; lifting or cancelling calls startBreath, which reuses one
 * ValueAnimator that drives the view's alpha and visibility. On Lollipop and later, onDraw paints
 * the base bar with a padded area around the thumb cut out, then draws the thumb on top.
 */
package com.elrovio.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renvozo.beautyplusme.common.widget.VerticalSeekBar;
import com.renvozo.library.util.display.DensityUtil;

/**
 *
 * 呼吸的seekbar
 */

public class BreathVerticalSeekBar extends VerticalSeekBar {

    private int breathPadding;
    private Rect invalidRect = new Rect();
    private Rect thumbBounds;
    private ValueAnimator breathAnimator;


    public BreathVerticalSeekBar(Context context) {
        this(context, null);
    }

    public BreathVerticalSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BreathVerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPadding();
    }

    public void initPadding() {
        // Margin in pixels around the thumb that the base drawing leaves out.
        breathPadding = DensityUtil.dip2px(5f);
    }

    /**
     * 开始动画效果
     */
    public void startBreath() {
        // The animator is built once; later calls only cancel a running animation and restart it,
        // keeping the listeners attached.
        if (breathAnimator != null) {
            if (breathAnimator.isRunning()) {
                breathAnimator.cancel();
            }
        } else {
            ValueAnimator.ofFloat();
            // Runs from 7 down to 0 over 3500 ms: alpha stays at 0.99 while the value is above 1,
            // then follows it from 1 to 0, so only the last stretch is a visible fade.
            breathAnimator = ValueAnimator.ofFloat(7f, 0);
            breathAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progress = (float) animation.getAnimatedValue();
                    if (progress <= 1) {
                        setAlpha(progress);
                    } else {
                        setAlpha(0.99f);
                    }
                }
            });

            breathAnimator.addListener(new Animator.AnimatorListener() {
                // ValueAnimator.cancel also reports onAnimationEnd, so this flag keeps a cancelled
                // fade from hiding the bar.
                private boolean canceled;

                @Override
                public void onAnimationStart(Animator animation) {
                    canceled = false;
                    setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!canceled) {
                        // A fade that ran to its end leaves the bar GONE at alpha 0.
                        setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    canceled = true;
                    setVisibility(View.VISIBLE);
                }
            });
        }
        clearAnimation();
        breathAnimator.setDuration(3500);
        breathAnimator.start();
    }

    public void stopBreath() {
        if (breathAnimator != null && breathAnimator.isRunning()) {
            breathAnimator.cancel();
            clearAnimation();
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Drawable thumb = getThumb();
            thumbBounds = thumb.getBounds();
            // The thumb bounds, grown by breathPadding on each side and moved by the same offset
            // the thumb is drawn with, mark the area kept free of base drawing.
            invalidRect.right = thumbBounds.right + breathPadding;
            invalidRect.left = thumbBounds.left - breathPadding;
            invalidRect.top = thumbBounds.top - breathPadding;
            invalidRect.bottom = thumbBounds.bottom + breathPadding;
            invalidRect.offset(getPaddingLeft() - getThumbOffset(), getPaddingTop());
            int saveCount = canvas.save();
            //在呼吸的大小范围剪切
            canvas.clipRect(invalidRect, Region.Op.DIFFERENCE);
            super.onDraw(canvas);
            canvas.restore();
            saveCount = canvas.save();
            canvas.translate(getPaddingLeft() - getThumbOffset(), getPaddingTop());

            //绘制滑块
            thumb.draw(canvas);
            canvas.restoreToCount(saveCount);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base class result is returned for every action; the breathing changes are only a
        // side effect of the touch.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopBreath();
                setVisibility(View.VISIBLE);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startBreath();
                break;
            default:
        }
        return super.onTouchEvent(event);
    }
}
