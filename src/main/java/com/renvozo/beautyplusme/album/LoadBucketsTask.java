/*
 * Background task that loads media buckets through MediaStoreHelper. If loading throws an
 * exception or runs out of memory, it records a string resource id as errorCode. It then posts
 * AlbumSelectorUpdater to the UI thread.
 */
package com.renvozo.beautyplusme.album;

import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.album.provider.MediaStoreHelper;

class LoadBucketsTask implements Runnable {
    final AlbumActivity activity;
    /**
     * Zero means success; any other value is a string resource id that AlbumSelectorUpdater shows
     * as a toast.
     */
    int errorCode;

    LoadBucketsTask(AlbumActivity activity) {
        this.activity = activity;
        errorCode = 0;
    }

    @Override
    public void run() {
        try {
            MediaStoreHelper.loadBuckets(this.activity.getApplicationContext(), new BucketLoadCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
            this.errorCode = R.string.initialize_failed;
        } catch (OutOfMemoryError e2) {
            e2.printStackTrace();
            this.errorCode = R.string.out_of_memory;
        }
        this.activity.runOnUiThread(new AlbumSelectorUpdater(this));
    }
}
