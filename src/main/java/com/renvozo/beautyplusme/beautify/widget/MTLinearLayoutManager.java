/*
 * A LinearLayoutManager whose smoothScrollToPosition applies the speed set through setScrollSpeed.
 * It keeps one speed-adjustable scroller and reuses it for as long as the same RecyclerView is
 * passed in.
 */
package com.renvozo.beautyplusme.beautify.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.lang.ref.WeakReference;

public class MTLinearLayoutManager extends LinearLayoutManager
{

    /** RecyclerView */
    private WeakReference<RecyclerView> mRecyclerViewRef;
    /** 速度 */
    private float mScrollSpeed = 0f;
    /** 滚动器 */
    private SpeedSmoothScroller smoothScroller = null;

    public MTLinearLayoutManager(Context context){
        super(context);
    }

    public MTLinearLayoutManager(Context context, int orientation, boolean reverseLayout){
        super(context, orientation, reverseLayout);
    }

    /**
     * 设置滚动速度
     */
    public void setScrollSpeed(float speed){
        mScrollSpeed = speed;
    }

    @Override
    public void smoothScrollToPosition( RecyclerView recyclerView, RecyclerView.State state, int position){
        // The speed goes through a static call on SpeedSmoothScroller, not to the cached instance;
        // the default of 0 leaves the speed as it was.
        if (mScrollSpeed > 0f){
            SpeedSmoothScroller.setSpeedMsPerInch(mScrollSpeed);
        }

        RecyclerView.SmoothScroller localSmoothScroller;
        // A new scroller is built on the first call, for a different RecyclerView, or after the
        // weak reference has been cleared; the weak reference does not keep the RecyclerView from
        // being collected.
        if ((mRecyclerViewRef == null) || (mRecyclerViewRef.get() != recyclerView)){
            localSmoothScroller = new ManagerSmoothScroller(this, recyclerView.getContext());
            if (mRecyclerViewRef != null){
                mRecyclerViewRef.clear();
            }

            mRecyclerViewRef = new WeakReference<>(recyclerView);
            this.smoothScroller = ((SpeedSmoothScroller)localSmoothScroller);
        }
        else{
            localSmoothScroller = this.smoothScroller;
        }

        // The target is set again on every call before the same scroller is restarted.
        localSmoothScroller.setTargetPosition(position);
        startSmoothScroll(localSmoothScroller);
    }
}
