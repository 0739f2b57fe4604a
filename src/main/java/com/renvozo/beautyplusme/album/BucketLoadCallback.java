/*
 * Relays MediaStoreHelper's bucket-loading events for LoadBucketsTask onto the UI thread. Each
 * non-empty batch is appended through BucketsAddRunnable, and a finished load triggers
 * BucketsRefreshRunnable.
 */
package com.renvozo.beautyplusme.album;

import com.elrovio.album.provider.BucketInfo;
import com.renvozo.beautyplusme.album.provider.MediaStoreHelper;

import java.util.List;

class BucketLoadCallback implements MediaStoreHelper.BucketLoadCallback {
    final LoadBucketsTask task;

    BucketLoadCallback(LoadBucketsTask task) {
        this.task = task;
    }

    @Override
    public void onBucketsLoaded(List<BucketInfo> list) {
        if (list != null && !list.isEmpty()) {
            task.activity.runOnUiThread(new BucketsAddRunnable(this, list));
        }
    }

    @Override
    public void onLoadFinished(boolean isFinished) {
        if (isFinished) {
            task.activity.runOnUiThread(new BucketsRefreshRunnable(this));
        }
    }

    @Override
    public boolean isCancelled() {
        // Reports no cancellation on every call.
        return false;
    }

}
