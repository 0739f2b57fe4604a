/*
 * Scrolls a RecyclerView by one item when the chosen item sits at an edge of the visible range, so
 * its neighbour comes into view.
 */
package com.renvozo.beautyplusme.beautify.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * @des recycler滚动帮助类
 */
public class RecyclerScrollUtil {


    public static void scrollIntoView(final LinearLayoutManager mLayoutManager, final RecyclerView view, final int position) {
        // 获取第一个完整显示的子View的position
        int firstCompleteVisible = mLayoutManager.findFirstCompletelyVisibleItemPosition();
        // 获取最后一个完整显示的子View的position
        int lastCompleteVisible = mLayoutManager.findLastCompletelyVisibleItemPosition();

        //第一个可见
        final int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
        //最后一个可见
        final int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();

        // Partly visible edges are checked before fully visible ones. With items 3..8 visible and
        // 4..7 fully visible, 3 scrolls to 2, 8 scrolls to 9, 4 posts a scroll to 3, 7 scrolls to
        // 8, and 5 does nothing.
        if (firstVisibleItem == position) {
            // 第一个可见的子view
            if (position > 0) {
                view.smoothScrollToPosition(position - 1);
            } else {
                view.smoothScrollToPosition(0);
            }
        } else if (lastVisibleItem == position) {
            // 最后一个可见的子view
            view.smoothScrollToPosition(position + 1);
        } else if (firstCompleteVisible == position) {
            // 第一个完整显示的子view
            if (position > 0) {
                // A zero delay still defers the scroll to position - 1 until the view's queue runs
                // it.
                view.postDelayed(new SmoothScrollRunnable(view, position), 0);
            } else {
                view.smoothScrollToPosition(0);
            }

        } else if (lastCompleteVisible == position) {
            // 最后一个完整显示的子view
            view.smoothScrollToPosition(position + 1);
        }
    }


}
