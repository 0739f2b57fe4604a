/*
 * StrokeTextView dimmed to half opacity while pressed.
 */
package com.elrovio.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.elrovio.comic.widget.StrokeTextView;

public class PressStrokeTextView extends StrokeTextView {
    public PressStrokeTextView(Context context) {
        super(context);
    }

    public PressStrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressStrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Applies unconditionally, overriding any alpha set elsewhere, including 0.
        setAlpha(pressed ? 0.5f : 1);
    }
}
