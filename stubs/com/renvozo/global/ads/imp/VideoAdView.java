/*
 * Stand-in for the in-house ad exchange SDK's video ad view (that SDK's core is not in the project): nothing is rendered; see AccountHelper.
 */
package com.renvozo.global.ads.imp;

import android.content.Context;


public class VideoAdView extends AccountHelper {

    public VideoAdView(Context context, String placementId, ViewCallback callback) {
        super(context, placementId, callback);
    }

}
