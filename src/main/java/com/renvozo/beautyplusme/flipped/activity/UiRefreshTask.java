package com.renvozo.beautyplusme.flipped.activity;

import android.view.View;

/**
 * On the UI thread: the list's refresh has ended, so its loading bar goes.
 */
class UiRefreshTask implements Runnable {
    final LikeAlbumActivity activity;

    UiRefreshTask(LikeAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadingBar.setVisibility(View.GONE);
    }
}
