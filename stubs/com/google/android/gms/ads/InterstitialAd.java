/*
 * Stand-in for Google Mobile Ads (the ad SDK cannot be had here): an interstitial that never loads: each
 * loadAd is answered with onAdFailedToLoad(ERROR_CODE_NO_FILL) on the main thread, so it is never
 * ready to show. Short names (a, d, f) are the ones the app's code calls.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private String adUnitId;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void a(String adUnitId) {
        setAdUnitId(adUnitId);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void a(AdListener listener) {
        setAdListener(listener);
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public void a(AdRequest request) {
        loadAd(request);
    }

    public boolean isLoaded() {
        return false;
    }

    public boolean d() {
        return isLoaded();
    }

    /** Nothing was loaded, so there is nothing to show. */
    public void show() {
    }

    public void f() {
        show();
    }
}
