/*
 * Shows adapter items as an endlessly wrapping horizontal pager whose centred item is the
 * selection. The nested layout manager wraps positions, and its smooth scroller centres a target
 * view. drawChild scales and fades each child by its distance from the centre and records the
 * child nearest the centre as currentSelectIndex. Flings, auto-scroll and recentring after a drag
 * all read currentSelectIndex. Auto-scroll posts a task on a Handler; the task steps to the next
 * index and reposts itself.
 */
package com.elrovio.widget.infiniteview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class InfinitePageRecyclerView extends RecyclerView {

    private int scrollState;
    private OnPagerChangedListener listener;
    private Handler handler;
    private Runnable autoScrollTask;
    private float minScale = 0.845f;
    private float minAlpha = 0.2f;
    /**
     * Stays -1 until some child is drawn within half its width of the centre.
     */
    private int currentSelectIndex = -1;

    public InfinitePageRecyclerView(Context context) {
        this(context, null);
    }

    public InfinitePageRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InfinitePageRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayoutManager();
    }


    private void initLayoutManager() {
        setLayoutManager(new PagerLayoutManager());
    }

    private Runnable createAutoScrollTask(final int delay) {
        // One task is built and reused, so the delay captured on first creation stays in effect
        // for later calls.
        if (autoScrollTask == null) {
            autoScrollTask = new Runnable() {
                @Override
                public void run() {
                    if (getTotalItemCount() > 1) {
                        // The task stops reposting once fewer than two items remain; with 5 items
                        // index 4 steps to 0, and an unset index of -1 steps to 0.
                        int pos = (getCurrentSelectIndex() + 1) % getTotalItemCount();
                        scrollToPositionIfIdle(pos);
                        handler.postDelayed(this, delay);
                    }
                }
            };
        }
        return autoScrollTask;
    }

    @Override
    public void smoothScrollBy(int dx, int dy) {

    }

    private boolean isItemOffCenter(int index) {
        boolean isItemOffCenter = false;
        if (getChildCount() > 0) {
            View view = getLayoutManager().findViewByPosition(index);
            if (view != null) {
                // Off centre means the view's midpoint lies more than one pixel from the middle of
                // this RecyclerView.
                isItemOffCenter = Math.abs((1f * (view.getLeft() + view.getRight()) / 2 - (1f * getWidth() / 2))) > 1;
            }

        }
        return isItemOffCenter;
    }


    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child == null) {
            return false;
        }
        float offsetFraction = getOffsetFraction(child);
        // Only a child within half its own width of the centre becomes selected, and the listener
        // is called only when that index changes.
        if (offsetFraction < 0.5) {
            int childAdapterPosition = getChildAdapterPosition(child);
            if (childAdapterPosition != currentSelectIndex) {
                currentSelectIndex = childAdapterPosition;
                if (listener != null) {
                    listener.onPageSelected(currentSelectIndex);
                }
            }
        }

        // Scale and alpha fall linearly from 1 at the centre to minScale and minAlpha at one child
        // width away, e.g. with the defaults a fraction of 0.5 gives scale 0.9225 and alpha 0.6.
        float scale = 1 - (1 - minScale) * offsetFraction;
        float alpha = 1 - (1 - minAlpha) * offsetFraction;
        // A child centred at or left of the middle pivots on its right edge, and one right of it
        // pivots on its left edge, so shrinking draws it toward the centre.
        if (child.getLeft() + child.getRight() <= getWidth()) {
            child.setPivotX(child.getWidth());
        } else {
            child.setPivotX(0);
        }

        child.setPivotY(child.getHeight() / 2);
        child.setScaleY(scale);
        child.setScaleX(scale);
        child.setAlpha(alpha);
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Flings of 500 px/s or less return false and are left to the base handling. A stronger
        // fling restarts the auto-scroll timer and is consumed.
        if (Math.abs(velocityX) > 500 && getTotalItemCount() > 0) {
            stopAutoScroll();
            startAutoScroll(3000);
            int align = velocityX > 0 ? 1 : -1;
            // The default target is the selection's neighbour in the fling direction, wrapping
            // around the item count.
            int fixIndex = (currentSelectIndex + align + getTotalItemCount()) % getTotalItemCount();
            int offsetPixes = Integer.MAX_VALUE;
            for (int i = 0; i < getChildCount(); i++) {
                View oneChild = getChildAt(i);
                int offset = getCenterOffset(oneChild);
                // Among children whose centre lies on the side matching the fling's sign, the one
                // nearest the centre becomes the target.
                if ((velocityX > 0) == (offset > 0)) {
                    if (offsetPixes > Math.abs(offset)) {
                        fixIndex = getChildAdapterPosition(oneChild);
                        offsetPixes = Math.abs(offset);
                    }
                }
            }
            smoothScrollToPosition(fixIndex);
            return true;
        } else {
            return false;
        }
    }

    public int getCurrentSelectIndex() {
        return currentSelectIndex;
    }

    public int getTotalItemCount() {
        // Requires an adapter to be set.
        return getAdapter().getItemCount();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // scrollState still holds the previous state here. This recentres only when a drag ends
        // straight in idle with the selection more than a pixel off centre.
        if (state == SCROLL_STATE_IDLE && scrollState == SCROLL_STATE_DRAGGING && isItemOffCenter(currentSelectIndex)) {
            smoothScrollToPosition(currentSelectIndex);
        }
        scrollState = state;
    }

    public void setMinAlpha(float minAlpha) {
        this.minAlpha = minAlpha;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public void setOnPagerChangedListener(OnPagerChangedListener listener) {
        this.listener = listener;
    }

    /**
     * 计算当前view已移动的比例 当 center（view）=中心线 则 比值为 0 否则 有偏移 0~1
     */
    private float getOffsetFraction(View child) {
        int center = (child.getLeft() + child.getRight()) / 2;
        float fixCnter = getWidth() / 2.0f;
        return Math.min(Math.abs(center - fixCnter) * 1f / child.getWidth(), 1f);
    }

    private int getCenterOffset(View view) {
        int viewCenter = (view.getRight() + view.getLeft()) / 2;
        return viewCenter - getWidth() / 2;
    }

    public void stopAutoScroll() {
        if (handler != null) {
            // Removes every pending callback on this handler, the auto-scroll task included.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void scrollToPositionIfIdle(int pos) {
        // Skips the step while the user drags or a scroll settles, so auto-scroll does not cut
        // into them.
        if (scrollState != SCROLL_STATE_DRAGGING && scrollState != SCROLL_STATE_SETTLING) {
            super.smoothScrollToPosition(pos);
        }
    }

    public void startAutoScroll(int interval) {
        if (handler == null) {
            // Created lazily and bound to the looper of the thread that first starts auto-scroll.
            handler = new Handler();
        }
        handler.postDelayed(createAutoScrollTask(interval), interval);
    }

    static class PagerLayoutManager extends InfiniteLayoutManager {
        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {

            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            final PagerSmoothScroller smoothScroller = new PagerSmoothScroller(recyclerView.getContext());
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }

        private final class PagerSmoothScroller extends LinearSmoothScroller {
            public PagerSmoothScroller(Context context) {
                super(context);
            }

            @Override
            public int calculateDxToMakeVisible(View view, int snapPreference) {
                final RecyclerView.LayoutManager layoutMgr = getLayoutManager();
                if (layoutMgr == null || !layoutMgr.canScrollHorizontally()) {
                    return 0;
                }
                final int left = layoutMgr.getDecoratedLeft(view);
                final int right = layoutMgr.getDecoratedRight(view);
                final int start = layoutMgr.getPaddingLeft();
                final int end = layoutMgr.getWidth() - layoutMgr.getPaddingRight();
                // Returns the shift that puts the view's midpoint at the middle of the padded
                // area, e.g. start 0, end 1080, left 100 and right 500 give 240.
                return (start + end - (left + right)) / 2;
            }

            @Override
            protected int calculateTimeForScrolling(int dx) {
                // Duration starts at 75 ms for dx 0, grows by 150 ms per full width and is capped
                // at 350 ms, e.g. half the width gives 150 ms.
                return Math.min((int) (150f * (1f * Math.abs(dx) / getWidth() + 0.5f)), 350);
            }

            @Override
            protected void updateActionForInterimTarget(Action action) {
                // Runs while the target view is not yet attached.
                final PointF scrollVector = computeScrollVectorForPosition(getTargetPosition());
                if (scrollVector == null || (scrollVector.x == 0 && scrollVector.y == 0)) {
                    action.jumpTo(getTargetPosition());
                    stop();
                    return;
                }

                normalize(scrollVector);
                mTargetVector = scrollVector;

                // The vector from InfiniteLayoutManager is always (1, 0). Each interim step
                // therefore targets 5 px, and the action moves 6 px over 240 ms with linear
                // interpolation until the target view is found.
                mInterimTargetDx = (int) (5 * scrollVector.x);
                mInterimTargetDy = (int) (5 * scrollVector.y);
                action.update((int) (mInterimTargetDx * 1.2), (int) (mInterimTargetDy * 1.2), 240, mLinearInterpolator);
            }
        }
    }

    public interface OnPagerChangedListener {
        void onPageSelected(int index);
    }
}
