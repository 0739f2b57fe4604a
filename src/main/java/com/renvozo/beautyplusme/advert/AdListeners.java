/*
 * Groups two package-private callback contracts: one asks a slot to load an ad and map its ad
 * type, the other reports load success, load failure and clicks per provider.
 */
package com.renvozo.beautyplusme.advert;

import android.app.Activity;

public class AdListeners {

    interface AdSlotListener {
        void loadAd(Activity activity, int position);

        int mapAdType(int position);
    }

    interface AdEventListener {
        void onAdLoaded(Activity activity, String provider, int position);//加载成功回调

        void onAdFailed(Activity activity, String provider, int position, String errorCode);//加载失败回调

        void onAdClicked(String provider, int position);
    }
}
