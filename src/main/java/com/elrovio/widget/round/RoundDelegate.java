package com.elrovio.widget.round;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.renvozo.beautyplusme.R;

/**
 * Gives the round views their background: a rounded rectangle of the view's fill and stroke,
 * read from the RoundDelegate attributes.
 */
public class RoundDelegate {

    private final View view;
    private int backgroundColor;
    private int cornerRadius;
    private int strokeWidth;
    private int strokeColor;
    private boolean radiusHalfHeight;
    private boolean widthHeightEqual;

    public RoundDelegate(View view, Context context, AttributeSet attrs) {
        this.view = view;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundDelegate);
        backgroundColor = a.getColor(R.styleable.RoundDelegate_rv_backgroundColor, 0);
        cornerRadius = a.getDimensionPixelSize(R.styleable.RoundDelegate_rv_cornerRadius, 0);
        strokeWidth = a.getDimensionPixelSize(R.styleable.RoundDelegate_rv_strokeWidth, 0);
        strokeColor = a.getColor(R.styleable.RoundDelegate_rv_strokeColor, 0);
        radiusHalfHeight = a.getBoolean(R.styleable.RoundDelegate_rv_isRadiusHalfHeight, false);
        widthHeightEqual = a.getBoolean(R.styleable.RoundDelegate_rv_isWidthHeightEqual, false);
        a.recycle();
    }

    public boolean isRadiusHalfHeight() {
        return radiusHalfHeight;
    }

    public boolean isWidthHeightEqual() {
        return widthHeightEqual;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        updateBackground();
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        updateBackground();
    }

    public void updateBackground() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setCornerRadius(cornerRadius);
        if (strokeWidth > 0) {
            background.setStroke(strokeWidth, strokeColor);
        }
        view.setBackground(background);
    }
}
