/*
 * Lays out adapter items in a horizontal row that wraps endlessly, so position 0 follows the last
 * position and the last precedes position 0. visibleItems holds the on-screen items from left to
 * right, each with its adapter position and current bounds. fillLayout shifts them by each scroll,
 * recycles those that leave the screen and adds wrapped neighbours at any edge with a gap. When
 * the data changes, needsReset makes the next layout pass start again from position 0 at the left
 * edge.
 */
package com.elrovio.widget.infiniteview;

import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;
import java.util.List;

public class InfiniteLayoutManager extends RecyclerView.LayoutManager implements RecyclerView.SmoothScroller.ScrollVectorProvider {
    private List<LayoutItem> visibleItems = new LinkedList<>();
    private boolean needsReset = true;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return getItemCount() > 1;
    }

    @Override
    public void onItemsChanged(RecyclerView recyclerView) {
        super.onItemsChanged(recyclerView);
        needsReset = true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            detachAndScrapAttachedViews(recycler);
            return;
        }
        detachAndScrapAttachedViews(recycler);
        // Dropping the cached items makes fillLayout start from empty: leftEdge 0 skips the left
        // fill, and the right fill begins at position 0.
        if (needsReset) {
            visibleItems.clear();
            needsReset = false;
        }
        fillLayout(recycler, 0, true);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        fillLayout(recycler, -dx, false);
        // The whole dx is reported as consumed because the wrapping row never runs out of items.
        return dx;
    }

    @Override
    public void scrollToPosition(int position) {

    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        return new PointF(1, 0);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    /**
     *
     * @param recycler 我们将使用该对象获取视图来显示数据
     * @param offset 需要偏移的距离
     */
    private void fillLayout(RecyclerView.Recycler recycler, int offset, boolean needLayout) {

        List<LayoutItem> itemsToRemove = new LinkedList<>();
        int   startPos  = -1;
        int   endPos    = -1;
        int   leftEdge  = 0;
        int   rightEdge = 0;

        // Each cached item is shifted by the scroll amount. The first item's position and left
        // edge and the last item's right edge mark where new items must attach.
        for (int i = 0; i < visibleItems.size(); i++) {
            LayoutItem item = visibleItems.get(i);
            endPos = item.position;

            item.bounds.offset(offset, 0);
            if (isOffScreen(item.bounds)) {
                itemsToRemove.add(item);
                removeAndRecycleView(item.view, recycler);
            } else {
                // A view detached by onLayoutChildren has no parent, so it is measured and added
                // back before use.
                if (item.view.getParent() == null) {
                    measureChildWithMargins(item.view, 0, 0);
                    addView(item.view);
                }
                // Only a full layout pass repositions cached views here; while scrolling they are
                // moved together by offsetChildrenHorizontal at the end.
                if (needLayout) {
                    layoutDecoratedWithMargins(item.view, item.bounds.left, 0, item.bounds.right, item.bounds.bottom);
                }
            }

            if (i == 0) {
                startPos = item.position;
                leftEdge = item.bounds.left;
            }
            rightEdge = item.bounds.right;
        }
        visibleItems.removeAll(itemsToRemove);

        //Add more items to the beginning
        while (leftEdge > 0) {
            // Steps one position back with wrap-around, e.g. with 5 items, 0 is preceded by 4.
            startPos = ((startPos - 1) + getItemCount()) % getItemCount();

            // The item is laid out at leftEdge - offset, its pre-shift coordinate, so it touches
            // leftEdge once offsetChildrenHorizontal moves every child by offset. Its bounds are
            // shifted now to match.
            LayoutItem item = layoutItem(recycler, startPos, (leftEdge - offset), false);
            item.bounds.offset(offset, 0);
            if (isOffScreen(item.bounds)) {
                removeAndRecycleView(item.view, recycler);
            } else {
                visibleItems.add(0, item);
            }
            leftEdge = item.bounds.left;
        }

        //Add more items to the end
        while (rightEdge < getWidth()) {
            // With no cached items endPos is -1, so the first item added is position 0 at x 0.
            endPos = (endPos + 1) % getItemCount();

            LayoutItem item = layoutItem(recycler, endPos, (rightEdge - offset), true);
            item.bounds.offset(offset, 0);
            if (isOffScreen(item.bounds)) {
                removeAndRecycleView(item.view, recycler);
            } else {
                visibleItems.add(item);
            }
            rightEdge = item.bounds.right;
        }

        //Re-bounds the children as we push them along
        if (offset != 0) {
            // Moves every attached view, including those just added, by the scroll amount so views
            // match their shifted bounds.
            offsetChildrenHorizontal(offset);
        }

    }

    private LayoutItem layoutItem(RecyclerView.Recycler recycler, int pos, int roughOffset, boolean addToEnd) {
        View item = recycler.getViewForPosition(pos);
        addView(item);
        measureChildWithMargins(item, 0, 0);

        // When adding at the end, roughOffset is the new item's left edge; when adding at the
        // start, it is its right edge.
        int realLeft = addToEnd ? roughOffset : roughOffset - (getDecoratedMeasuredWidth(item));
        int realRight = addToEnd ? roughOffset + (getDecoratedMeasuredWidth(item)) : roughOffset;

        layoutDecoratedWithMargins(item, realLeft, 0, realRight, getDecoratedMeasuredHeight(item));

        LayoutItem LayoutItem = new LayoutItem();
        LayoutItem.view = item;
        LayoutItem.position = pos;
        LayoutItem.bounds = new Rect(realLeft, 0, realRight, getDecoratedMeasuredHeight(item));
        return LayoutItem;
    }

    private boolean isOffScreen(Rect bounds) {
        // An item counts as off screen once it lies wholly at or left of 0, or at or beyond the
        // width.
        return bounds.left >= getWidth() || bounds.right <= 0;
    }

    private class LayoutItem {
        private View   view;
        private int    position;
        private Rect   bounds = new Rect();
    }
}
