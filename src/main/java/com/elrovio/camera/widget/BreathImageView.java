/*
 * Image view with two one-shot scale animations that are built on first use and then reused.
 * startBreathing shows the view and pulses it from normal size to 1.3 times and back in 500 ms.
 * startFadeOut swells it to 1.3 times, shrinks it to nothing, then resets the scale to 1 and hides
 * it. Each animator and its listeners are created only once, so repeat calls just start them
 * again. setVisibleState switches between visible and gone only when the state actually differs.
 */
package com.elrovio.camera.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * 带放大缩小动画的图片
 */
public class BreathImageView extends AppCompatImageView {
    private ValueAnimator enlargeAnimator;
    private ValueAnimator shrinkAnimator;
    private boolean isShrinking;

    public BreathImageView(Context context) {
        this(context ,null);
    }

    public BreathImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BreathImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVisibleState(boolean visible) {
        if (visible) {
            if (getVisibility() != VISIBLE) {
                setVisibility(VISIBLE);
            }
        } else {
            if (getVisibility() == VISIBLE) {
                setVisibility(GONE);
            }
        }
    }

    public void startBreathing() {
        if (enlargeAnimator == null) {
            // 定义放大缩小动画
            enlargeAnimator = ValueAnimator.ofFloat(1f, 1.3f, 1f);
            enlargeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float value = (float) valueAnimator.getAnimatedValue();
                    setScaleX(value);
                    setScaleY(value);
                }
            });
        }
        setVisibility(VISIBLE);
        enlargeAnimator.setDuration(500).start();
    }

    public void startFadeOut() {
        if (shrinkAnimator == null) {
            // 定义缩小动画
            shrinkAnimator = ValueAnimator.ofFloat(1f, 1.3f, 0f);
            shrinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float value = (float) valueAnimator.getAnimatedValue();
                    setScaleY(value);
                    setScaleX(value);
                }
            });
            shrinkAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    isShrinking = true;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Scale goes back to 1 before hiding, so the next startBreathing starts at
                    // normal size.
                    setScaleX(1F);
                    setScaleY(1F);
                    setVisibility(GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
        // 控制动画时间
        shrinkAnimator.setDuration(500).start();
    }
}
