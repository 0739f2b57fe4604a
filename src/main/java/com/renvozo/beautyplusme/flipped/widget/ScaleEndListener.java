/*
 * An end listener attached to each press animation of a ScalableRelativeLayout. When the press
 * finishes, it plays the release animation deferred into pendingAnimator, if there is one.
 */
package com.renvozo.beautyplusme.flipped.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Scale end listener
 */
class ScaleEndListener extends AnimatorListenerAdapter {
    final ScalableRelativeLayout scaleView;

    ScaleEndListener(ScalableRelativeLayout scalableRelativeLayout) {
        this.scaleView = scalableRelativeLayout;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // A missing or already running pending animator is left alone; only a parked, idle one is
        // played.
        if (null != scaleView.pendingAnimator && !scaleView.pendingAnimator.isRunning()) {
            //使用ValueAnimator.setFloatValues，刷新ValueAnimator中的属性值，ValueAnimator无法被复用的问题；
            //必须使用两个ValueAnimator才能实现类似"按下"和放开反弹"blink"效果。
            scaleView.pendingAnimator.setFloatValues(scaleView.getScaleX(), 1.0f);
            scaleView.pendingAnimator.start();
            //置空，以免重复播放
            scaleView.pendingAnimator = null;
        }
    }
}
