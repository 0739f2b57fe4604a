/*
 * Stand-in for Google Ad Manager's interstitial (the ad SDK cannot be had here): it never loads:
 * each loadAd is answered with onAdFailedToLoad(ERROR_CODE_NO_FILL) on the main thread, so f()
 * (is loaded) stays false and h() (show) has nothing to show.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class PublisherInterstitialAd {

    private String adUnitId;
    private AdListener listener;

    public PublisherInterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(PublisherAdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    /** Whether an ad is loaded: never. */
    public boolean f() {
        return false;
    }

    /** Shows the loaded ad: there is none. */
    public void h() {
    }
}
