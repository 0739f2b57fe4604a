/*
 * Runs on the UI thread after ListLoadTask has filled the activity's image list: it closes the
 * loading dialog, hands the list to the image fragment, and then clears the activity's
 * imagesLoading flag.
 */
package com.renvozo.beautyplusme.album;

import android.util.Log;

class ActivityListRefreshRunnable implements Runnable {
    final ListLoadTask task;

    ActivityListRefreshRunnable(ListLoadTask listLoadTask) {
        this.task = listLoadTask;
    }

    @Override
    public void run() {
        if (task.activity.loadingDialog != null && task.activity.loadingDialog.isShowing() && !task.activity.isFinishing()) {
            task.activity.loadingDialog.dismiss();
        }
        if (task.activity.imageFragment != null) {
            Log.e("album", "activity list size = " + task.activity.images.size());
            // firstLoad serves as isFirstCreated. Clearing it after the first delivery makes
            // the adapter get built once.
            task.activity.imageFragment.setPhotos(task.activity.images, task.activity.firstLoad);
            if (task.activity.firstLoad) {
                task.activity.firstLoad = false;
            }
        }
        // Reset even when imageFragment is null, so the flag does not stay set after a delivery.
        task.activity.imagesLoading = false;
    }
}
