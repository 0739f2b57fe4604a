/*
 * A horizontal filter strip built on RecyclerView. The adapter must be passed through
 * setFilterAdapter, because the item decoration and the scroll helpers read the typed field rather
 * than getAdapter. The decoration looks up the group found by adapter.findGroup(-3). It gives the
 * item just after that group's index a wider left gap and draws a thin vertical divider beside the
 * group's item. selectItem either centers a visible item or smooth-scrolls and sets pendingCenter.
 * The scroll listener then finishes the centering once the target is laid out, waiting for item
 * animations to end. Scroll state and deltas are forwarded to the two optional listeners.
 */
package com.elrovio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.elrovio.camera.filter.adapter.FilterAdapter;
import com.elrovio.camera.filter.entity.FilterGroup;
import com.renvozo.library.util.display.DensityUtil;
import com.renvozo.library.util.Debug.Debug;

public class FilterIndexRecyclerView extends RecyclerView {
    private Paint indicatorPaint;
    private FilterAdapter adapter;
    private LinearLayoutManager layoutManager;
    private OnScrollStateListener scrollStateListener;
    private OnScrollPositionListener scrollListener;
    /**
     * Set by the fling listener and reported with every later onScrolled callback until the next
     * fling changes it.
     */
    private boolean isFling = false;

    /**
     * Keeps the typed reference that the decoration and scroll helpers depend on, and setting the
     * adapter any other way leaves that field null.
     */
    public void setFilterAdapter(FilterAdapter adapter) {
        this.adapter = adapter;
        setAdapter(adapter);
    }

    public void setOnRecyclerScrollListener(OnScrollStateListener listener) {
        scrollStateListener = listener;
    }

    public void setOnRecyclerUnScrollListener(OnScrollPositionListener listener) {
        scrollListener = listener;
    }

    public interface OnScrollStateListener {
        void onStateChanged(int newState);
    }

    public interface OnScrollPositionListener {
        void onPositionChanged(int surfaceIndex, int dx, int dy, boolean isFling);
    }

    public FilterIndexRecyclerView(Context context) {
        this(context, null);
    }

    public FilterIndexRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterIndexRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The layout exceptions that this manager swallows cannot crash the strip.
        layoutManager = new SafeLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);
        initItemDecoration();
        initScrollListeners();
        initItemAnimator();
    }

    private void initItemAnimator() {
        SimpleItemAnimator itemAnimator = new DefaultItemAnimator() {
            @Override
            public boolean animateAdd(RecyclerView.ViewHolder holder) {
                // The default add animation is started, but alpha is forced to 1 at once, so new
                // items appear without fading in.
                super.animateAdd(holder);
                ViewCompat.setAlpha(holder.itemView, 1);
                return true;
            }

            @Override
            public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
                // A change that keeps the same holder at the same horizontal position is reported
                // finished immediately, and returning false means no animation is scheduled.
                if (oldHolder == newHolder && toLeft == fromLeft) {
                    dispatchAnimationFinished(oldHolder);
                    return false;
                }
                return super.animateChange(oldHolder, newHolder, fromLeft, fromTop, toLeft, toTop);
            }
        };
        // Turning change animations off makes rebinding an item update it in place instead of
        // cross-fading.
        itemAnimator.setSupportsChangeAnimations(false);
        setItemAnimator(itemAnimator);
    }

    private void initItemDecoration() {
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (adapter == null) {
                    return;
                }
                // Offsets apply only when the adapter has a group for -3, and otherwise outRect is
                // left unchanged.
                FilterGroup toxinGroup = adapter.findGroup(-3);
                if (toxinGroup == null) {
                    return;
                }
                Point location = adapter.getGroupPosition(toxinGroup);
                int position = parent.getChildLayoutPosition(view);
                int index = location.y;
                // location.y is treated as an adapter position, and the item right after it gets a
                // 20 dp left gap, while every other item gets 1.25 dp on both sides.
                if (index != -1 && position == (index + 1)) {
                    outRect.right = DensityUtil.dip2px(1.25f);
                    outRect.left = DensityUtil.dip2px(20);
                } else {
                    outRect.right = DensityUtil.dip2px(1.25f);
                    outRect.left = DensityUtil.dip2px(1.25f);
                }
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                if (adapter == null) {
                    return;
                }
                FilterGroup toxinGroup = adapter.findGroup(-3);
                if (toxinGroup == null) {
                    return;
                }
                Point location = adapter.getGroupPosition(toxinGroup);
                if (location == null || location.y < 0) {
                    return;
                }
                // The divider spans 60 dp, starting 5 dp below the parent's top.
                int top = parent.getTop() + DensityUtil.dip2px(5f);
                int bottom = top + DensityUtil.dip2px(60);
                int index = location.y;
                int childCount = parent.getChildCount();
                LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
                // The loop stops one short of the child count, so the last attached child is never
                // checked for the divider.
                for (int i = 0; i < childCount - 1; i++) {
                    View view = parent.getChildAt(i);
                    int realPosition = parent.getChildAdapterPosition(view);
                    if (realPosition == index) {
                        if (indicatorPaint == null) {
                            indicatorPaint = new Paint();
                        }
                        indicatorPaint.setColor(Color.parseColor("#A2A2A2"));
                        // The divider is 0.5 dp wide and sits 12 dp to the right of the matching
                        // item's right edge.
                        int left = view.getRight() + DensityUtil.dip2px(12);
                        int right = left + DensityUtil.dip2px(0.5f);
                        c.drawRect(left, top, right, bottom, indicatorPaint);
                    }
                }
            }
        });
    }

    private void initScrollListeners() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Every scroll state change is passed on unchanged to the optional state listener.
                super.onScrollStateChanged(recyclerView, newState);
                if (scrollStateListener != null) {
                    scrollStateListener.onStateChanged(newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (pendingScroll) {
                    int firstChildIndex = pendingPosition - layoutManager.findFirstVisibleItemPosition();
                    if (firstChildIndex >= 0 && firstChildIndex < recyclerView.getChildCount()) {
                        int left = recyclerView.getChildAt(firstChildIndex).getLeft();
                        recyclerView.smoothScrollBy(left, 0);
                        pendingScroll = false;
                    }
                }
                // Each scroll step retries centering until the selected item is visible and
                // centerSelectedItem clears the flag.
                if (pendingCenter) {
                    centerAfterAnimation();
                }
                if (scrollListener != null) {
                    // The first argument is always 1.
                    scrollListener.onPositionChanged(1, dx, dy, isFling);
                }
            }
        });
        setOnFlingListener(new OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                // Only flings faster than 1000 px/s in either direction count. Returning false
                // lets RecyclerView handle the fling normally.
                isFling = Math.abs(velocityX) > 1000;
                return false;
            }
        });
    }

    /**
     * Runs only while a centering is pending and the selected item lies between the first and last
     * visible positions. The item's child index is its adapter position minus the first visible
     * position. The scroll distance is its left edge minus (half the strip width minus half its
     * width). For example, with width 1080, child width 200 and left 700, that gives 700 − 440 =
     * 260 px to the right.
     */
    private void centerSelectedItem() {
        if (pendingCenter) {
            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            int firstItemLeftscreen = selectedPosition - firstVisibleItem;
            if (firstItemLeftscreen >= 0 && selectedPosition <= lastVisibleItem) {
                int centerOffset = getWidth() / 2;
                View itemView = getChildAt(firstItemLeftscreen);
                int childWidth = itemView.getWidth();
                centerOffset = centerOffset - childWidth / 2;
                int scrollWidth;
                if (selectedPosition == lastVisibleItem) {
                    scrollWidth = itemView.getLeft() - centerOffset;
                } else {
                    if (firstItemLeftscreen == 0) {
                        scrollWidth = itemView.getLeft() - centerOffset;
                    } else {
                        scrollWidth = itemView.getLeft() - centerOffset;
                    }
                }
                smoothScrollBy(scrollWidth, 0);
                pendingCenter = false;
            }
        }
    }

    /**
     * ItemAnimator.isRunning with a listener calls back at once if nothing is running, or else
     * when the running animations finish. Centering therefore always measures settled child
     * positions.
     */
    private void centerAfterAnimation() {
        if (getItemAnimator() == null) {
            centerSelectedItem();
        } else {
            getItemAnimator().isRunning(new ItemAnimator.ItemAnimatorFinishedListener() {
                @Override
                public void onAnimationsFinished() {
                    centerSelectedItem();
                }
            });
        }
    }

    public void scrollToEnd() {
        if (adapter != null) {
            // Targets getItemCount(), one past the last position.
            smoothScrollToPosition(adapter.getItemCount());
        }
    }

    public void scrollToStart() {
        smoothScrollToPosition(0);
    }

    public void scrollToNext() {
        try {
            // Moves by one fixed 67.5 dp step and discards any exception thrown.
            scrollBy(DensityUtil.dip2px(67.5f), 0);
        } catch (Exception e) {
        }
    }

    public void scrollToPrevious() {
        scrollBy(-DensityUtil.dip2px(67.5f), 0);
    }

    /**
     * The pending flags link selectItem to the scroll listener, which finishes centering once the
     * smooth scroll has brought the item on screen.
     */
    private int selectedPosition;
    private boolean pendingScroll;
    private int pendingPosition;
    private boolean pendingCenter;

    /**
     * A position of -1 is ignored. Items at or before the first visible position, and past the
     * last visible one, are smooth-scrolled to and flagged for centering. An item strictly inside
     * the visible range goes straight to centerAfterAnimation, which scrolls only if pendingCenter
     * is already set.
     */
    public void selectItem(int pos) {
        if (pos == -1) {
            return;
        }
        selectedPosition = pos;
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        if (pos <= firstVisibleItem) {
            smoothScrollToPosition(pos);
            pendingCenter = true;
        } else if (pos <= lastVisibleItem) {
            centerAfterAnimation();
        } else {
            smoothScrollToPosition(pos);
            pendingCenter = true;
        }
    }

    /**
     * Computed once when the class loads, from DensityUtil's density conversion.
     */
    public static final int CENTER_OFFSET = DensityUtil.dip2px(32.5f);

    /**
     * With animate set, selection goes through the smooth, centered path. Without it, the strip
     * jumps to the position with no animation, and an adapter current position of -1 is ignored.
     */
    public void scrollToCurrent(boolean animate) {
        if (adapter == null) {
            return;
        }
        int currentIndex = adapter.getCurrentPosition();
        if (currentIndex == -1) {
            return;
        }
        if (animate) {
            selectItem(currentIndex);
        } else {
            scrollToPositionWhenIdle(currentIndex, CENTER_OFFSET);
        }
    }

    /**
     * Jumping while item animations run could use stale child positions, so the jump is delayed
     * until they finish.
     */
    public void scrollToPositionWhenIdle(int position, int centerOffset) {
        if (getItemAnimator() == null || !getItemAnimator().isRunning()) {
            scrollToPositionCentered(position, centerOffset);
        } else {
            getItemAnimator().isRunning(new ItemAnimator.ItemAnimatorFinishedListener() {
                @Override
                public void onAnimationsFinished() {
                    scrollToPositionCentered(position, centerOffset);
                }
            });
        }
    }

    private void scrollToPositionCentered(int position, int centerOffset) {
        // The item's left edge is placed at half the width minus half the offset. For example,
        // width 1080 and centerOffset 100 give 490 px from the start.
        int centerOffsetPixel = getWidth() / 2 - centerOffset / 2;
        layoutManager.scrollToPositionWithOffset(position, centerOffsetPixel);
    }

    /**
     * 捕获布局子View时抛出的异常，防止崩溃
     */
    private class SafeLayoutManager extends LinearLayoutManager {
        public SafeLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void onLayoutChildren(Recycler recycler, State state) {
            try {
                // If layout throws, the error is logged and this layout pass ends without
                // rethrowing.
                super.onLayoutChildren(recycler, state);
            } catch (Exception e) {
                Debug.logThrowable(e);
            }
        }
    }
}
