/*
 * AppCompatButton giving press feedback by opacity: 0.5 while pressed, 1 otherwise.
 */
package com.elrovio.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class PressButton extends AppCompatButton {
    public PressButton(Context context) {
        super(context);
    }

    public PressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPressed(boolean pressed) {
        // Any alpha set elsewhere is replaced on each press change, including 0.
        super.setPressed(pressed);
        if(pressed){
            setAlpha(0.5f);
        }else{
            setAlpha(1);
        }
    }
}
