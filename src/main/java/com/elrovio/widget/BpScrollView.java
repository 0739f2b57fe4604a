/*
 * Scroll view that passes each change of scroll position to one optional listener.
 */
package com.elrovio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 *
 * 自己实现监听滚动距离的回调
 */
public class BpScrollView extends ScrollView {

    private ScrollChangeListener scrollListener;

    public BpScrollView(Context context) {
        super(context);
    }

    public BpScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Called after the base handling with the new and previous horizontal and vertical offsets
        // as received; with no listener set, nothing more happens.
        if (scrollListener != null) {
            scrollListener.onScrollChange(l,t,oldl,oldt);
        }
    }

    public interface ScrollChangeListener {
        public void onScrollChange(int l, int t, int oldl, int oldt);
    }

    /**
     * 自己实现的滚动监听
     * @param listener 滚动回调
     */
    public void setOnScrollChangeCompatListener(ScrollChangeListener listener) {
        scrollListener = listener;
    }
}
