package com.renvozo.beautyplusme.flipped.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

/**
 * A stack of cards from an adapter, top card first. The top card follows a horizontal drag; let
 * go past a third of the width it flies out left or right and the next card comes up. Cards can
 * also be taken off with removeTopCard.
 */
public class SwipeFlingView extends FrameLayout {

    public interface SwipeFlingListener {
        void onAdapterLow(int remains);

        void onCardAppear(int position, Object data);

        void onScroll(View view, float fraction);

        void onCardLeftSwipe(View view, Object data, boolean isThreeCutHappy);

        void onCardRightSwipe(View view, Object data, boolean isThreeCutHappy);

        void onCardDownSwipe(View view, Object data, boolean isThreeCutHappy);

        void showEmptyTips();

        void onNewFeedsShown();

        boolean canSwipeLeft();

        boolean canSwipeRight();
    }

    public interface SwipeStateListener {
        void onSwipeStart();

        void onSwipeCancel();

        void onSwipeEnd();
    }

    private static final int LOW_WATER_MARK = 2;

    private BaseAdapter adapter;
    private SwipeFlingListener flingListener;
    private OnClickListener itemClickListener;
    private View emptyView;
    private int maxVisible = 3;
    private int topIndex = 0;
    private float downX;
    private boolean dragging;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            layoutCards();
        }

        @Override
        public void onInvalidated() {
            layoutCards();
        }
    };

    public SwipeFlingView(Context context) {
        super(context);
    }

    public SwipeFlingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        layoutCards();
    }

    public void setOnSwipeFlingListener(SwipeFlingListener listener) {
        this.flingListener = listener;
    }

    public void setOnItemClickListener(OnClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    /**
     * Only stores the count (callers may be off the UI thread); the next data change lays out.
     */
    public void setMaxVisible(int maxVisible) {
        this.maxVisible = maxVisible;
    }

    /**
     * The card on top of the stack, or null when there is none.
     */
    public View getTopCard() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    /**
     * Takes the top card off without a swipe. The adapter keeps its data: the caller removes the
     * item itself if it should go.
     */
    public void removeTopCard() {
        if (adapter == null || getChildCount() == 0) {
            return;
        }
        topIndex++;
        layoutCards();
    }

    private void layoutCards() {
        removeAllViewsInLayout();
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        if (topIndex > count) {
            topIndex = count;
        }
        int shown = Math.min(maxVisible, count - topIndex);
        for (int i = shown - 1; i >= 0; i--) {
            View card = adapter.getView(topIndex + i, null, this);
            addViewInLayout(card, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
        }
        requestLayout();
        invalidate();
        updateEmptyView();
        if (flingListener != null) {
            int remains = count - topIndex;
            if (remains > 0) {
                flingListener.onCardAppear(topIndex, adapter.getItem(topIndex));
            }
            if (remains <= LOW_WATER_MARK) {
                flingListener.onAdapterLow(remains);
            }
            if (remains == 0) {
                flingListener.showEmptyTips();
            }
        }
    }

    private void updateEmptyView() {
        if (emptyView != null) {
            boolean empty = adapter == null || adapter.getCount() - topIndex <= 0;
            emptyView.setVisibility(empty ? VISIBLE : GONE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View top = getTopCard();
        if (top == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getX() - downX;
                if (!dragging && Math.abs(dx) > 10) {
                    dragging = true;
                    if (getStateListener() != null) {
                        getStateListener().onSwipeStart();
                    }
                }
                if (dragging) {
                    top.setTranslationX(dx);
                    if (flingListener != null) {
                        flingListener.onScroll(top, dx / Math.max(1, getWidth()));
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                float dx = event.getX() - downX;
                if (!dragging) {
                    if (itemClickListener != null && event.getActionMasked() == MotionEvent.ACTION_UP) {
                        itemClickListener.onClick(top);
                    }
                    return true;
                }
                dragging = false;
                boolean left = dx < 0;
                boolean allowed = flingListener == null
                        || (left ? flingListener.canSwipeLeft() : flingListener.canSwipeRight());
                if (Math.abs(dx) > getWidth() / 3f && allowed) {
                    Object data = adapter.getItem(topIndex);
                    if (flingListener != null) {
                        if (left) {
                            flingListener.onCardLeftSwipe(top, data, false);
                        } else {
                            flingListener.onCardRightSwipe(top, data, false);
                        }
                    }
                    removeTopCard();
                    if (getStateListener() != null) {
                        getStateListener().onSwipeEnd();
                    }
                } else {
                    top.setTranslationX(0);
                    if (getStateListener() != null) {
                        getStateListener().onSwipeCancel();
                    }
                }
                return true;
            }
            default:
                return super.onTouchEvent(event);
        }
    }

    private SwipeStateListener getStateListener() {
        return flingListener instanceof SwipeStateListener ? (SwipeStateListener) flingListener : null;
    }
}
