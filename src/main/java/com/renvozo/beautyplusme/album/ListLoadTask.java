/*
 * Background task that queries the images in the activity's current bucket, stores them on the
 * activity and posts ActivityListRefreshRunnable to the UI thread. With no current bucket it does
 * nothing.
 */
package com.renvozo.beautyplusme.album;

import com.renvozo.beautyplusme.album.provider.MediaStoreHelper;

class ListLoadTask implements Runnable {
    final AlbumActivity activity;

    ListLoadTask(AlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.currentBucket != null) {
            this.activity.images = MediaStoreHelper.getImagesInBucket(this.activity, this.activity.currentBucket.getDirID());
            this.activity.runOnUiThread(new ActivityListRefreshRunnable(this));
        }
    }
}
