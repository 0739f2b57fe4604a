/*
 * Content-ad counterpart of the app-install listener: wraps a loaded NativeContentAd in a
 * NativeAdHolder and reports it to the loader as an "admob" success for the captured activity and
 * slot position.
 */
package com.renvozo.beautyplusme.advert;

import android.app.Activity;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.renvozo.beautyplusme.advert.model.NativeAdHolder;

class AdmobContentAdListener implements NativeContentAd.OnContentAdLoadedListener {

    final int position;
    final Activity activity;
    final AdmobLoader adLoader;

    AdmobContentAdListener(AdmobLoader adLoader, Activity activity, int position) {
        this.adLoader = adLoader;
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onContentAdLoaded(NativeContentAd contentAd) {
        NativeAdHolder adHolder = new NativeAdHolder(contentAd);
        adLoader.onAdSuccess(activity, "admob", position, adHolder);
    }
}
