/*
 * Click handler for LikeAlbumActivity that delays the network check by 500 ms on the activity's
 * mHandler.
 */
package com.renvozo.beautyplusme.flipped.activity;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final LikeAlbumActivity albumActivity;

    RetryClickListener(LikeAlbumActivity activity) {
        this.albumActivity = activity;
    }

    @Override
    public void onClick(View view) {
        // A new NetworkCheckRunnable is posted on every click.
        this.albumActivity.mHandler.postDelayed(new NetworkCheckRunnable(this), 500);
    }
}
