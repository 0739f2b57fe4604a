/*
 * Receives a loaded AdMob app-install native ad and wraps it in a NativeAdHolder. It then passes
 * it to the loader's success path under "admob", together with the activity and slot position
 * captured when the listener was built.
 */
package com.renvozo.beautyplusme.advert;

import android.app.Activity;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.renvozo.beautyplusme.advert.model.NativeAdHolder;

class AdmobAppInstallAdListener implements NativeAppInstallAd.OnAppInstallAdLoadedListener {

    final int position;
    final Activity activity;
    final AdmobLoader adLoader;

    AdmobAppInstallAdListener(AdmobLoader adLoader, Activity activity, int position) {
        this.adLoader = adLoader;
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
        NativeAdHolder holder = new NativeAdHolder(appInstallAd);
        adLoader.onAdSuccess(activity, "admob", position, holder);
    }

}
