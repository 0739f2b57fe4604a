/*
 * Ends the album adapter's current load-more round. If the network state is anything other than 1,
 * it also turns load-more off and schedules the activity's pending task one second later.
 */
package com.renvozo.beautyplusme.flipped.activity;

import com.renvozo.beautyplusme.common.utils.NetworkUtils;

class LoadMoreCompleteRunnable implements Runnable {
    final LikeAlbumActivity albumActivity;

    LoadMoreCompleteRunnable(LikeAlbumActivity activity) {
        this.albumActivity = activity;
    }

    @Override
    public void run() {
        // This runs whatever the network state.
        this.albumActivity.adapter.loadMoreComplete();
        if (NetworkUtils.getNetworkState(this.albumActivity) != 1) {
            this.albumActivity.adapter.setEnableLoadMore(false);
            // If either the handler or the task is null, load-more stays disabled and nothing is
            // scheduled.
            if (this.albumActivity.mTimeoutHandler != null && this.albumActivity.mPendingTask != null) {
                this.albumActivity.mTimeoutHandler.postDelayed(this.albumActivity.mPendingTask, 1000);
            }
        }
    }
}
