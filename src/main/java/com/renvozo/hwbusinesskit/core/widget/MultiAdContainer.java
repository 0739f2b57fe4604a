package com.renvozo.hwbusinesskit.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 集合广告的容器，MultiAdManager把每条广告的视图加入其中
 */
public class MultiAdContainer extends FrameLayout {

    public MultiAdContainer(Context context) {
        super(context);
    }

    public MultiAdContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
