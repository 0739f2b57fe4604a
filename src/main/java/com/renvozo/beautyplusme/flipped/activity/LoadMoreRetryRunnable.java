/*
 * Turns load-more back on in the album adapter once the network state reads 1 and the adapter
 * exists. Until then it only reposts the activity's pending task with a 1000 ms delay and returns.
 */
package com.renvozo.beautyplusme.flipped.activity;

import com.renvozo.beautyplusme.common.utils.NetworkUtils;
import com.renvozo.beautyplusme.app.BeautyPlusMeApplication;

class LoadMoreRetryRunnable implements Runnable {
    /**
     * Reaches the activity through the activity field of PendingTaskRunnable instead of holding
     * the activity directly.
     */
    final LikeAlbumActivity.PendingTaskRunnable loadMoreListener;

    LoadMoreRetryRunnable(LikeAlbumActivity.PendingTaskRunnable loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public void run() {
        // The network check uses the application instance, not the activity.
        if (NetworkUtils.getNetworkState(BeautyPlusMeApplication.getInstance()) != 1 || this.loadMoreListener.activity.adapter == null) {
            if (this.loadMoreListener.activity.mTimeoutHandler != null && this.loadMoreListener.activity.mPendingTask != null) {
                this.loadMoreListener.activity.mTimeoutHandler.postDelayed(this.loadMoreListener.activity.mPendingTask, 1000);
            }
            return;
        }
        // Reached only when both hold, e.g. state 1 and a non-null adapter.
        this.loadMoreListener.activity.adapter.setEnableLoadMore(true);
    }
}
