/*
 * Stand-in for Google Mobile Ads (the ad SDK cannot be had here): an app-install native ad (never served by the
 * stand-in). Short names are the ones the app's code calls: d body, e call to action, f extras,
 * g headline, h icon, i images, n video controller.
 */
package com.google.android.gms.ads.formats;

import android.os.Bundle;

import com.google.android.gms.ads.VideoController;

import java.util.List;

public abstract class NativeAppInstallAd extends NativeAd {

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }

    public abstract CharSequence getHeadline();

    public abstract CharSequence getBody();

    public abstract CharSequence getCallToAction();

    public abstract Bundle getExtras();

    public abstract NativeAd.Image getIcon();

    public abstract List<NativeAd.Image> getImages();

    public abstract Double getStarRating();

    public abstract VideoController getVideoController();

    public CharSequence d() {
        return getBody();
    }

    public CharSequence e() {
        return getCallToAction();
    }

    public Bundle f() {
        return getExtras();
    }

    public CharSequence g() {
        return getHeadline();
    }

    public NativeAd.Image h() {
        return getIcon();
    }

    public List<NativeAd.Image> i() {
        return getImages();
    }

    public VideoController n() {
        return getVideoController();
    }
}
