/*
 * Concrete detail page: it passes its constructor arguments to the base class, keeps the base
 * refresh, always reports itself as not dismissable, and does nothing when shown.
 */
package com.renvozo.global.ads.imp;

import android.content.Context;

import com.renvozo.global.ads.api.AdSettings;

public class DetailPage extends DetailPageView {

    public DetailPage(Context context, AdSettings adSettings, String appId, String applovinZoneId) {
        super(context, adSettings, appId, applovinZoneId);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    public boolean isDismissable() {
        return false;
    }

    @Override
    public void onShown() {

    }
}
