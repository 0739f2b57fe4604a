/*
 * Stand-in for Google Mobile Ads (the ad SDK cannot be had here): a content native ad (never served by the
 * stand-in). Short names are the ones the app's code calls: e body, f call to action, g extras,
 * h headline, i images, j logo.
 */
package com.google.android.gms.ads.formats;

import android.os.Bundle;

import java.util.List;

public abstract class NativeContentAd extends NativeAd {

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }

    public abstract CharSequence getHeadline();

    public abstract CharSequence getBody();

    public abstract CharSequence getCallToAction();

    public abstract Bundle getExtras();

    public abstract NativeAd.Image getLogo();

    public abstract List<NativeAd.Image> getImages();

    public CharSequence e() {
        return getBody();
    }

    public CharSequence f() {
        return getCallToAction();
    }

    public Bundle g() {
        return getExtras();
    }

    public CharSequence h() {
        return getHeadline();
    }

    public List<NativeAd.Image> i() {
        return getImages();
    }

    public NativeAd.Image j() {
        return getLogo();
    }
}
