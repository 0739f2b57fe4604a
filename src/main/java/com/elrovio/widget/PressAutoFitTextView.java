/*
 * AutoFitTextView that dims to half opacity while pressed and returns to full opacity on release.
 */
package com.elrovio.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

public class PressAutoFitTextView extends AutoFitTextView {

    public PressAutoFitTextView(Context context) {
        super(context);
    }


    public PressAutoFitTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PressAutoFitTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // A view with alpha 0 or below is left alone, so pressing a hidden view cannot show it;
        // any other alpha is overwritten with 0.5 or 1.
        if (getAlpha() <= 0)
            return;
        if (pressed) {
            setAlpha(0.5F);
        } else {
            setAlpha(1);
        }
    }
}
