/*
 * Makes this text view visible and then GONE by running one of two alpha animations, each built on
 * first use and reused afterwards. Every call cancels that animation's previous run, sets its
 * start offset and duration, shows the view and starts the animation. The end listener hides the
 * view only when hasEnded() confirms the run finished.
 */
package com.elrovio.camera.mvp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.appcompat.widget.AppCompatTextView;

import com.elrovio.widget.AnimationListenerAdapter;

/**
 * Text view that shows itself, then goes GONE, through an alpha animation. Each entry point keeps
 * its own animation with its own alpha range: 1 to 1 for showFor, 1 to 0 for the fades.
 */
public class ToastAnimationView extends AppCompatTextView {

    public static final int DURATION_SHORT = 1500;
    public static final int DURATION_LONG = 2000;

    private AlphaAnimation fadeAnimation;
    private AlphaAnimation showAnimation;

    public ToastAnimationView(Context context) {
        super(context);
    }

    public void fadeOutShort() {
        fadeOutWithOffset(DURATION_SHORT, 0);
    }

    public void fadeOut(int durationMills) {
        fadeOutWithOffset(durationMills, 0);
    }

    public void showFor(int durationMills) {
        if (showAnimation == null) {
            showAnimation = new AlphaAnimation(1f, 1f);
            showAnimation.setAnimationListener(new AnimationListenerAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // The hasEnded() check keeps an end callback fired by cancel() during a
                    // restart from hiding the view that the same call is about to show.
                    if (animation.hasEnded()) {
                        clearAnimation();
                        setVisibility(GONE);
                    }
                }
            });
        }
        showAnimation.setStartOffset(0);
        showAnimation.cancel();
        setVisibility(VISIBLE);
        showAnimation.setDuration(durationMills);
        startAnimation(showAnimation);
    }

    /**
     * The offset delays the fade while the view stays fully opaque: fadeOutWithOffset(1500, 500)
     * holds for 500 ms, fades over 1500 ms, and the view goes GONE about 2000 ms after the call.
     */
    public void fadeOutWithOffset(int durationMills, int offsetMills) {
        if (fadeAnimation == null) {
            fadeAnimation = new AlphaAnimation(1f, 0f);
            fadeAnimation.setAnimationListener(new AnimationListenerAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (animation.hasEnded()) {
                        clearAnimation();
                        setVisibility(GONE);
                    }
                }

            });
        }
        fadeAnimation.setStartOffset(offsetMills);
        fadeAnimation.cancel();
        setVisibility(VISIBLE);
        fadeAnimation.setDuration(durationMills);
        startAnimation(fadeAnimation);
    }


    public ToastAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
