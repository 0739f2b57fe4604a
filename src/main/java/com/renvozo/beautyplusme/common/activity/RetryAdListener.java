/*
 * Ad listener that retries a native ad after a load failure. Each failure posts
 * RetryAdLoadRunnable to the UI thread, which calls loadNativeAd again; the other events are
 * ignored.
 */
package com.renvozo.beautyplusme.common.activity;

import com.google.android.gms.ads.AdListener;

class RetryAdListener extends AdListener {
    final ImageShareActivity activity;

    RetryAdListener(ImageShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        this.activity.runOnUiThread(new RetryAdLoadRunnable(this));
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdOpened() {
    }
}
