/*
 * Draws a fixed-width rounded bar whose horizontal position tracks a RecyclerView's horizontal
 * scroll, and shows it only while the list is scrolling. setRecycleView registers a listener that
 * refreshes scrollRange and scrollOffset on every scroll and redraws. Scroll-state changes show
 * the bar once scrolling moves away from either end and fade it out through alpha when scrolling
 * stops. barShowing is shared between the listener and showBar/hideBar so that neither is
 * re-entered while its state holds.
 */
package com.elrovio.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.library.util.display.DensityUtil;

/**
 * 展示用户左右滑动时的进度条
 */
public class HorizonScrollBar extends View {

    /**
     * Pixel sizes, converted from dp once when the view is constructed.
     */
    private int barWidth = DensityUtil.dp2px(100);
    private int barHeight = DensityUtil.dp2px(2.5f);
    private int barRadius = DensityUtil.dp2px(1.25f);
    private RectF barRect = new RectF();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Runs from 0 at the left end to scrollRange at the right end; scrollRange is content width
     * minus visible width and stays 0 until the first onScrolled.
     */
    private int scrollOffset = 0;
    private int scrollRange;
    private RecyclerView recyclerView;
    private ObjectAnimator fadeAnimator;
    private boolean barShowing = false;
    private int scrollState;

    public HorizonScrollBar(Context context) {
        this(context, null);
    }

    public HorizonScrollBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizonScrollBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.BLACK);
    }

    /**
     * Maps offset/range onto the track left after the bar's width. Example: a 400px view, a 100px
     * bar, offset 150 and range 600 give 150/600*300=75, so the bar spans x 75..175. The bar
     * touches the left edge at offset 0 and the right edge at offset equal to range, and it is
     * drawn at the top, barHeight tall.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float horizonTransition = scrollOffset * 1.0f / scrollRange * (getWidth() - barWidth);
        barRect.set(horizonTransition, 0, horizonTransition + barWidth, barHeight);
        canvas.drawRoundRect(barRect, barRadius, barRadius, paint);
    }

    public void setBarColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * Null is ignored. Each call adds another listener, and every listener reads the stored field,
     * so the last RecyclerView set supplies the scroll numbers.
     */
    public void setRecycleView(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                scrollState = newState;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (barShowing) {
                        hideBar();
                    }
                } else {
                    // Not shown at the very start or end of the content, where the offset equals 0
                    // or scrollRange.
                    if (!barShowing && scrollOffset > 0 && scrollOffset < scrollRange) {
                        showBar();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                scrollRange = HorizonScrollBar.this.recyclerView.computeHorizontalScrollRange() - HorizonScrollBar.this.recyclerView.computeHorizontalScrollExtent();
                scrollOffset = HorizonScrollBar.this.recyclerView.computeHorizontalScrollOffset();
                if (!barShowing && scrollState != RecyclerView.SCROLL_STATE_IDLE && scrollOffset > 0 && scrollOffset < scrollRange) {
                    showBar();
                }
                invalidate();
            }
        });
    }

    /**
     * Marks the bar showing first; a running fade is cancelled, otherwise alpha and visibility are
     * restored directly.
     */
    private void showBar() {
        barShowing = true;
        if (fadeAnimator != null && fadeAnimator.isRunning()) {
            fadeAnimator.cancel();
        } else {
            setAlpha(1);
            setVisibility(VISIBLE);
        }
    }

    /**
     * Fades alpha from 1 to 0 with a new animator. barShowing stays true until the fade ends, so
     * scroll events during the fade do not call showBar. The end of the fade makes the bar GONE,
     * and a cancel makes it VISIBLE.
     */
    private void hideBar() {
        fadeAnimator = ObjectAnimator.ofFloat(this, "alpha", 1, 0);
        fadeAnimator.start();
        fadeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                barShowing = false;
                setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

        });
    }

}
