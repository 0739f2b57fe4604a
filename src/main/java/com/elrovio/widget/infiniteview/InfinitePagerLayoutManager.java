/*
 * Lays out adapter items as a horizontal row of pages and snaps the page nearest the middle to the
 * center. Each PageSlot in items pairs a view with its adapter position and on-screen bounds, kept
 * in left-to-right order. Layout, finger scrolling and the snap animator all move pages through
 * fillItems. It shifts the slots, recycles those past the edges and adds pages at both ends,
 * wrapping positions when circular, then updateCurrentItem reports the page covering the center.
 * The animator reuses the recycler saved by onLayoutChildren, so snapping needs a prior layout
 * pass.
 */
package com.elrovio.widget.infiniteview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.elrovio.util.common.ArMaterialGroupCallback;

import java.util.LinkedList;
import java.util.List;

/**
 * {@link RecyclerView} layout manager for infinite page carousels.
 */
public class InfinitePagerLayoutManager extends RecyclerView.LayoutManager implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    /**
     * Describes visual representation of the page and containing view
     */
    private class PageSlot {
        private View view;
        /**
         * Id of the underlying item, managed by the adapter
         */
        private int position;
        /**
         * Item boundaries on the screen
         */
        private Rect bounds = new Rect();
    }

    /**
     * Set by onItemsChanged; the next onLayoutChildren then drops every slot and clamps
     * currentPosition before refilling.
     */
    private boolean dirty = true;
    /**
     * Ordered left to right: fillItems inserts left-edge pages at index 0 and appends right-edge
     * pages.
     */
    private List<PageSlot> items = new LinkedList<>();
    private boolean circular;
    private RecyclerView recyclerView;
    /**
     * Adapter position of the page under the horizontal center; a layout after the slots are
     * cleared centers this page.
     */
    private int currentPosition = 0;
    /**
     * Pixels beyond each side of the width within which pages are still kept and added.
     */
    private int extraSpace = 0;
    private boolean flingEnabled = true;
    private ValueAnimator animator;
    private ArMaterialGroupCallback<Integer> positionListener;
    /**
     * Saved in onLayoutChildren so animator frames, which run outside any layout or scroll call,
     * can pass it to fillItems.
     */
    private RecyclerView.Recycler recycler;
    /**
     * Fling target while its snap runs, or -1; while set, an idle scroll state does not re-snap to
     * currentPosition.
     */
    private int pendingPosition = -1;

    /**
     * getCenterOffset is 0 both when the page is already centered and when it is not among the
     * slots, so either case returns without animating.
     */
    private void animateToPosition(int position) {
        int dx = getCenterOffset(position);
        if (dx == 0) {
            return;
        }
        // Update listeners are removed before cancel so the old run stops feeding fillItems.
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
        // Built once and reused; the end/cancel listener clears pendingPosition when a snap
        // finishes or is interrupted.
        if (animator == null) {
            animator = new ValueAnimator();
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(200);

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    pendingPosition = -1;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    pendingPosition = -1;
                }
            });
        }
        // A new listener per run so lastValue starts at 0. Each frame passes only the step since
        // the last frame: for dx = -300 with frames at -120 and -300, fillItems gets -120 then
        // -180.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            int lastValue = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int targetValue = (int) animation.getAnimatedValue();
                int currentTmpDx = targetValue - lastValue;
                fillItems(recycler, currentTmpDx, false);
                lastValue = targetValue;
            }
        });
        animator.setIntValues(0, dx);
        animator.start();
    }

    public boolean isFlingEnabled() {
        return flingEnabled;
    }

    public void setFlingEnabled(boolean flingEnabled) {
        this.flingEnabled = flingEnabled;
    }

    public boolean isCircular() {
        return circular;
    }

    public void setCircular(boolean circular) {
        this.circular = circular;
    }

    public int getExtraSpace() {
        return extraSpace;
    }

    public void setExtraSpace(int extraSpace) {
        this.extraSpace = extraSpace;
    }

    private void updateCurrentItem() {
        int centerPosition = 0;
        for (PageSlot slot : items) {
            // A slot covers the center when its center is less than half its width from the
            // middle: width 1080, bounds 100..980 give distance 0, below 440. If no slot
            // qualifies, position 0 is chosen.
            if (Math.abs(slot.bounds.centerX() - getWidth() / 2) < slot.bounds.width() / 2) {
                centerPosition = slot.position;
                // Removing and re-adding the view moves it to the end of the child list, so the
                // centered page draws over its neighbours.
                int childIndex = recyclerView.indexOfChild(slot.view);
                if (childIndex >= 0 && childIndex != getItemCount() - 1) {
                    recyclerView.removeViewAt(childIndex);
                    recyclerView.addView(slot.view);
                }
            }
        }
        if (centerPosition != currentPosition) {
            currentPosition = centerPosition;
            if (positionListener != null) {
                positionListener.onCallback(centerPosition);
            }
        }
    }

    public ArMaterialGroupCallback<Integer> getPositionListener() {
        return positionListener;
    }

    public void setPositionListener(ArMaterialGroupCallback<Integer> positionListener) {
        this.positionListener = positionListener;
    }

    /**
     * Pixels the page must move right to be centered, e.g. width 1080 and page center 240 give
     * 300. If the position is in several slots the rightmost wins; in none, the result is 0.
     */
    public int getCenterOffset(int position) {
        PageSlot target = null;
        for (PageSlot slot : items) {
            if (slot.position == position) {
                target = slot;
            }
        }
        if (target == null) {
            return 0;
        }
        return getWidth() / 2 - target.bounds.centerX();
    }

    public int getTargetPosition() {
        if (pendingPosition != -1) {
            return pendingPosition;
        }
        return currentPosition;
    }

    public InfinitePagerLayoutManager() {
        this(true);
    }

    public InfinitePagerLayoutManager(boolean circular) {
        this.circular = circular;
    }

    @Override
    public boolean canScrollHorizontally() {
        // With zero or one item, horizontal scrolling is off.
        return getItemCount() > 1;
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        return new PointF(1, 0);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        this.recyclerView = view;
        // Replaces RecyclerView's own fling: moves at most one page and returns true so no free
        // fling follows.
        view.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                if (flingEnabled) {
                    int offset = getCenterOffset(currentPosition);
                    int targetPosition = currentPosition;
                    // A positive offset means the current page is already left of center, so a
                    // positive velocity advances a page. Both directions wrap even when not
                    // circular: with 5 items, 4 goes to 0 and 0 to 4.
                    if (velocityX > 0 && offset > 0) {
                        targetPosition = (currentPosition + 1) % getItemCount();
                    } else if (velocityX < 0 && offset < 0) {
                        targetPosition = (currentPosition - 1 + getItemCount()) % getItemCount();
                    }
                    // A target that is not laid out has offset 0, so pendingPosition stays unset
                    // and animateToPosition does nothing.
                    if (getCenterOffset(targetPosition) != 0) {
                        pendingPosition = targetPosition;
                    }
                    // stopScroll reports the idle state; pendingPosition, set first, keeps that
                    // callback from snapping back to currentPosition.
                    view.stopScroll();
                    animateToPosition(targetPosition);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onItemsChanged(RecyclerView recyclerView) {
        super.onItemsChanged(recyclerView);
        dirty = true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        this.recycler = recycler;

        if (getItemCount() == 0) {
            detachAndScrapAttachedViews(recycler);
            return;
        }

        // Detached slot views lose their parent, so fillItems re-adds, re-measures and re-places
        // them at their stored bounds.
        detachAndScrapAttachedViews(recycler);

        // Clearing the slots makes fillItems restart from one centered page; currentPosition is
        // clamped first, e.g. 7 with 5 items becomes 4.
        if (dirty) {
            items.clear();
            if (currentPosition >= getItemCount()) {
                currentPosition = getItemCount() - 1;
            }
            dirty = false;
        }

        fillItems(recycler, 0, true);
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            if (pendingPosition == -1) {
                animateToPosition(currentPosition);
            }
        } else if (state == RecyclerView.SCROLL_STATE_DRAGGING) {
            // A new drag stops any snap so finger and animator never move pages together.
            if (animator != null) {
                animator.removeAllUpdateListeners();
                animator.cancel();
            }
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // For non-circular containers the first and last pages can't be
        // scrolled past the center of the container.
        if (!circular && !items.isEmpty()) {
            // Scrolling left is capped once the first page would be centered: width 1080, page
            // width 800 give a centered left of 140, so left 40 with dx = -200 yields max(-200,
            // -100) = -100.
            if (dx < 0) {
                PageSlot slot = items.get(0);
                if (slot.position == 0) {
                    dx = Math.max(dx, slot.bounds.left - (getWidth() - slot.bounds.width()) / 2);
                }
            } else {
                PageSlot slot = items.get(items.size() - 1);
                // The mirror cap: dx may not exceed how far the last page's right edge is past its
                // centered right edge.
                if (slot.position == getItemCount() - 1) {
                    dx = Math.min(dx, slot.bounds.right - (getWidth() + slot.bounds.width()) / 2);
                }
            }
        }

        if (dx != 0) {
            // Content moves opposite to the scroll, hence -dx; the returned dx is what
            // RecyclerView counts as consumed.
            fillItems(recycler, -dx, false);
        }

        return dx;

    }

    @Override
    public void scrollToPosition(int position) {
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
        currentPosition = position;
        // Clearing the slots lets the requested layout build one centered page at the new position
        // and fill around it.
        items.clear();
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        animateToPosition(position);
    }

    /**
     * Moves slots by dx (positive moves content right), recycles those beyond width plus
     * extraSpace, then adds pages at both ends. With layout true kept views are re-placed;
     * otherwise offsetChildrenHorizontal moves them.
     */
    private void fillItems(RecyclerView.Recycler recycler, int dx, boolean layout) {
        // Scene 1: Fill the screen with existing items on the scroll.
        // During this process we may loose some items which are now outside the bounds.
        // Items that went outside will be scrapped.
        List<PageSlot> scrapped = new LinkedList<>();

        // Edge values come from the first and last slots even if just recycled, so new pages
        // continue where removed ones ended.
        int lastPosition = -1;
        int left = 0;
        int right = 0;
        int firstPosition = -1;
        for (int i = 0; i < items.size(); i++) {
            PageSlot slot = items.get(i);
            lastPosition = slot.position;
            slot.bounds.offset(dx, 0);
            if (isOffscreen(slot.bounds)) {
                removeAndRecycleView(slot.view, recycler);
                scrapped.add(slot);
            } else {
                if (slot.view.getParent() == null) {
                    measureChildWithMargins(slot.view, 0, 0);
                    addView(slot.view);
                }
                if (layout) {
                    layoutDecoratedWithMargins(slot.view,
                            slot.bounds.left, getPaddingTop(), slot.bounds.right, slot.bounds.bottom);
                }
            }
            if (i == 0) {
                firstPosition = slot.position;
                left = slot.bounds.left;
            }
            right = slot.bounds.right;
        }
        items.removeAll(scrapped);
        // Add central view,
        // except of the case when such view is already presented
        if (getChildCount() == 0 && dx == 0) {
            // Nothing attached with no shift happens on a layout after the slots were cleared.
            PageSlot slot = layoutCenteredPage(recycler, currentPosition);
            left = slot.bounds.left;
            right = slot.bounds.right;
            firstPosition = slot.position;
            lastPosition = slot.position;
            items.add(slot);
        }
        // Scene 2: Fill the screen at the left edge.
        while (left > 0 - extraSpace) {
            // Circular mode wraps, e.g. 0 becomes 4 with 5 items; otherwise filling stops at
            // position 0.
            if (circular) {
                firstPosition = (firstPosition - 1 + getItemCount()) % getItemCount();
            } else {
                if (firstPosition == 0) {
                    break;
                }
                firstPosition--;
            }
            // Laid out at left - dx because the final offsetChildrenHorizontal(dx) shifts it too;
            // bounds are offset now to the final place. With left 100, dx 30 the view ends at 70,
            // then moves to 100.
            PageSlot slot = layoutEdgePage(recycler, firstPosition, left - dx, false);
            slot.bounds.offset(dx, 0);
            if (isOffscreen(slot.bounds)) {
                // Actually it is unexpected in this case
                // That means that width of screen is too small to fully fit in
                // the whole page.
                removeAndRecycleView(slot.view, recycler);
            } else {
                items.add(0, slot);
            }
            left = slot.bounds.left;
        }
        // Scene 3: Fill the screen at the right edge.
        while (right < getWidth() + extraSpace) {
            // Mirrors the left fill, stopping after the last item unless circular.
            if (circular) {
                lastPosition = (lastPosition + 1) % getItemCount();
            } else {
                if (lastPosition >= getItemCount() - 1) {
                    break;
                }
                lastPosition++;
            }

            PageSlot slot = layoutEdgePage(recycler, lastPosition, right - dx, true);
            slot.bounds.offset(dx, 0);
            if (isOffscreen(slot.bounds)) {
                // Actually it is unexpected in this case
                // That means that width of screen is too small to fully fit in
                // the whole page.
                removeAndRecycleView(slot.view, recycler);
            } else {
                items.add(slot);
            }
            right = slot.bounds.right;
        }

        if (dx != 0) {
            offsetChildrenHorizontal(dx);
        }
        updateCurrentItem();
    }

    /**
     * Adds new page view to the layout at the edge.
     */
    private PageSlot layoutEdgePage(RecyclerView.Recycler recycler, final int position,
                                    final int bounds, final boolean toRight) {
        View view = recycler.getViewForPosition(position);
        addView(view);
        measureChildWithMargins(view, 0, 0);
        // bounds is the x edge to attach to: a right-side page starts there, a left-side one ends
        // there.
        int left = toRight ? bounds : bounds - getDecoratedMeasuredWidth(view);
        int right = toRight ? bounds + getDecoratedMeasuredWidth(view) : bounds;
        layoutDecoratedWithMargins(view,
                left,
                getPaddingTop(),
                right,
                getPaddingTop() + getDecoratedMeasuredHeight(view));
        PageSlot slot = new PageSlot();
        slot.view = view;
        slot.position = position;
        slot.bounds = new Rect(left,
                getPaddingTop(),
                right,
                getPaddingTop() + getDecoratedMeasuredHeight(view));
        return slot;
    }

    private PageSlot layoutCenteredPage(RecyclerView.Recycler recycler, final int position) {
        View view = recycler.getViewForPosition(position);
        addView(view);
        measureChildWithMargins(view, 0, 0);
        // E.g. width 1080 and page width 800 give left 140, right 940.
        int left = (getWidth() - getDecoratedMeasuredWidth(view)) / 2;
        int right = (getWidth() + getDecoratedMeasuredWidth(view)) / 2;
        layoutDecoratedWithMargins(view,
                left,
                getPaddingTop(),
                right,
                getPaddingTop() + getDecoratedMeasuredHeight(view));
        PageSlot slot = new PageSlot();
        slot.view = view;
        slot.position = position;
        slot.bounds = new Rect(left,
                getPaddingTop(),
                right,
                getPaddingTop() + getDecoratedMeasuredHeight(view));
        return slot;
    }

    /**
     * Determines whether the specified Rect `r` lies entirely outside the visible area
     * extended by the extra space.
     */
    private boolean isOffscreen(Rect r) {
        // Touching counts as offscreen: a right edge equal to -extraSpace is recycled.
        return r.left >= getWidth() + extraSpace ||
                r.right <= 0 - extraSpace;
    }

}
