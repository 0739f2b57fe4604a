/*
 * Receives ad events for the dialog's NativeAd. A click opens the ad's target and is logged. A
 * show is logged and counted against the selfie-save slot. A failure closes the dialog and
 * destroys the ad.
 */
package com.renvozo.beautyplusme.camera.widget;

import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.advertisiting.AdStatistics;
import com.renvozo.beautyplusme.advertisiting.AdvertClickHandler;
import com.renvozo.hwbusinesskit.core.HWBusinessSDK;
import com.renvozo.hwbusinesskit.core.ad.NativeAd;
import com.renvozo.hwbusinesskit.core.bean.AdData;
import com.renvozo.hwbusinesskit.core.listener.OnAdListener;

/**
 * 广告事件监听
 */
class NativeAdListener extends OnAdListener {
    final AdDialog.Builder builder;
    final AdDialog dialog;
    final NativeAd nativeAd;

    NativeAdListener(AdDialog.Builder builder, AdDialog dialog, NativeAd nativeAd) {
        this.builder = builder;
        this.dialog = dialog;
        this.nativeAd = nativeAd;
    }

    @Override
    public void onClick(AdData adData) {
        AdvertClickHandler.openUrl(builder.context, adData);
        AdStatistics.logClick(adData);
    }

    @Override
    public void onFailed(int code) {
        // Loading can fail before the dialog is showing, so the dialog is dismissed only if it is
        // showing. The ad is destroyed in either case.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        nativeAd.destroy();
    }

    @Override
    public void onShowed(AdData adData) {
        if (builder.context != null) {
            // Uses the same slot string that AdDialog.create() requested the ad with.
            HWBusinessSDK.countIntervalTime(builder.context.getString(R.string.ad_slot_selfiesave));
        }
        AdStatistics.logShow(adData);
    }
}
