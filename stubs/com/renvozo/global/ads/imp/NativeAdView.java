/*
 * Stand-in for the in-house ad exchange SDK's native ad view (that SDK's core is not in the project): nothing is rendered; see AccountHelper.
 */
package com.renvozo.global.ads.imp;

import android.content.Context;


public class NativeAdView extends AccountHelper {

    public NativeAdView(Context context, String placementId, ViewCallback callback) {
        super(context, placementId, callback);
    }

}
