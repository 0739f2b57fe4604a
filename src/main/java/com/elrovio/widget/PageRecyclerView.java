/*
 * A horizontal RecyclerView that keeps one item centred as the selected page, with neighbours
 * shrunk and faded by their distance from the centre. A fling becomes a smooth scroll to a page at
 * most one step from where the drag began, and a custom scroller centres the target. drawChild
 * tracks which child covers the centre, updates currentSelectIndex and notifies the listener; when
 * scrolling goes idle, the selected page is re-centred. The item decoration pads the first and
 * last items so they can also sit in the centre, and touchLocked blocks touches during a scroll
 * started by smoothScrollToPage.
 */
package com.elrovio.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.elrovio.beautyplus.R;
import com.renvozo.library.util.Debug.Debug;

public class PageRecyclerView extends RecyclerView {
    private PageChangedListener pageChangedListener;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    /**
     * Taken from the width of the last child drawn.
     */
    private int itemWidth;
    private int itemSpacing;
    //缩小倍数[0,1]
    private float scaleFactor = 0.845f;
    //透明倍数
    private float alphaFactor = 0.2f;

    private int currentSelectIndex = 0;
    /**
     * Target of the last fling scroll, or -1; it keeps the same target from being requested twice
     * and is reset when drawChild finds a new centre page.
     */
    private int pendingIndex = -1;
    private boolean snapToPage = true;
    /**
     * Half the space left beside a fixed-width item; recomputed in getItemOffsets and reused by
     * PageLayoutManager.scrollToPosition.
     */
    private int offset = 0;

    public PageRecyclerView(Context context) {
        this(context, null);
    }

    public PageRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        ViewConfiguration vc = ViewConfiguration.get(context);
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PageRecyclerView, 0, 0);
            // When attributes are given but these are missing, scale and alpha default to 1,
            // meaning no shrinking or fading; the field defaults 0.845 and 0.2 apply only when
            // attrs is null.
            snapToPage = array.getBoolean(R.styleable.PageRecyclerView_prv_03_snap_to_page, true);
            scaleFactor = array.getFloat(R.styleable.PageRecyclerView_prv_02_scale_factor, 1);
            alphaFactor = array.getFloat(R.styleable.PageRecyclerView_prv_01_alpha_factor, 1);
            itemSpacing = array.getDimensionPixelSize(R.styleable.PageRecyclerView_prv_00_item_spacing, 0);
            array.recycle();
        }
        addItemDecoration(new PageItemDecoration());
        setLayoutManager(new PageLayoutManager(context));

    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        if (!snapToPage) {
            return super.fling(velocityX, velocityY);
        }

        final LayoutManager lm = getLayoutManager();
        if (lm == null) {
            return false;
        }

        final boolean canScrollHorizontal = lm.canScrollHorizontally();
        final boolean canScrollVertical = lm.canScrollVertically();

        // As in RecyclerView's own fling, a velocity below the system minimum or on an axis that
        // cannot scroll is zeroed.
        if (!canScrollHorizontal || Math.abs(velocityX) < minFlingVelocity) {
            velocityX = 0;
        }
        if (!canScrollVertical || Math.abs(velocityY) < minFlingVelocity) {
            velocityY = 0;
        }
        if (velocityX == 0 && velocityY == 0) {
            // If we don't have any velocity, return false
            return false;
        }

        if (!dispatchNestedPreFling(velocityX, velocityY)) {
            final boolean canScroll = canScrollHorizontal || canScrollVertical;
            dispatchNestedFling(velocityX, velocityY, canScroll);

            if (canScroll) {
                // Only the horizontal velocity, clamped to plus or minus maxFlingVelocity, picks
                // the page.
                flingToPage(Math.max(-maxFlingVelocity, Math.min(velocityX, maxFlingVelocity)));
                return true;
            }
        }
        return false;
    }

    private double getVelocityRatio(int velocity, int maxFlingVelocity) {
        // |velocity| / max, capped at 1; the power of 1 leaves it unchanged. Example: 4000 with a
        // max of 8000 gives 0.5.
        return Math.pow(Math.min(Math.abs(velocity * 1d / maxFlingVelocity), 1), 1);
    }

    private void flingToPage(int velocityX) {
        if (getChildCount() > 0) {
            int dirX;
            if (snapToPage) {
                dirX = getFlingDirection(velocityX, itemWidth);
            } else {
                dirX = calculatePageOffset(velocityX, itemWidth);
            }
            // Clamped to one page either side of dragStartIndex and to the adapter range. Example:
            // the drag began at 3, the selection has reached 4, and the fling goes right: 5 is cut
            // to min(5, 4) = 4.
            int targetPos = Math.min(Math.max(currentSelectIndex + dirX, Math.max(0, dragStartIndex-1)), Math.min(dragStartIndex+1, getLayoutManager().getItemCount() - 1));
            if (pendingIndex != targetPos) {
                Debug.h("PageRecyclerView", "fling:" + targetPos +"," +velocityX);
                pendingIndex = targetPos;
                smoothScrollToPosition(targetPos);
            }
        }
    }

    private int getFlingDirection(int velocity, int itemWidth) {
        // Only the sign matters; a zero velocity counts as -1.
        return velocity > 0 ? 1 : -1;
    }


    private int calculatePageOffset(int velocity, int itemWidth) {
        if (velocity == 0) {
            return 0;
        }

        int dx = velocity > 0 ? 1 : -1;

        // Pages = ceil(|v| * ratio / itemWidth), then signed. Example: v 4000, max 8000, itemWidth
        // 500 gives 4000 * 0.5 / 500 = 4 pages, before the clamp in flingToPage.
        double ceilFrameCnt = Math.ceil(dx * velocity * getVelocityRatio(velocity, maxFlingVelocity) / itemWidth);
        return (int) (dx * ceilFrameCnt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (touchLocked) { //禁止滑动
            return true;
        }
        // When the touch ends at an edge, run the idle handling so the page gets re-centered
        if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
            // Runs before super handles the event: at the right end on any up or cancel, at the
            // left end only when already idle.
            boolean r = !canScrollHorizontally(1);
            r = r || (!canScrollHorizontally(-1) && getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
            if (getChildCount() > 0 && r) {
                onScrollStateChanged(SCROLL_STATE_IDLE);
            }
        }
        return super.onTouchEvent(e);
    }

    /**
     * Page selected when the current drag began; bounds the fling target.
     */
    int dragStartIndex = 0;

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            // A page more than one pixel off centre is scrolled back, and any touch lock from
            // smoothScrollToPage ends here once scrolling settles.
            if (isNeedAdjust(currentSelectIndex)) {
                Debug.h("PageRecyclerView", "onScrollStateChanged");
                smoothScrollToPosition(currentSelectIndex);
            }
            touchLocked = false;
        } else if (state == SCROLL_STATE_DRAGGING) {
            dragStartIndex = currentSelectIndex;
        }
    }

    private boolean isNeedAdjust(int position) {
        if (getChildCount() > 0) {
            // A page with no laid-out view is never corrected.
            View child = getLayoutManager().findViewByPosition(position);
            if (child != null) {
                float childCenterX = (child.getLeft() + child.getRight()) * 1.0f / 2;
                Debug.h("PageRecyclerView", "isNeedAdjust:" + position +"," + pendingIndex);
                return Math.abs(childCenterX - getWidth() * 1.0f / 2) > 1;
            }
        }
        return false;
    }

    @Override
    public void scrollToPosition(int position) {
        // RecyclerView hands the jump to PageLayoutManager.scrollToPosition, which centres the
        // item; the selection and listener update at once instead of waiting for drawChild.
        super.scrollToPosition(position);
        if (position != currentSelectIndex) {
            Debug.h("PageRecyclerView", "scrollToPosition:" + position);
            currentSelectIndex = position;
            if (pageChangedListener != null) {
                pageChangedListener.onPageChanged(currentSelectIndex);
            }
        }
    }

    @Override
    public void smoothScrollToPosition(int position) {
        super.smoothScrollToPosition(position);
    }

    public void smoothScrollToPage(int position, boolean lockTouch) {
        // When the page is already selected nothing happens, and touch is not locked.
        if (currentSelectIndex != position) {
            touchLocked = lockTouch;
           smoothScrollToPosition(position);
        }
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Runs for each child on every frame. A child within half its width of the centre triggers
        // a search for the child covering the centre, which becomes the selected page.
        if (child != null) {
            itemWidth = child.getWidth();
            float distanceRatio = getDistanceRatio(child);
            if (distanceRatio < 0.5) {
                int centerIndex = findCenterPosition(this);
                if (centerIndex != currentSelectIndex) {
                    currentSelectIndex = centerIndex;
                    Debug.h("PageRecyclerView", "drawChild:" + currentSelectIndex +"," + pendingIndex);
                    pendingIndex = -1;
                    if (pageChangedListener != null) {
                        pageChangedListener.onPageChanged(currentSelectIndex);
                    }
                }
            }
            // Example with factors 0.845 and 0.2: ratio 0.5 gives scale 0.9225 and alpha 0.6,
            // ratio 1 gives 0.845 and 0.2, and a centred child keeps 1 and 1.
            float scale = 1 - (1 - scaleFactor) * distanceRatio;
            float alpha = 1 - (1 - alphaFactor) * distanceRatio;

            // Children left of centre scale about their right edge and the others about their left
            // edge, so the edge nearest the centre stays fixed.
            if (child.getLeft() + child.getRight() < getWidth()) {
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
        return false;
    }

    private float getDistanceRatio(View child) {
        float center = getWidth() / 2f;
        // The child centre is integer-halved. Example: width 1080 and a child spanning 900..1500
        // give |1200 - 540| / 600 = 1.1, capped to 1.
        float childCenter = (child.getLeft() + child.getRight()) / 2;
        float max = child.getWidth();
        return Math.min(Math.abs(childCenter - center) * 1f / max, 1);
    }

    private int findCenterPosition(RecyclerView recyclerView) {
        int childCount = recyclerView.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View child = recyclerView.getChildAt(i);
                // The first child in child order whose span includes the centre wins; with none,
                // the current selection is kept.
                if (isCenterChild(recyclerView, child)) {
                    return recyclerView.getChildAdapterPosition(child);
                }
            }
        }
        return currentSelectIndex;
    }

    private boolean isCenterChild(RecyclerView recyclerView, View itemView) {
        int childCount = recyclerView.getChildCount();
        int[] recyclerLocation = new int[2];
        int[] itemViewLocation = new int[2];
        recyclerView.getLocationOnScreen(recyclerLocation);
        int recyclerCenterX = recyclerLocation[0] + recyclerView.getWidth() / 2;
        boolean pxCenter = false;
        if (childCount > 0) {
            itemView.getLocationOnScreen(itemViewLocation);
            // Inclusive bounds on screen positions, so a child whose edge lies exactly on the
            // centre also counts.
            pxCenter = (itemViewLocation[0] <= recyclerCenterX) && (itemViewLocation[0] + itemView.getWidth() >= recyclerCenterX);
        }
        return pxCenter;
    }


    public void setOnPagerChangedListener(PageChangedListener pagerChangedListener) {
        this.pageChangedListener = pagerChangedListener;
    }


    public int getItemCount() {
        if (getLayoutManager() == null) return 0;
        return getLayoutManager().getItemCount();
    }

    public int getCurrentSelectIndex() {
        return currentSelectIndex;
    }

    public interface PageChangedListener {
        void onPageChanged(int position);
    }

    class PageItemDecoration extends RecyclerView.ItemDecoration {
        public PageItemDecoration() {
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = getChildAdapterPosition(view);
            int marginRight = getItemCount() - 1;
            // Assumes LayoutParams.width is a fixed pixel width. Example: a 1080 recycler and an
            // 800 item give offset 140, so the first item's left pad puts its centre at 540.
            offset =  (getWidth() - view.getLayoutParams().width)/2;
            // With a single item, position 0 takes this branch, so its right side gets itemSpacing
            // rather than offset.
            if (position == 0) {
                outRect.left = offset;
                outRect.right = itemSpacing;
            } else if (position == marginRight) {
                outRect.right = offset;
                outRect.left = itemSpacing;
            } else {
                outRect.left = itemSpacing;
                outRect.right = itemSpacing;
            }
        }

    }

    class PageLayoutManager extends LinearLayoutManager {
        private boolean firstLayout = true;

        public PageLayoutManager(Context context) {
            super(context, HORIZONTAL, false);
        }

        @Override
        public void onLayoutCompleted(State state) {
            super.onLayoutCompleted(state);
            if (firstLayout) {
                firstLayout = false;
                // Restores the selection once, after the first layout; inside this class the call
                // resolves to the layout manager's own scrollToPosition, so no listener is
                // notified.
                scrollToPosition(currentSelectIndex);
            }
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, State state,
                                           final int position) {
            if (position == -1) {
                return;
            }

            RecyclerView.SmoothScroller smoothScroller = new PageSmoothScroller(recyclerView.getContext());
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }

        @Override
        public void scrollToPosition(int position) {
            // Position 0 is already centred by its decoration; others start at offset -
            // itemSpacing, which places the item view itself at offset. Example: offset 140 and
            // spacing 20 put the decorated start at 120 and the view at 140.
            if (position == 0) {
                super.scrollToPosition(0);
            } else {
                super.scrollToPositionWithOffset(position, offset - itemSpacing);
            }
        }


        /**
         * 重写平滑移动
         */
        private final class PageSmoothScroller extends LinearSmoothScroller {
            public PageSmoothScroller(Context context) {
                super(context);
            }

            @Override
            protected int getHorizontalSnapPreference() {
                return SNAP_TO_START;
            }

            @Override
            protected int calculateTimeForScrolling(int dx) {
                // Duration is (|dx| / width + 0.5) * 150 ms, capped at 350. Example: one full
                // width gives 225 ms, two widths give 375, cut to 350, and dx 0 still takes 75.
                int f = (int)((Math.abs(dx) * 1.0f / getWidth() + 0.5f) * 150f);
                f = Math.min(f, 350);
                return f;
            }

            @Override
            public int calculateDxToMakeVisible(View view, int snapPreference) {
                final LayoutManager layoutManager = getLayoutManager();
                if (layoutManager == null || !layoutManager.canScrollHorizontally()) {
                    return 0;
                }
                final int left = layoutManager.getDecoratedLeft(view);
                final int right = layoutManager.getDecoratedRight(view);
                // The shift that moves the decorated item's centre onto the centre of the padded
                // area. Example: width 1080, no padding, item 900..1700 gives (1080 - 2600) / 2 =
                // -760, moving its centre from 1300 to 540.
                int dx = layoutManager.getPaddingLeft() + (layoutManager.getWidth() - layoutManager
                        .getPaddingRight()) - (left + right);
                dx /= 2;
                return dx;
            }
        }
    }

    //当前是否禁止触摸事件
    private volatile boolean touchLocked = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Consuming every event here also keeps it from child views and from onTouchEvent until
        // scrolling goes idle.
        if (touchLocked) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }


}
