/*
 * A RelativeLayout that takes part in nested scrolling only through a replaceable
 * NestedScrollingParent delegate, to which each parent callback is forwarded unchanged. With no
 * delegate, the layout declines nested scrolls, reports no axes, consumes no scroll distance and
 * no flings. All callbacks except the per-step onNestedPreScroll and onNestedScroll are also
 * logged through Debug.h. DefaultNestedScrollingParent is a delegate that accepts nothing and does
 * nothing.
 */
package com.elrovio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.view.NestedScrollingParent;

import com.renvozo.library.util.Debug.Debug;

public class NestScrollParentLayout extends RelativeLayout implements NestedScrollingParent {
    /**
     * Null until setNestScrollingListener is called; every override checks it before forwarding.
     */
    private NestedScrollingParent nestedScrollingParent;

    public NestScrollParentLayout(Context context) {
        super(context);
    }

    public NestScrollParentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestScrollParentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getNestedScrollAxes() {
        Debug.h("NestScrollParentLayout", " getNestedScrollAxes");
        // 0 means no axis is being nested-scrolled.
        return nestedScrollingParent == null ? 0 : nestedScrollingParent.getNestedScrollAxes();
    }

    @Override
    public boolean onNestedFling(@NonNull View target, float velocityX, float velocityY, boolean consumed) {
        Debug.h("NestScrollParentLayout", "onNestedFling");
        // false tells the child the fling was not consumed here.
        return nestedScrollingParent != null && nestedScrollingParent.onNestedFling(target, velocityX, velocityY, consumed);
    }

    @Override
    public boolean onNestedPreFling(@NonNull View target, float velocityX, float velocityY) {
        Debug.h("NestScrollParentLayout", "onNestedPreFling");
        return nestedScrollingParent != null && nestedScrollingParent.onNestedPreFling(target, velocityX, velocityY);
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed) {
        // Without a delegate the consumed array is left untouched, so the child keeps the whole dx
        // and dy.
        if (nestedScrollingParent != null) nestedScrollingParent.onNestedPreScroll(target, dx, dy, consumed);
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        if (nestedScrollingParent != null) nestedScrollingParent.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes) {
        Debug.h("NestScrollParentLayout", "onNestedScrollAccepted:" + axes);
        if (nestedScrollingParent != null) nestedScrollingParent.onNestedScrollAccepted(child, target, axes);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes) {
        Debug.h("NestScrollParentLayout", "onStartNestedScroll:" + axes);
        // Returning false declines the nested scroll, so the child sends this parent no further
        // callbacks for that gesture.
        return nestedScrollingParent != null && nestedScrollingParent.onStartNestedScroll(child, target, axes);
    }

    @Override
    public void onStopNestedScroll(@NonNull View target) {
        Debug.h("NestScrollParentLayout", "onStopNestedScroll");
        if (nestedScrollingParent != null) nestedScrollingParent.onStopNestedScroll(target);
    }

    public void setNestScrollingListener(NestedScrollingParent listener) {
        // May be replaced at any time, or set to null to stop forwarding.
        nestedScrollingParent = listener;
    }

    /**
     * Returns 0 or false everywhere and leaves consumed untouched, giving the same outcome as
     * having no delegate.
     */
    public static class DefaultNestedScrollingParent implements NestedScrollingParent {

        @Override
        public int getNestedScrollAxes() {
            return 0;
        }

        @Override
        public boolean onNestedFling(@NonNull View target, float velocityX, float velocityY, boolean consumed) {
            return false;
        }

        @Override
        public boolean onNestedPreFling(@NonNull View target, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed) {

        }

        @Override
        public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {

        }

        @Override
        public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes) {

        }

        @Override
        public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes) {
            return false;
        }

        @Override
        public void onStopNestedScroll(@NonNull View target) {

        }
    }


}
