/*
 * Lays out RecyclerView children along an arc of a circle of the given radius. Scroll position is
 * tracked as an angle in radians (scrollOffset) rather than pixels, and each item covers
 * itemAngle, derived from the first item's measured span and the radius. Pixel scroll deltas are
 * converted to angles, and every scroll or animation frame reruns layoutItems, which places,
 * squashes and fades each item by its angle. When the RecyclerView goes idle, animateTo snaps to
 * the nearest item; circular mode wraps indexes modulo the item count and takes the shorter way
 * round. Skipped positions give way to the nearest earlier allowed one, and listeners receive
 * drag/idle state and the final selection.
 */
package com.elrovio.easyeditor.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.elrovio.util.CaptureFeedback;
import com.elrovio.util.common.ViewHolderCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * <p> 轮播控件管理 </p>
 */
public class WheelLayoutManager extends RecyclerView.LayoutManager {

    /**
     * The constants are plain ints; the annotation only marks the listener's parameter.
     */
    public @interface ScrollState {
        /** 空闲状态 */
        int STATE_IDLE = 0;
        /** 拖拽状态 */
        int STATE_DRAGGING = 1;
    }

    /**
     * 滚动状态回调
     */
    public interface ScrollStateListener {

        /**
         * 状态回调
         *
         * @param state {@link ScrollState#STATE_IDLE}或 {@link ScrollState#STATE_DRAGGING}
         */
        void onScrollStateChanged(@ScrollState int state);
    }

    // 列表排列方向
    private int orientation;
    // 半径
    private int radius;
    // 是否首尾相连
    private boolean circular = true;

    /** item在排列方向上的长度 */
    private int itemSpan;
    /** 每个item对应的角弧度值 */
    private float itemAngle;

    /** 单侧可见item数量 */
    private int halfVisibleCount;
    /** 滚动偏移的角弧度值 */
    private float scrollOffset;
    /** 选择的位置 */
    private int currentPosition = RecyclerView.NO_POSITION;
    /** 滚动动画 */
    private ValueAnimator scrollAnimator = ValueAnimator.ofFloat(.0f, 1.0f);
    /** 目标滚动位置 */
    private int targetPosition = RecyclerView.NO_POSITION;

    /**
     * Receives the chosen position and a flag that is true only when the snap followed a finger
     * release.
     */
    private ViewHolderCallback<Integer, Boolean> selectionListener;

    /** 需要跳过的位置 */
    private List<Integer> skippedPositions;

    /**
     * Positions listed here are never chosen as targets; nextAvailablePosition steps past them.
     */
    public void setSkippedPositions(List<Integer> skippedPositions) {
        this.skippedPositions = skippedPositions;
    }

    /**
     * Kept from onLayoutChildren so animation frames can re-lay out outside a layout pass.
     */
    private RecyclerView.Recycler recycler;
    /**
     * Position asked for by scrollToPosition before itemAngle is known; measureItemSize turns it
     * into an angle.
     */
    private int pendingOffset;
    private ScrollStateListener scrollListener;

    /**
     *
     * @param orientation RecyclerView.VERTICAL 或者 RecyclerView.HORIZONTAL
     * @param radius 旋转圆环半径的长度
     */
    public WheelLayoutManager(int orientation, int radius) {
        this.orientation = orientation;
        this.radius = radius;
    }

    /**
     * With circular off, the centered index is clamped to the data range and no items wrap past
     * the ends.
     */
    public void setCircular(boolean circular) {
        this.circular = circular;
        requestLayout();
    }

    public void smoothScrollTo(int position) {
        animateTo(position, false);
    }

    /**
     * 获取当前选中的位置
     */
    public int getCurrentPosition() {
        // Reports the target set by animateTo until the first animation frame clears it, then the
        // position the last layout centered.
        if (targetPosition == RecyclerView.NO_POSITION) {
            return currentPosition;
        }
        return targetPosition;
    }

    @Override
    public void scrollToPosition(int position) {
        currentPosition = position;
        targetPosition = RecyclerView.NO_POSITION;

        // This local shadows the field, which was just cleared above.
        final int targetPosition = nextAvailablePosition(position);
        scrollAnimator.removeAllUpdateListeners();
        scrollAnimator.removeAllListeners();
        scrollAnimator.cancel();

        // itemAngle is still 0 before the first measurement, so the position waits in
        // pendingOffset.
        if (itemAngle == 0) {
            pendingOffset = targetPosition;
        } else {
            scrollOffset = itemAngle * targetPosition;
        }
        requestLayout();
        if (selectionListener != null) {
            selectionListener.call(targetPosition, false);
        }

        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(ScrollState.STATE_IDLE);
        }
    }

    /**
     * 设置选中回调
     */
    public void setSelectionListener(ViewHolderCallback<Integer, Boolean> selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setScrollListener(ScrollStateListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        this.recycler = recycler;
        layoutItems(this.recycler);
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            // On release, snaps to currentPosition, which layoutItems set to the item nearest the
            // center.
            animateTo(currentPosition, true);
        } else {
            if (state == RecyclerView.SCROLL_STATE_DRAGGING) {
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(ScrollState.STATE_DRAGGING);
                }
            }
            // Any non-idle state, dragging or settling, stops a running snap so touch input owns
            // scrollOffset.
            scrollAnimator.removeAllUpdateListeners();
            scrollAnimator.removeAllListeners();
            scrollAnimator.cancel();
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Both axes share one path; canScrollHorizontally and canScrollVertically limit scrolling
        // to the configured orientation.
        return scrollByOffset(dx, recycler);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollByOffset(dy, recycler);
    }

    @Override
    public boolean canScrollHorizontally() {
        // A single item is not scrollable.
        return getItemCount() > 1 && orientation == RecyclerView.HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return getItemCount() > 1 && orientation == RecyclerView.VERTICAL;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 绘制父容器中所有的item
     */
    private void layoutItems(RecyclerView.Recycler recycler) {
        // All attached children go to scrap first, so each pass rebuilds the child list from what
        // obtainView returns.
        detachAndScrapAttachedViews(recycler);

        final int itemCount = getItemCount();
        if (itemCount == 0 || recycler == null) {
            return;
        }

        if (!measureItemSize(recycler)) {
            return;
        }

        // 待回收的view
        List<View> toRecycleView = new ArrayList<>();
        for (int i = 0; i < getChildCount(); ++i) {
            toRecycleView.add(getChildAt(i));
        }

        // 计算当前可见的item角度
        float fixedScrollOffset = scrollOffset + itemAngle / 2 * (scrollOffset > 0 ? 1 : -1);
        int index = (int) (fixedScrollOffset / itemAngle);
        if (!circular) {
            index = Math.max(0, Math.min(itemCount - 1, index));
        }

        // Folds the index into range: with 5 items, −1 → 4 and 7 → 2.
        int fixedIndex = (itemCount + (index % itemCount)) % itemCount;

        // 起始item索引
        int startIndex = fixedIndex - halfVisibleCount;
        if (!circular) {
            startIndex = Math.max(0, startIndex);
        }

        // 当前可见最顶部的item偏移角度值
        float startAngle = scrollOffset - index * itemAngle + (fixedIndex - startIndex) * itemAngle;

        // In circular mode, the loop ends only at a break: when the angle passes −π/2 or no view
        // is returned.
        for (int i = startIndex; circular || i < itemCount; ++i) {
            // i延伸到所有数据集，以便滚动循环
            int adapterPosition = circular ? (itemCount + (i % itemCount)) % itemCount : i;
            // In circular mode, isInRange keeps only the wrapped copy whose angle is nearest zero,
            // so with few items one position is not placed at two angles.
            if (adapterPosition >= 0 && isInRange(startAngle)) {
                View view = obtainView(adapterPosition, recycler);
                if (view == null) {
                    break;
                }
                if (layoutItem(adapterPosition, view, startAngle)) {
                    toRecycleView.remove(view);
                }
            }
            startAngle -= itemAngle;
            // Angles below −π/2 lie on the far side of the arc.
            if (startAngle < -Math.PI / 2) {
                break;
            }
        }

        // 无效的item对象回收
        for (View view : toRecycleView) {
            removeAndRecycleView(view, recycler);
        }

        // Vibrates for 15 ms whenever the centered item changes, but not on the first layout,
        // while currentPosition is still NO_POSITION.
        if (currentPosition != RecyclerView.NO_POSITION && currentPosition != fixedIndex) {
            CaptureFeedback.vibrate(15);
        }
        currentPosition = fixedIndex;
    }

    private boolean isInRange(float offset) {
        if (!circular) {
            return true;
        }
        return Math.abs(offset + itemAngle * getItemCount()) > Math.abs(offset)
                && Math.abs(offset - itemAngle * getItemCount()) > Math.abs(offset);
    }

    /**
     * 绘制当前item
     */
    private boolean layoutItem(int index, View view, float angle) {
        // Only items on the front half of the circle, within ±π/2, are placed.
        if (angle < -Math.PI / 2 || angle > Math.PI / 2) {
            return false;
        }

        // 容器在排列方向上的长度
        int containerOrientationSpan = orientation == RecyclerView.HORIZONTAL ? getWidth() : getHeight();
        boolean inflated = false;
        float relativeScale;
        int pos;

        if (angle < 0) {
            // Past the center, the item's far edge (its angle minus half an item) gives both the
            // scale and the outer end of its span.
            float nextCircleAngle = angle - itemAngle / 2;
            relativeScale = Math.abs((float) Math.sin(mirrorAngle(nextCircleAngle)));
            // Far edge at center + radius·sin|edge|, minus the scaled span, gives the leading
            // coordinate. With span 1000, radius 300 and edge −π/6, the far edge is at 650.
            pos = (int) (Math.round(containerOrientationSpan / 2F + Math.abs(radius * (float) Math.sin(nextCircleAngle))) - itemSpan * relativeScale);
            // An item starting beyond the container's end is not attached.
            if (pos > containerOrientationSpan) {
                return false;
            }
        } else {
            float nextCircleAngle = angle + itemAngle / 2;
            relativeScale = Math.abs((float) Math.sin(mirrorAngle(nextCircleAngle)));
            // Before the center, the leading edge sits at center − radius·sin|edge|, measured from
            // the item's outer edge.
            pos = Math.round(containerOrientationSpan / 2F - Math.abs(radius * (float) Math.sin(nextCircleAngle)));
            if (pos + itemSpan * relativeScale < 0) {
                return false;
            }
        }

        if (view.getParent() == null) {
            addView(view);
            inflated = true;
        }

        if (inflated) {
            // 每个item设置宽高（不会大于RecyclerView的尺寸）
            measureChildWithMargins(view, 0, 0);
            if (orientation == RecyclerView.HORIZONTAL) {
                // 垂直居中
                view.layout(pos, (getHeight() - view.getMeasuredHeight()) / 2,
                        pos + view.getMeasuredWidth(), (getHeight() + view.getMeasuredHeight()) / 2);
            } else {
                // 水平居中
                view.layout((getWidth() - view.getMeasuredWidth()) / 2, pos,
                        (getWidth() + view.getMeasuredWidth()) / 2, pos + view.getMeasuredHeight());
            }
        } else {
            if (orientation == RecyclerView.HORIZONTAL) {
                view.offsetLeftAndRight(Math.round(pos - view.getLeft()));
            } else {
                view.offsetTopAndBottom(Math.round(pos - view.getTop()));
            }

        }
        // Fades faster than the scale shrinks: scale 0.8 gives 1 − 0.2 × 1.5 = 0.7, and any scale
        // at or below 1/3 gives 0.
        float alpha = Math.max(0f, 1f - (1f - relativeScale) * 1.5f);
        if (orientation == RecyclerView.HORIZONTAL) {
            if (inflated) {
                // 每个item设置宽高（不会大于RecyclerView的尺寸）
                measureChildWithMargins(view, 0, 0);
                // 垂直居中
                view.layout(pos, (getHeight() - view.getMeasuredHeight()) / 2,
                        pos + view.getMeasuredWidth(), (getHeight() + view.getMeasuredHeight()) / 2);
            } else {
                view.offsetLeftAndRight(Math.round(pos - view.getLeft()));
            }
            // Pivoting on the leading edge keeps the scaled view starting at pos.
            view.setPivotX(0);
            view.setPivotY(view.getMeasuredHeight() / 2F);
            view.setScaleX(relativeScale);
            view.setAlpha(alpha);
        } else {
            if (inflated) {
                // 每个item设置宽高（不会大于RecyclerView的尺寸）
                measureChildWithMargins(view, 0, 0);
                // 水平居中
                view.layout((getWidth() - view.getMeasuredWidth()) / 2, pos,
                        (getWidth() + view.getMeasuredWidth()) / 2, pos + view.getMeasuredHeight());
            } else {
                view.offsetTopAndBottom(Math.round(pos - view.getTop()));
            }
            view.setPivotX(view.getMeasuredWidth() / 2F);
            view.setPivotY(0);
            view.setScaleY(relativeScale);
            view.setAlpha(alpha);
        }
        // True means the view was placed and should stay attached.
        return true;
    }

    public void animateTo(int position, boolean fromTouchUp) {
        int itemCount = getItemCount();
        if (itemCount == 0) {
            return;
        }

        // 确定要滚动到的角度
        final int targetPosition = nextAvailablePosition(position);
        this.targetPosition = targetPosition;

        // Uses the same nearest-item rounding as layoutItems.
        float fixedScrollOffset = scrollOffset + itemAngle / 2 * (scrollOffset > 0 ? 1 : -1);
        int index = (int) (fixedScrollOffset / itemAngle);
        if (!circular) {
            index = Math.max(0, Math.min(itemCount - 1, index));
        }
        // Leftover angle between scrollOffset and the nearest item's center.
        float offset = scrollOffset - index * itemAngle;
        int fixedIndex = (itemCount + (index % itemCount)) % itemCount;
        final float delta;
        if (circular) {
            // Forward and backward distances are taken modulo the count. With 5 items, fixedIndex
            // 4 and target 1, forward is 2 items and backward is −3, so forward wins; ties go
            // backward.
            float forwardOffset = (targetPosition - fixedIndex + itemCount) % itemCount * itemAngle - offset;
            float backwardOffset = -((fixedIndex - targetPosition + itemCount) % itemCount) * itemAngle - offset;
            delta = Math.abs(forwardOffset) < Math.abs(backwardOffset) ? forwardOffset : backwardOffset;
        } else {
            delta = (targetPosition - fixedIndex) * itemAngle - offset;
        }

        Runnable scrollEnd = () -> {
            if (scrollListener != null) {
                scrollListener.onScrollStateChanged(ScrollState.STATE_IDLE);
            }
            if (selectionListener != null) {
                selectionListener.call(targetPosition, fromTouchUp);
            }
        };

        // With nothing to move, the callbacks fire at once without an animation.
        if (delta == 0) {
            scrollEnd.run();
            return;
        }

        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(ScrollState.STATE_DRAGGING);
        }

        final float startOffset = scrollOffset;
        scrollAnimator.removeAllUpdateListeners();
        scrollAnimator.removeAllListeners();
        scrollAnimator.cancel();
        scrollAnimator.addUpdateListener(animation -> {
            scrollOffset = startOffset + ((float) animation.getAnimatedValue()) * delta;
            // Clears the target once movement starts, so getCurrentPosition then follows layout.
            this.targetPosition = RecyclerView.NO_POSITION;
            // layoutItems returns early if no recycler has been stored yet.
            layoutItems(recycler);
        });

        scrollAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                scrollEnd.run();
            }
        });

        // 300 ms per radian, clamped to 100–300 ms: a delta of 0.5 rad takes 150 ms.
        int duration = Math.min(300, Math.max(100, (int) Math.abs(delta * 300)));
        scrollAnimator.setDuration(duration);
        scrollAnimator.setInterpolator(new DecelerateInterpolator());
        scrollAnimator.start();
    }

    /**
     * Walks backward with wraparound for at most itemCount steps. With 5 items and 0 skipped, 0 →
     * 4; if every position is skipped, the walk ends back at from.
     */
    private int nextAvailablePosition(int from) {
        if (skippedPositions == null) {
            return from;
        }
        int itemCount = getItemCount();
        int current = from;
        for (int i = 0; i < itemCount; ++i) {
            if (!skippedPositions.contains(current)) {
                break;
            }
            current = (current - 1 + itemCount) % itemCount;
        }
        return current;
    }

    /**
     * 根据角度映射缩放比例（sin(angle)）
     * @param angle 映射角度
     * @return 映射后的角度
     */
    private float mirrorAngle(float angle) {
        // Returns π/2 − |angle| + itemAngle/2. Because layoutItem passes the item's outer-edge
        // angle, its sine equals cos of the item's center angle: 1 at the center, 0.5 at π/3.
        return (float) (Math.PI * 2 - Math.abs(angle) - (Math.PI - itemAngle) / 2 - Math.PI);
    }

    private int scrollByOffset(int offset, RecyclerView.Recycler recycler) {
        if (!circular) {
            // Past either end in non-circular mode, the drag is damped: the compound division
            // truncates, so 10 becomes 6.
            if (scrollOffset < 0 && offset < 0 || scrollOffset > itemAngle * (getItemCount() - 1) && offset > 0) {
                offset /= 1.5f;
            }
        }
        scrollOffset += pixelsToAngle(offset);
        layoutItems(recycler);
        // The possibly reduced offset is what RecyclerView sees as consumed.
        return offset;
    }

    private View obtainView(int pos, RecyclerView.Recycler recycler) {
        View view = findViewByPosition(pos);
        if (view != null) {
            return view;
        }
        return recycler.getViewForPosition(pos);
    }

    private float pixelsToAngle(int offset) {
        // Pixels become a fraction of an item, then an angle; 0 until an item has been measured.
        return itemSpan != 0 ? (((float) offset) / itemSpan) * itemAngle : 0;
    }

    private boolean measureItemSize(RecyclerView.Recycler recycler) {
        // Measured once from item 0; every item is assumed to share that span.
        if (itemSpan != 0) {
            return true;
        }
        View view = obtainView(0, recycler);
        if (view == null) {
            return false;
        }

        measureChildWithMargins(view, 0, 0);

        if (orientation == RecyclerView.HORIZONTAL) {
            itemSpan = view.getMeasuredWidth();
        } else {
            itemSpan = view.getMeasuredHeight();
        }

        // An item's span is a chord of the circle, so its angle is 2·asin(span / 2r); span 100 and
        // radius 100 give π/3. The span must not exceed 2·radius for asin to give a real result.
        itemAngle = 2 * (float) Math.asin(itemSpan / 2f / radius);
        if (itemAngle != 0) {
            // Items that fit from the center to π/2 on one side, plus one: with itemAngle π/3,
            // (π/2 − π/6) / (π/3) = 1, so 2.
            halfVisibleCount = (int) (((Math.PI / 2) - (itemAngle / 2)) / itemAngle) + 1;
            // A position saved by an earlier scrollToPosition becomes its angle here.
            scrollOffset = pendingOffset * itemAngle;
        }
        return itemSpan != 0;
    }
}
