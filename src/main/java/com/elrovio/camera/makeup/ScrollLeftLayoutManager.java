/*
 * A LinearLayoutManager whose smooth scrolls place the target item at a configurable snap side,
 * shifted by a pixel offset, in a fixed time. setScrollConfig stores both values, and each
 * smoothScrollToPosition creates a scroller that reads them, so a new config applies from the next
 * scroll.
 */
package com.elrovio.camera.makeup;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollLeftLayoutManager extends LinearLayoutManager {


    public ScrollLeftLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // NO_POSITION means there is no target, so no scroller is started.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        RecyclerView.SmoothScroller smoothScroller = new OffsetSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    /**
     * 按配置的偏移量与对齐方式平滑滚动
     */
    private final class OffsetSmoothScroller extends LinearSmoothScroller {

        public OffsetSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            int dt = super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference) ;
            // For example, a default fit of -300 px with pendingOffset 40 returns -340. The same
            // shift applies on both axes.
            return dt - pendingOffset;
        }

        @Override
        protected int getHorizontalSnapPreference() {
            // 0 is LinearSmoothScroller.SNAP_TO_ANY and keeps the library's direction-based
            // choice; -1 and 1 force the start or the end.
            if (snapPreference == 0) {
                return super.getHorizontalSnapPreference();
            }
            return snapPreference;
        }

        @Override
        protected int calculateTimeForScrolling(int dx) {
            // Each chunk of the scroll takes 100 ms, whatever the distance.
            return 100;
        }
    }

    private int snapPreference;
    private int pendingOffset;

    public void setScrollConfig(int preference, int offset) {
        snapPreference = preference;
        pendingOffset = offset;
    }
}
