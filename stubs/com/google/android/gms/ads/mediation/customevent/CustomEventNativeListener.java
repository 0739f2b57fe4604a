/*
 * Stand-in for Google Mobile Ads mediation (the ad SDK cannot be had here): what a custom native adapter reports. g() is
 * the short name the app'\''s code calls for onAdOpened().
 */
package com.google.android.gms.ads.mediation.customevent;

import com.google.android.gms.ads.mediation.NativeAdMapper;

public interface CustomEventNativeListener {

    void onAdLoaded(NativeAdMapper mapper);

    void onAdFailedToLoad(int errorCode);

    void onAdOpened();

    default void g() {
        onAdOpened();
    }
}
