/*
 * Gives a LinearLayoutManager whose smooth scrolls end with the target item aligned to the center,
 * start or end of the RecyclerView. The alignment is chosen through setAlignment and is center by
 * default. smoothScrollToPosition starts an inner LinearSmoothScroller that reads the shared
 * alignment field once the target view is found and caps each scroll timing at 250 ms.
 */
package com.elrovio.easyeditor.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.library.l.f.g_2;

public class CenterScrollLayoutManager extends LinearLayoutManager {

    /**
     * Distance unit for calculateTimeForScrolling: a dx of half this value gets 125 ms, and any dx
     * at or above it is capped at 250 ms.
     */
    private static final int SCROLL_UNIT_PX = g_2.b(120f);
    @ScrollAlignment
    private int alignment = ScrollAlignment.ALIGN_CENTER;

    public CenterScrollLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        // Out-of-range positions start no scroller, so with no items every call is ignored.
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        RecyclerView.SmoothScroller smoothScroller = new
                CenterSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    public @interface ScrollAlignment {
        int ALIGN_START = 0;
        int ALIGN_END = 1;
        int ALIGN_CENTER = 2;
    }

    public void setAlignment(@ScrollAlignment int align) {
        alignment = align;
    }

    private class CenterSmoothScroller extends LinearSmoothScroller {
        CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int
                snapPreference) {
            // Returns the signed distance to move the view: in center mode, box 0..1000 and view
            // 100..300 give 500 - 200 = 300, which puts the view's middle at 500; an unknown
            // alignment value gives 0.
            if (alignment == ScrollAlignment.ALIGN_CENTER) {
                return (boxStart + boxEnd) / 2 - (viewEnd + viewStart) / 2;
            } else if (alignment == ScrollAlignment.ALIGN_START) {
                return (boxStart) - viewStart;
            } else if (alignment == ScrollAlignment.ALIGN_END) {
                return (boxEnd) - viewEnd;
            } else {
                return 0;
            }
        }

        @Override
        protected int calculateTimeForScrolling(int dx) {
            return Math.min(250, dx * 250 / SCROLL_UNIT_PX);
        }
    }
}
