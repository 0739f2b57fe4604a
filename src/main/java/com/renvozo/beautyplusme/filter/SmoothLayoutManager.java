/*
 * Replaces LinearLayoutManager's smooth scroll with one whose duration depends on distance.
 * smoothScrollToPosition measures the gap in pixels from item widths and hands it to
 * SpeedSmoothScroller. Short gaps then scroll at one dp per millisecond, and longer ones take a
 * fixed duration. That duration is spread over each step of the scroll in proportion to its share
 * of the total distance.
 */
package com.renvozo.beautyplusme.filter;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.renvozo.hwbusinesskit.core.utils.DimensionUtils;

public class SmoothLayoutManager extends LinearLayoutManager {
    /**
     * The three-argument constructor keeps this 150 ms default.
     */
    private int duration = 150;
    public SmoothLayoutManager(Context context, int scrlDuration) {
        super(context);
        this.duration = scrlDuration;
    }

    public SmoothLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        Log.e("SmoothLayoutManager", "smoothScrollToPosition " + position);
        // The second attached child's width is taken as the width of every item. With fewer than
        // two children attached, no scroll happens.
        View child = recyclerView.getChildAt(1);
        if (child == null) {
            return;
        }
        final int itemWidth = child.getWidth();
        //计算需要移动的距离
        int target = Math.abs((findFirstCompletelyVisibleItemPosition() - position) * itemWidth);
        // A zero distance returns early, which also keeps calculateTimeForScrolling from dividing
        // by zero.
        if (target == 0) {
            return;
        }

        RecyclerView.SmoothScroller smoothScroller = new SpeedSmoothScroller(recyclerView.getContext(), target, duration);
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }


    private class SpeedSmoothScroller extends LinearSmoothScroller {
        /**
         * Distance below this many dp counts as short and scrolls at constant speed.
         */
        private static final int SLOW_DISTANCE_DP = 70;
        /**
         * 滚动的总距离
         */
        private final float distance;
        /**
         * 滚动的总时间
         */
        private final float totalDuration;

        public SpeedSmoothScroller(Context context, int distance, int fallbackDuration) {
            super(context);
            this.distance = distance;
            float millisecondsPerInch = calculateSpeedPerPixel(context.getResources().getDisplayMetrics());
            // short distances scroll at a fixed speed, longer ones take the fixed duration
            if(distance < (int) DimensionUtils.getDensity(context) * SLOW_DISTANCE_DP) {
                totalDuration = (int) (Math.abs(distance) * millisecondsPerInch);
            } else {
                totalDuration = fallbackDuration;
            }
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Returns milliseconds per pixel such that one dp takes one millisecond.
            return 1.0f / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, displayMetrics);
        }

        @Override
        protected int calculateTimeForScrolling(int dx) {
            // Each step gets its share of totalDuration. With a distance of 300, a totalDuration
            // of 150 and a dx of 100, the step takes 50 ms.
            float proportion = (float) dx / distance;
            return (int) (totalDuration *   proportion);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            return SmoothLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected int getHorizontalSnapPreference() {
            // Ends with the target item aligned to the start edge.
            return SNAP_TO_START;
        }
    }
}
