package com.renvozo.beautyplusme.flipped.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

/**
 * A grid layout manager that survives the adapter changing under a layout pass: the
 * RecyclerView's IndexOutOfBoundsException is logged instead of crashing.
 */
public class LocalGridLayoutManager extends GridLayoutManager {

    public LocalGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("LocalGridLayoutManager", "onLayoutChildren", e);
        }
    }
}
