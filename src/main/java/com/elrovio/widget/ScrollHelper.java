package com.elrovio.widget;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Brings a row of a horizontal or vertical list fully into view, with a smooth scroll.
 */
public class ScrollHelper {

    public static void scrollTo(LinearLayoutManager layoutManager, RecyclerView recyclerView, int position) {
        if (layoutManager == null || recyclerView == null || position < 0) {
            return;
        }
        int first = layoutManager.findFirstCompletelyVisibleItemPosition();
        int last = layoutManager.findLastCompletelyVisibleItemPosition();
        if (position < first || position > last || first == RecyclerView.NO_POSITION) {
            recyclerView.smoothScrollToPosition(position);
        }
    }
}
