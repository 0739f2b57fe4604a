/*
 * Appends one batch of loaded buckets to the activity's list on the UI thread. If no bucket is
 * current yet, it selects the first one and starts loading its images.
 */
package com.renvozo.beautyplusme.album;

import java.util.List;

class BucketsAddRunnable implements Runnable {
    final BucketLoadCallback outer;
    final List buckets;

    BucketsAddRunnable(BucketLoadCallback callback, List bucketList) {
        this.outer = callback;
        this.buckets = bucketList;
    }

    @Override
    public void run() {
        this.outer.task.activity.buckets.addAll(this.buckets);
        if (this.outer.task.activity.currentBucket == null) {
            this.outer.task.activity.currentBucket = outer.task.activity.buckets.get(0);
            this.outer.task.activity.loadImages();
        }
    }
}
