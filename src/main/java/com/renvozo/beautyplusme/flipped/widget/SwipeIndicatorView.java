package com.renvozo.beautyplusme.flipped.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The like / unlike mark that fades in on a card while it is dragged; reset hides it again.
 */
public class SwipeIndicatorView extends ImageView {

    public SwipeIndicatorView(Context context) {
        super(context);
    }

    public SwipeIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void reset() {
        setAlpha(0f);
        setScaleX(1f);
        setScaleY(1f);
    }
}
