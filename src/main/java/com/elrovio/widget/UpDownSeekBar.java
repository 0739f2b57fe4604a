/*
 * A seek bar that draws a small circular marker at a set point on its track and offers three
 * visibility animations. setDefaultPosition stores the marker point and redraws; onDraw paints the
 * marker over the normal seek bar, in defaultColor once progress has reached it and in
 * half-transparent white below it. showWithCallback, showAnimated and hideAnimated each build a
 * one-off AnimatorSet over alpha, translationY and visibility; showAnimated and hideAnimated
 * return early when the view is already in the state they would produce.
 */
package com.elrovio.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.renvozo.library.util.display.DensityUtil;

public class UpDownSeekBar extends androidx.appcompat.widget.AppCompatSeekBar {

    private Paint paint = new Paint();
    /**
     * Set once in init to SRC_OVER, the normal compositing mode, and applied to the paint on every
     * draw.
     */
    private PorterDuffXfermode xfermode;
    /**
     * Read as a percentage of the track width; 0 means no marker is drawn.
     */
    private float defaultPosition = 0;
    /**
     * Computed once in init from INDICATOR_RADIUS_DP through DensityUtil.dpToPx; every constructor
     * calls init, so it is set before the first draw.
     */
    private float indicatorRadius = 0;
    //中心指示器颜色
    private int defaultColor = 0xFFFFFFFF;

    private static final int INDICATOR_RADIUS_DP = 3;

    private void init() {
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
        indicatorRadius = DensityUtil.dpToPx(INDICATOR_RADIUS_DP);
    }

    public UpDownSeekBar(Context context) {
        super(context);
        init();
    }

    public UpDownSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }




    /**
     * Starts from a fully shown state, fades out over 100 ms, then slides up from dpToPx(20) below
     * while fading back in. Timeline: fade-out 0–100 ms, slide 100–280 ms, fade-in 165–280 ms. The
     * callback runs as the slide begins, while alpha is still 0, so content it changes is not seen
     * mid-swap.
     */
    public void showWithCallback(final Runnable callback) {
        setTranslationY(0);
        setAlpha(1);
        setVisibility(View.VISIBLE);
        ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(this, "alpha", 1, 0).setDuration(100);
        final ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(this, "translationY", DensityUtil.dpToPx
                (20), 0).setDuration(180);
        translationAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (null != callback) {
                    callback.run();
                }
                // Removing the listener inside its own start callback makes the callback run at
                // most once for this animator.
                translationAnimator.removeAllListeners();
            }
        });
        ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(this, "alpha", 0, 1).setDuration(115);
        fadeInAnimator.setStartDelay(65);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(fadeOutAnimator);
        // The first play registers the fade-out; this chain starts the slide and the fade-in
        // together once the fade-out ends.
        animatorSet.play(translationAnimator).with(fadeInAnimator).after(fadeOutAnimator);
        animatorSet.start();
    }

    /**
     * Starts at alpha 0 and, after the set's 100 ms delay, slides up from dpToPx(40) over 180 ms
     * while fading in over the last 115 ms, ending 280 ms after the call.
     */
    public void showAnimated() {

        if (getVisibility() == View.VISIBLE) {
            return;
        }

        setTranslationY(0);
        setAlpha(0);
        setVisibility(View.VISIBLE);

        final ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(this, "translationY", DensityUtil.dpToPx(40),
                0).setDuration(180);
        translationAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                translationAnimator.removeAllListeners();
            }
        });
        ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(this, "alpha", 0, 1).setDuration(115);
        fadeInAnimator.setStartDelay(65);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setStartDelay(100);
        animatorSet.play(translationAnimator).with(fadeInAnimator);
        animatorSet.start();
    }

    /**
     * Fades alpha from 1 to 0 over 100 ms and sets GONE only when the fade ends, so the view keeps
     * its layout space during the fade.
     */
    public void hideAnimated() {
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        setTranslationY(0);
        setAlpha(1);
        setVisibility(View.VISIBLE);
        ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(this, "alpha", 1, 0).setDuration(100);
        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(View.GONE);
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(fadeOutAnimator);
        animatorSet.start();
    }


    public UpDownSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No marker is drawn until a non-zero default position is set.
        if (this.defaultPosition == 0) {
            return;
        }

        int paddingLeft = getPaddingLeft();
        int viewWidth = getMeasuredWidth() - paddingLeft * 2;
        // Padding is subtracted twice using the left value only. Example: paddingLeft 10, width
        // 220, position 50 gives viewWidth 200 and cx = 10 + 100 - radius.
        float cx = paddingLeft + defaultPosition * viewWidth / 100.0f - indicatorRadius;
        // The full height is used, so cy / 2 (integer division) centres the marker vertically; a
        // height of 41 gives 20.
        int cy = getMeasuredHeight();
        paint.setAntiAlias(true);
        paint.setDither(true);
        // Raw progress is compared with the percentage value; at or past it the marker uses
        // defaultColor, below it white at alpha 128 of 255.
        if (getProgress() >= defaultPosition) {
            paint.setXfermode(xfermode);
            paint.setColor(defaultColor);
            canvas.drawCircle(cx, cy / 2, indicatorRadius, paint);
        } else {
            paint.setXfermode(xfermode);
            paint.setColor(Color.argb(128, 0xFF, 0xFF, 0xFF));
            canvas.drawCircle(cx, cy / 2, indicatorRadius, paint);
        }
    }

    /**
     * Any float is accepted; values above 100 or below 0 put the marker past the track ends, and 0
     * hides it.
     */
    public void setDefaultPosition(float position) {
        this.defaultPosition = position;
        invalidate();
    }

    /**
     * Does not invalidate; the new colour shows at the next redraw.
     */
    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }

}
