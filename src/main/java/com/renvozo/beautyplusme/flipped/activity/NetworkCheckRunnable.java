/*
 * Runs after a retry click: with network state 1 it runs the album's login check again, and
 * otherwise it shows the no-more-photos tip.
 */
package com.renvozo.beautyplusme.flipped.activity;

import com.renvozo.beautyplusme.common.utils.NetworkUtils;

class NetworkCheckRunnable implements Runnable {
    final RetryClickListener clickListener;

    NetworkCheckRunnable(RetryClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        // Any value other than 1 takes the tip branch.
        if (NetworkUtils.getNetworkState(this.clickListener.albumActivity) == 1) {
            this.clickListener.albumActivity.checkLoginState();
        } else {
            this.clickListener.albumActivity.showNoMorePhotosTip();
        }
    }
}
