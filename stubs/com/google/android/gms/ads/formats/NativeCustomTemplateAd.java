/*
 * Stand-in for Google Mobile Ads (the ad SDK cannot be had here): a custom-template native ad (never served by
 * the stand-in). f() is the short name the app's code calls for recordImpression().
 */
package com.google.android.gms.ads.formats;

public interface NativeCustomTemplateAd {

    interface OnCustomTemplateAdLoadedListener {
        void onCustomTemplateAdLoaded(NativeCustomTemplateAd ad);
    }

    interface OnCustomClickListener {
        void onCustomClick(NativeCustomTemplateAd ad, String assetName);
    }

    CharSequence getText(String assetName);

    NativeAd.Image getImage(String assetName);

    void performClick(String assetName);

    void recordImpression();

    void destroy();

    default void f() {
        recordImpression();
    }
}
