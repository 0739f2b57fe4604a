package com.renvozo.beautyplusme.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

/**
 * A round button filled with a top-to-bottom gradient of five colours; pressed, it shrinks a little
 * and grows back once the press animation has ended.
 */
public class FloatingActionButton extends ImageButton {

    private static final float PRESSED_SCALE = 0.9f;

    ValueAnimator scaleAnimator;

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGradient(0xFFFF6E8D, 0xFFFE6390, 0xFFFB5986, 0xFFFE6390, 0xFFFF6E8D);
    }

    public void setGradient(int colorStart, int colorSecond, int colorMiddle, int colorFourth, int colorEnd) {
        ShapeDrawable background = new ShapeDrawable(new OvalShape());
        background.setShaderFactory(new GradientShaderFactory(this, colorStart, colorSecond, colorMiddle, colorFourth, colorEnd));
        setBackground(background);
    }

    void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            scaleAnimator = ValueAnimator.ofFloat(getScaleX(), PRESSED_SCALE);
            scaleAnimator.addUpdateListener(new ScaleUpdateListener(this));
            scaleAnimator.addListener(new ScaleAnimatorListener(this));
            scaleAnimator.start();
        }
        return super.onTouchEvent(event);
    }
}
