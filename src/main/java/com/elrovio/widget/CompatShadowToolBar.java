package com.elrovio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A top bar whose shadow (elevation) grows as the content under it scrolls.
 */
public class CompatShadowToolBar extends RelativeLayout {

    public CompatShadowToolBar(Context context) {
        super(context);
    }

    public CompatShadowToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShadowHeight(float height) {
        setElevation(height);
    }
}
