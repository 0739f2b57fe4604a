/*
 * When the focus view's animation ends, schedules its HideFocusRunnable to run 1000 ms later
 * through WebViewUtils.postDelayed; the start and repeat callbacks do nothing.
 */
package com.renvozo.beautyplusme.camera.widget;

import android.view.animation.Animation;

import com.renvozo.webview.utils.WebViewUtils;

class FocusAnimationListener implements Animation.AnimationListener {

    final SimpleFocusView focusView;

    FocusAnimationListener(SimpleFocusView focusView) {
        this.focusView = focusView;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        //延时关闭
        if (focusView.hideRunnable == null) {
            // The runnable is created once as an inner instance of the focus view, and later
            // animations post that same instance again.
            focusView.hideRunnable = focusView.new HideFocusRunnable();
        }
        WebViewUtils.postDelayed(focusView.hideRunnable, 1000L);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
