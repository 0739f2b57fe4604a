package com.renvozo.beautyplusme.advert.policy;

import android.content.Context;

import com.facebook.ads.NativeAd;
import com.renvozo.beautyplusme.advert.BaseAdView;
import com.renvozo.beautyplusme.advert.model.NativeAdHolder;

/**
 * Puts a shown ad into its view: a Facebook native ad, or an AdMob install/content ad held in a
 * NativeAdHolder. Other objects are not bound.
 */
public class AdViewBinder {

    public static void bind(Context context, BaseAdView view, int position, Object ad) {
        if (ad instanceof NativeAd) {
            view.bindNativeAd(context, (NativeAd) ad);
        } else if (ad instanceof NativeAdHolder) {
            view.bindNativeWrapper(context, (NativeAdHolder) ad);
        }
    }
}
