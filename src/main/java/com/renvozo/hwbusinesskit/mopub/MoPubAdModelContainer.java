/*
 * Holds a MoPub native ad, a banner view or both, so they can be passed around and torn down
 * together. destory destroys each non-null ad and clears its field, so a repeated call does
 * nothing and both getters then return null. The setters replace a reference without destroying
 * the one it held.
 */
package com.renvozo.hwbusinesskit.mopub;

import com.mopub.mobileads.MoPubView;
import com.mopub.nativeads.NativeAd;

public class MoPubAdModelContainer {
    private MoPubView bannerAd;
    private NativeAd nativeAd;

    public MoPubAdModelContainer(MoPubView bannerAd) {
        // Banner-only container; the native slot starts as null.
        this(null, bannerAd);
    }

    public MoPubAdModelContainer(NativeAd nativeAd) {
        this(nativeAd, null);
    }

    public MoPubAdModelContainer(NativeAd nativeAd, MoPubView bannerAd) {
        this.nativeAd = nativeAd;
        this.bannerAd = bannerAd;
    }

    public void destory() {
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }

        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
    }

    public MoPubView getBannerAd() {
        return bannerAd;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public void setBannerAd(MoPubView bannerAd) {
        this.bannerAd = bannerAd;
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
