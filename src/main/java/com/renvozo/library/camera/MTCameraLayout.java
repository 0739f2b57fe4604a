package com.renvozo.library.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The camera's preview layout: its first child shows the preview, whose top is where the
 * display area begins.
 */
public class MTCameraLayout extends FrameLayout {

    public MTCameraLayout(Context context) {
        super(context);
    }

    public MTCameraLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The distance from this layout's top to the top of the shown preview, in px.
     */
    public int getMarginTopOfDisplayArea() {
        View display = getChildCount() > 0 ? getChildAt(0) : null;
        return display == null ? 0 : display.getTop();
    }
}
