/*
 * Linear layout manager whose smooth scrolls place the target item at the start, end or centre of
 * the viewport, using a settable alignment and a capped scroll time. smoothScrollToPosition builds
 * an inner scroller. That scroller reads the outer alignment field when it works out the final
 * offset, instead of copying the field when it is created.
 */
package com.elrovio.home;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.library.util.display.DensityUtil;

public class TopScrollLayoutManager extends LinearLayoutManager {

    /**
     * Scroll distance in pixels that takes the full 250 ms; shorter distances take proportionally
     * less time.
     */
    private static final int REFERENCE_DISTANCE = DensityUtil.dpToPx(120);

    @ScrollAlignment
    private int alignment = ScrollAlignment.ALIGN_START;

    public TopScrollLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // Positions out of range are ignored without scrolling, and that includes every position
        // when the adapter is empty.
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        RecyclerView.SmoothScroller topSmoothScroller = new TopSmoothScroller(recyclerView.getContext());
        topSmoothScroller.setTargetPosition(position);
        startSmoothScroll(topSmoothScroller);
    }

    public void setAlignment(@ScrollAlignment int alignment) {
        this.alignment = alignment;
    }

    /**
     * Plain int constants for the alignment field, which defaults to ALIGN_START.
     */
    public @interface ScrollAlignment {
        int ALIGN_START = 0;
        int ALIGN_END = 1;
        int ALIGN_CENTER = 2;
    }

    private class TopSmoothScroller extends LinearSmoothScroller {
        TopSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {

            // snapPreference is ignored and the result is the shift that moves the view into
            // place. For a centre example, box 0..1000 and view 300..500 give 500 - 400 = 100. Any
            // other alignment value returns 0, so no final adjustment is made.
            if (alignment == ScrollAlignment.ALIGN_CENTER) {
                return (boxStart + boxEnd) / 2 - (viewEnd + viewStart) / 2;
            } else if (alignment == ScrollAlignment.ALIGN_START) {
                return boxStart - viewStart;
            } else if (alignment == ScrollAlignment.ALIGN_END) {
                return boxEnd - viewEnd;
            } else {
                return 0;
            }
        }

        @Override
        protected int calculateTimeForScrolling(int dx) {
            // If dpToPx yields 360, a 180 px scroll takes 125 ms, and a 720 px scroll would take
            // 500 ms but is capped at 250.
            int calTime = dx * 250 / REFERENCE_DISTANCE;
            return Math.min(250, calTime);
        }
    }
}
