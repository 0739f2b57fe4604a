/*
 * Stand-in for the in-house ad exchange SDK's interstitial callbacks (that SDK's core is not in the project): what an interstitial reports.
 */
package com.renvozo.global.ads.api;

public interface InterstitialAdListener {

    void onAdDisplayed();

    void onAdClicked();

    void onAdDismissed();
}
