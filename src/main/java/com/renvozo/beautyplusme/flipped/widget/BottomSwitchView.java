/*
 * An ImageView that shrinks while pressed and springs back on release, using ValueAnimators whose
 * update listener feeds each frame into setScale. onTouchEvent starts a press animation toward 0.8
 * on ACTION_DOWN and a release animation toward 1.0 on ACTION_UP or ACTION_CANCEL. If the press
 * animation is still running at release, the release animator is parked in pendingAnimator instead
 * of started, where the end listener attached to the press animation can reach it. resetScale and
 * scaleByOffset drive the same scale from outside the touch flow.
 */
package com.renvozo.beautyplusme.flipped.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 底部切换按钮View
 */

public class BottomSwitchView extends ImageView {

    /**
     * Target of the press animation: the view shrinks to 80% of its size on both axes.
     */
    private static final float PRESSED_SCALE = 0.8f;
    private static final float RESET_SCALE = 1.0f;
    private ValueAnimator scaleAnimator;
    private ValueAnimator resetAnimator;
    /**
     * Package-visible, so the ScaleAnimatorEndListener given this view can reach it; holds the
     * release animation deferred while a press animation runs.
     */
    ValueAnimator pendingAnimator;

    private static final float MAX_SCALE = 1.1f;
    private static final float NORMAL_SCALE = 1.0f;
    private static final float MIN_SCALE = 1.0f;
    private static final float SCALE_FACTOR = 0.100000024f;

    public BottomSwitchView(Context context) {
        this(context, null);
    }

    public BottomSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
        animator.addUpdateListener(new ScaleAnimatorUpdateListener(BottomSwitchView.this));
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
        // Replaces any earlier press animator without cancelling it; startReleaseAnimator later
        // checks this field to see whether the press is still animating.
        scaleAnimator = createScaleAnimator(from, to, duration);
        scaleAnimator.addListener(new ScaleAnimatorEndListener(BottomSwitchView.this));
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
        // Nothing happens until an ACTION_DOWN has been handled, since scaleAnimator is assigned
        // only in startPressAnimator.
        if (null != scaleAnimator) {
            resetAnimator = createScaleAnimator(from, to, duration);
            //不能立即播放，因为可能按下动画在播放，在按下动画尚未结束时播放放开动画会出现View跳动的现象。
            if (scaleAnimator.isRunning()) {
                // In the deferred case the release is rebuilt to start from PRESSED_SCALE, the
                // value the press ends on, rather than the mid-animation scale read at release, so
                // it begins where the press stops; it is stored, not started.
                pendingAnimator = resetAnimator = createScaleAnimator(PRESSED_SCALE, to, duration);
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

    /**
     * 重置缩放比例，回到原来大小；
     */
    public void resetScale() {
        final float startScale = getScaleX();
        // Animates from the current X scale back to 1.0 over 200 ms, with no end listener and
        // without touching pendingAnimator.
        ValueAnimator animator = createScaleAnimator(startScale, 1.0f, 200);
        animator.start();
    }

    /**
     * 根据滑动距离，缩放View；距离越较，缩放幅度越大。
     *
     * @param offsetX , 滑动距离
     */
    public void scaleByOffset(float offsetX) {
        // Direction is discarded, so -2 and 2 give the same scale, 1.0 + 2 * SCALE_FACTOR, about
        // 1.2; it is applied at once, without animation or an upper bound.
        offsetX = Math.abs(offsetX);
        setScale(1.0f + offsetX * SCALE_FACTOR);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // A disabled or non-clickable view gets no scale feedback and falls through to the default
        // ImageView handling.
        if (!isEnabled() || !isClickable()) {
            return super.onTouchEvent(event);
        }

        // ANDing the raw action with the masked action keeps only the action bits; a
        // second-pointer ACTION_POINTER_DOWN gives 0x105 & 0x5 = 0x5, which matches no case here.
        int actionMasked = event.getAction() & event.getActionMasked();

        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                startPressAnimator(getScaleX(), PRESSED_SCALE, 200);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startReleaseAnimator(getScaleX(), RESET_SCALE, 150);
                break;
        }

        // Default handling still runs for every event, so click listeners fire as usual alongside
        // the animation.
        return super.onTouchEvent(event);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
    }
}
