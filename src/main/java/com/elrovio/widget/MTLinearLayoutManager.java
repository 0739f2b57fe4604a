/*
 * Runs smooth scrolls through a cached PositionSmoothScroller whose direction comes from this
 * manager's computeScrollVectorForPosition. A new scroller is built only when the RecyclerView
 * passed in differs from the last one, which is held weakly so this manager does not keep it
 * alive.
 */
package com.elrovio.widget;

import android.content.Context;
import android.graphics.PointF;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.library.util.Debug.Debug;

import java.lang.ref.WeakReference;

/**
 * 可调节平滑滚动速度的LinearLayoutManager, 同一个RecyclerView复用同一个Scroller
 */
public class MTLinearLayoutManager extends LinearLayoutManager {

    /**
     * A value of 0 or below leaves PositionSmoothScroller's speed as it is.
     */
    private float speedPerInch = 0;
    private PositionSmoothScroller smoothScroller = null;
    private WeakReference<RecyclerView> recyclerViewRef;

    public MTLinearLayoutManager(Context context) {
        super(context);
    }

    public MTLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setSpeedPerInch(float speedPerInch) {
        this.speedPerInch = speedPerInch;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        try {
            if (speedPerInch > 0) {
                // This is a static call, so the speed is set on the class, not on one scroller
                // instance.
                PositionSmoothScroller.setSpeedPerInch(speedPerInch);
            }
            PositionSmoothScroller _smoothScroller = smoothScroller;
            // Compares by identity. Once the old view has been collected, get() returns null and a
            // new scroller is built.
            if(recyclerViewRef == null || recyclerViewRef.get() != recyclerView){
                // recyclerView有换的话,换个Scroller
                 _smoothScroller = new PositionSmoothScroller(recyclerView.getContext()) {
                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        return MTLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                    }
                };
                if(recyclerViewRef != null){
                    recyclerViewRef.clear();
                }
                recyclerViewRef = new WeakReference<>(recyclerView);
                smoothScroller = _smoothScroller;
            }

            _smoothScroller.setTargetPosition(position);
            startSmoothScroll(_smoothScroller);
        } catch (Exception e) {
            Debug.printStackTrace(e);
        }
    }
}
