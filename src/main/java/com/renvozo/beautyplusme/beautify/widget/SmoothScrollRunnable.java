/*
 * Deferred task that smooth-scrolls the given RecyclerView to the item just before the stored
 * position, so that item comes into view.
 */
package com.renvozo.beautyplusme.beautify.widget;

import android.support.v7.widget.RecyclerView;

/**
 * @des 平滑滚动任务
 */
final class SmoothScrollRunnable implements Runnable {
    final RecyclerView recyclerView;
    final int position;

    SmoothScrollRunnable(RecyclerView recyclerView, int position) {
        this.recyclerView = recyclerView;
        this.position = position;
    }

    @Override
    public void run() {
        recyclerView.smoothScrollToPosition(position - 1);
    }
}
