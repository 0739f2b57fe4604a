/*
 * AppCompatTextView that sets alpha 0.5 while pressed and 1 when released.
 */
package com.elrovio.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class PressTextView extends AppCompatTextView {

    public PressTextView(Context context) {
        super(context);
    }

    public PressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // The current alpha is not checked, so a view faded to 0 becomes opaque after a press.
        if(pressed){
            setAlpha(0.5f);
        }else{
            setAlpha(1);
        }
    }
}
