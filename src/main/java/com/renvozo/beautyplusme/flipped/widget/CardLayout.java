package com.renvozo.beautyplusme.flipped.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The root of one card in the swipe stack.
 */
public class CardLayout extends RelativeLayout {

    public CardLayout(Context context) {
        super(context);
    }

    public CardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
