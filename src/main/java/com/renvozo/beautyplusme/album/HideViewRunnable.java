/*
 * Sets the activity's album selector to GONE, so it is hidden and takes no layout space.
 */
package com.renvozo.beautyplusme.album;

import android.view.View;

class HideViewRunnable implements Runnable {
    final AlbumActivity activity;

    HideViewRunnable(AlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.albumSelector.setVisibility(View.GONE);
    }
}
