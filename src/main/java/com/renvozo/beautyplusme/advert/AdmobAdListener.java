/*
 * Adapts AdMob's general ad callbacks to the loader. A load failure is passed on under the
 * provider name "admob" with the numeric error code as text, and an ad being opened is reported as
 * a click.
 */
package com.renvozo.beautyplusme.advert;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;

class AdmobAdListener extends AdListener {

    final int position;
    final Activity activity;
    final AdmobLoader adLoader;

    AdmobAdListener(AdmobLoader adLoader, Activity activity, int position) {
        this.adLoader = adLoader;
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onAdFailedToLoad(int i) {
        adLoader.onAdFailure(activity, "admob", position, String.valueOf(i));
    }

    @Override
    public void onAdOpened() {
        adLoader.notifyClick("admob", position);
    }
}
