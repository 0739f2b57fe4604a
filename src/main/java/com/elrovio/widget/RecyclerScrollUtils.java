package com.elrovio.widget;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Scrolls a list so that one of its rows sits in the middle.
 */
public class RecyclerScrollUtils {

    public static void scrollToCenter(LinearLayoutManager layoutManager, RecyclerView recyclerView, int position) {
        if (layoutManager == null || recyclerView == null || position < 0) {
            return;
        }
        View row = layoutManager.findViewByPosition(position);
        if (row == null) {
            recyclerView.scrollToPosition(position);
            return;
        }
        boolean horizontal = layoutManager.getOrientation() == RecyclerView.HORIZONTAL;
        int rowCenter = horizontal ? (row.getLeft() + row.getRight()) / 2 : (row.getTop() + row.getBottom()) / 2;
        int listCenter = horizontal ? recyclerView.getWidth() / 2 : recyclerView.getHeight() / 2;
        if (horizontal) {
            recyclerView.smoothScrollBy(rowCenter - listCenter, 0);
        } else {
            recyclerView.smoothScrollBy(0, rowCenter - listCenter);
        }
    }
}
