/*
 * Listens to a Google Mobile Ads ad and sends the activity home through openHome once the ad is
 * closed; load and load-failure events are ignored.
 */
package com.renvozo.beautyplusme.common.activity;

import com.google.android.gms.ads.AdListener;

class AdMobCloseListener extends AdListener {
    final ImageShareActivity activity;

    AdMobCloseListener(ImageShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
    }

    @Override
    public void onAdClosed() {
        this.activity.openHome();
    }

}
