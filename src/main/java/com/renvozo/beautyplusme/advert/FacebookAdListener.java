/*
 * Adapts Facebook Audience Network callbacks for a single load request into FacebookPlatform
 * calls. It carries the activity and slot position given at creation and tags every event with the
 * platform name "facebook"; impression logging is ignored.
 */
package com.renvozo.beautyplusme.advert;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

class FacebookAdListener implements AdListener {

    final FacebookPlatform platform;

    final Activity activity;
    final int position;

    FacebookAdListener(FacebookPlatform platform, Activity activity, int position){
        this.platform = platform;
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onError(Ad ad, AdError error) {
        platform.onAdFailure(activity,  "facebook", position, error.getErrorMessage());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        platform.onAdSuccess(activity, "facebook", position, ad);
    }

    @Override
    public void onAdClicked(Ad ad) {
        platform.notifyClick("facebook", position);
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
