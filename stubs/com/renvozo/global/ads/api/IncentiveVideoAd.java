/*
 * Stand-in for the in-house ad exchange SDK's rewarded video ad (that SDK's core is not in the project): it holds the video card it plays and the app's listeners; the stand-in loads no video, so it never has a video card.
 */
package com.renvozo.global.ads.api;

public class IncentiveVideoAd {

    public interface FullScreenCloseListener extends AdListeners.FullScreenCloseListener {
        void onAdShow();

        void onError(String message);
    }

    public interface AdClickListener extends AdListeners.AdClickListener {
        void onAdClick();
    }

    private VideoCardAd videoCardAd;
    private AdClickListener clickListener;

    public VideoCardAd getVideoCardAd() {
        return videoCardAd;
    }

    public AdClickListener getClickListener() {
        return clickListener;
    }
}
