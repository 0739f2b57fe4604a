/*
 * Runs on the UI thread after LoadBucketsTask finishes. A nonzero error code is shown as a toast
 * string resource. On success it picks the first bucket if none is current, refreshes the bucket
 * fragment and sizes the selector panel to the bucket count. The bucketsLoading flag is cleared in
 * both branches.
 */
package com.renvozo.beautyplusme.album;

import android.view.View;
import android.widget.FrameLayout;

import com.elrovio.utils.ToastUtils;
import com.renvozo.beautyplusme.R;

import com.renvozo.hwbusinesskit.core.utils.DimensionUtils;

class AlbumSelectorUpdater implements Runnable {
    final LoadBucketsTask task;

    AlbumSelectorUpdater(LoadBucketsTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.errorCode != 0) {
            ToastUtils.showToast(this.task.activity, task.errorCode);
        } else {
            if (this.task.activity.currentBucket == null && !this.task.activity.buckets.isEmpty()) {
                this.task.activity.currentBucket = this.task.activity.buckets.get(0);
                this.task.activity.loadImages();
            }

            if (this.task.activity.bucketFragment != null) {
                this.task.activity.bucketFragment.updateBuckets(this.task.activity.buckets);
            }
            View albumSelectorContent = this.task.activity.findViewById(R.id.album_selector_content);
            FrameLayout.LayoutParams albumSelectorContentLayoutParams = (FrameLayout.LayoutParams) albumSelectorContent.getLayoutParams();
            // Shows at most five and a half 69dp rows. With 3 buckets the panel is 3 × 69dp, with
            // 8 buckets it is 5.5 × 69dp, and with no buckets its height becomes 0.
            albumSelectorContentLayoutParams.height = (int) ((this.task.activity.buckets.size() > 5 ? 5.5f : this.task.activity.buckets.size()) * DimensionUtils.dpToPx(this.task.activity.getApplicationContext(), 69.0f));
            albumSelectorContent.setLayoutParams(albumSelectorContentLayoutParams);
        }
        this.task.activity.bucketsLoading = false;
    }
}
