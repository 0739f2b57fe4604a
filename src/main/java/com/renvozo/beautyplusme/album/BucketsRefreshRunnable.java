/*
 * Once bucket loading reports completion, asks the activity on the UI thread to show its empty
 * view.
 */
package com.renvozo.beautyplusme.album;

class BucketsRefreshRunnable implements Runnable {
    final BucketLoadCallback outer;

    BucketsRefreshRunnable(BucketLoadCallback callback) {
        this.outer = callback;
    }

    @Override
    public void run() {
        this.outer.task.activity.showEmptyView();
    }
}
