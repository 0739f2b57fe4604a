/*
 * Ends the adapter's load-more state on the activity's list once the list is no longer busy. While
 * the RecyclerView is both scrolling and computing layout, the handler re-posts message 0 after
 * 500 ms and tries again; otherwise it calls loadMoreEnd. If recyclerView is null, the handler
 * does nothing.
 */
package com.renvozo.beautyplusme.flipped.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class LoadMoreHandler extends Handler {
    final LikeAlbumActivity activity;

    LoadMoreHandler(LikeAlbumActivity likeAlbumActivity, Looper looper) {
        super(looper);
        this.activity = likeAlbumActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.recyclerView != null) {
            // Scroll state 0 is idle; the call is put off only when both conditions hold at once.
            if (activity.recyclerView.getScrollState() != 0 && activity.recyclerView.isComputingLayout()) {
                sendEmptyMessageDelayed(0, 500L);
            } else {
                activity.adapter.loadMoreEnd();
            }
        }

        super.handleMessage(msg);
    }

}
