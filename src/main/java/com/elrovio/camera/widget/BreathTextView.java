/*
 * Text view that is shown at full opacity and then faded out by a 300 ms alpha animation from 1 to
 * 0, after which it is hidden. showAndFade schedules the fade with a 3 s delay. startFadeOut
 * starts the fade only when none is running, and hideIfIdle hides the view under the same
 * condition.
 */
package com.elrovio.camera.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 说明：呼吸效果的TextView
 */
public class BreathTextView extends AppCompatTextView {
    private ObjectAnimator alphaAnimator;

    public BreathTextView(Context context) {
        this(context, null);
    }

    public BreathTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BreathTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 显示并一段时间后自动消失
     */
    public void showAndFade() {
        //显示
        setVisibility(VISIBLE);
        setAlpha(1f);

        // Posted with no delay, so the fade starts on a later pass of the message queue, after
        // this call returns.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                runFadeOut(3000);
            }
        }, 0);
    }

    /**
     * 空闲或者没有在动画的时候可以消失
     */
    public void hideIfIdle() {
        //动画结束 隐藏掉
        if (alphaAnimator == null || !alphaAnimator.isRunning()) {
            setVisibility(GONE);
        }
    }

    /**
     * 设置消失动画
     */
    public void startFadeOut(int fadeTime) {
        if (alphaAnimator != null && alphaAnimator.isRunning())
            return;

        runFadeOut(fadeTime);
    }

    private void runFadeOut(int fadeTime) {
        // The animator is made once, so its start delay stays at the first fadeTime given and
        // later values are not applied.
        if (alphaAnimator == null) {
            //从 1 到 0
            alphaAnimator = ObjectAnimator.ofFloat(BreathTextView.this, "alpha", new float[]{1f, 0});
            alphaAnimator.setDuration(300);
            alphaAnimator.setStartDelay(fadeTime);
        }
        alphaAnimator.start();
        alphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Alpha is left at 0 until showAndFade sets it back to 1.
                setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {

            }
        });
    }
}
