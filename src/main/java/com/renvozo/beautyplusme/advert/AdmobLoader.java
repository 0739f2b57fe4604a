/*
 * Loads AdMob native ads for one slot position and routes the outcome back into this loader
 * through three listener objects, each holding the activity and position of the request.
 */
package com.renvozo.beautyplusme.advert;

import android.app.Activity;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.renvozo.beautyplusme.advert.model.NativeAdHolder;
import com.renvozo.beautyplusme.advert.config.AdvertConfig;

public class AdmobLoader extends AdPlatform<NativeAdHolder> {

    public AdmobLoader(AdListeners.AdEventListener listener, AdvertConfig config) {
        super(listener, config);
    }

    @Override
    protected void doLoadAd(Activity activity, int position) {
        // One AdLoader accepts either an app-install or a content ad, whichever arrives, and
        // reports it with the ad unit id looked up for "admob" and this position; failures and
        // opens go through the general AdListener.
        new AdLoader.Builder(activity, getAdUnitId("admob", position))
                .forAppInstallAd(new AdmobAppInstallAdListener(this, activity, position))
                .forContentAd(new AdmobContentAdListener(this, activity, position))
                .withAdListener(new AdmobAdListener(this, activity, position))
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build().loadAd(new AdRequest.Builder().build());
    }
}
