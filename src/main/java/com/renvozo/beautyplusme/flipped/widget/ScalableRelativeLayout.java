/*
 * A RelativeLayout that shrinks to 0.8 when touched and springs back to 1.0 on release.
 * ScaleUpdateListener applies each animated value, and ScaleEndListener chains the release after
 * the press. If the finger lifts while the 200 ms press animation still runs, the release animator
 * is parked in pendingAnimator. The end listener restarts it from the current scale once the press
 * finishes.
 */
package com.renvozo.beautyplusme.flipped.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 可缩放Layout
 */

public class ScalableRelativeLayout extends RelativeLayout {

    private static final float MAX_SCALE = 1.1f;
    private static final float NORMAL_SCALE = 1.0f;
    private static final float MIN_SCALE = 1.0f;
    private static final float SCALE_FACTOR = 0.100000024f;
    private static final float PRESSED_SCALE = 0.8f;
    private static final float RESET_SCALE = 1.0f;
    private ValueAnimator scaleAnimator;
    private ValueAnimator resetAnimator;
    /**
     * Package-visible so ScaleEndListener can start it and set it back to null once played.
     */
    ValueAnimator pendingAnimator;

    public ScalableRelativeLayout(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || !isClickable()) {
            return super.onTouchEvent(event);
        }

        // The AND leaves the masked action, so pointer-index bits are dropped before the switch.
        int actionMasked = event.getAction() & event.getActionMasked();

        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                // Starts from the current scale, so a press during a running release continues
                // from where the layout is.
                startPressAnimator(getScaleX(), PRESSED_SCALE, 200);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A quick tap, for example: DOWN starts 1.0 to 0.8 over 200 ms, UP arrives while
                // that still runs, so the 150 ms release waits in pendingAnimator and plays 0.8 to
                // 1.0 after the press ends.
                startReleaseAnimator(getScaleX(), RESET_SCALE, 150);
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * 创建缩放变换动画
     *
     * @param from     , 开始值
     * @param to       , 结束值
     * @param duration , 动画播放时长
     * @return
     */
    private ValueAnimator createScaleAnimator(float from, float to, int duration) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.addUpdateListener(new ScaleUpdateListener(ScalableRelativeLayout.this));
        animator.setDuration(duration);
        return animator;
    }

    /**
     * 播放按下动画
     *
     * @param from     , 开始值
     * @param to       , 结束值
     * @param duration , 动画播放时长
     */
    private void startPressAnimator(float from, float to, int duration) {
        scaleAnimator = createScaleAnimator(from, to, duration);
        scaleAnimator.addListener(new ScaleEndListener(ScalableRelativeLayout.this));
        scaleAnimator.start();
    }

    /**
     * 播放放开动画,使View回到正常大小
     *
     * @param from     , 开始值
     * @param to       , 结束值
     * @param duration , 动画播放时长
     */
    private void startReleaseAnimator(float from, float to, int duration) {
        // Skipped until a first ACTION_DOWN has created scaleAnimator.
        if (null != scaleAnimator) {
            resetAnimator = createScaleAnimator(from, to, duration);
            //不能立即播放，因为可能按下动画在播放，在按下动画尚未结束时播放放开动画会出现View跳动的现象。
            if (scaleAnimator.isRunning()) {
                // Its start value is rewritten by ScaleEndListener, so the scale read at release
                // does not carry over in this branch.
                pendingAnimator = resetAnimator;
            } else {
                resetAnimator.start();
            }
        }
    }

    /**
     * 设置View的缩放比例；
     *
     * @param scale , X，Y方向缩放比例
     */
    final void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }
}
