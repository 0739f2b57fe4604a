/*
 * Stand-in for Google Mobile Ads' AdListener (the ad SDK cannot be had here): the callbacks the
 * app overrides, all empty by default.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }
}
