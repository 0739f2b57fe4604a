/*
 * Stand-in for the in-house ad exchange SDK's IAB banner view (that SDK's core is not in the project): nothing is rendered; see AccountHelper.
 */
package com.renvozo.global.ads.imp;

import android.content.Context;
import android.view.View;

public class IabBannerAdView extends AccountHelper {

    private View adLayout;

    public IabBannerAdView(Context context, String placementId, ViewCallback callback) {
        super(context, placementId, callback);
    }

    /** The outer layout the banner is shown in. */
    public void setAdLayout(View adLayout) {
        this.adLayout = adLayout;
    }
}
