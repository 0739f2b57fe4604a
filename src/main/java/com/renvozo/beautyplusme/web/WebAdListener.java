/*
 * Ad listener attached in WebActivity.loadAd. All four callbacks have empty bodies, so load
 * failures, load success and open or close events have no effect here.
 */
package com.renvozo.beautyplusme.web;

import com.google.android.gms.ads.AdListener;

class WebAdListener extends AdListener {
    final WebActivity activity;
    WebAdListener(WebActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onAdFailedToLoad(int errorCode) {

    }
    @Override
    public void onAdOpened() {

    }
    @Override
    public void onAdClosed() {

    }
    @Override
    public void onAdLoaded() {

    }
}
