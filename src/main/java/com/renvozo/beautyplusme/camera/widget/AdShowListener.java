/*
 * Reacts to events from the native ad shown in a ConfigurableAdDialog. A click is passed to
 * AdvertClickHandler.openUrl and logged. A failure closes the dialog if it is still on screen and
 * destroys the ad. A show reports the selfie-save slot string to HWBusinessSDK.countIntervalTime
 * and is logged.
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
 * Ad callbacks for a dialog made by ConfigurableAdDialog.AdDialogBuilder. The builder supplies the context
 * and the slot.
 */
class AdShowListener extends OnAdListener {

    final ConfigurableAdDialog.AdDialogBuilder builder;
    final ConfigurableAdDialog dialog;
    final NativeAd nativeAd;

    AdShowListener(ConfigurableAdDialog.AdDialogBuilder builder, ConfigurableAdDialog dialog, NativeAd nativeAd) {
        this.builder = builder;
        this.dialog = dialog;
        this.nativeAd = nativeAd;
    }

    @Override
    public void onClick(AdData info) {
        AdvertClickHandler.openUrl(builder.context, info);
        AdStatistics.logClick(info);
    }

    @Override
    public void onFailed(int code) {
        // A failure can arrive after the dialog is already closed, so dismiss runs only while it
        // is showing; the ad is destroyed in either case.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        nativeAd.destroy();
    }

    @Override
    public void onShowed(AdData info) {
        if (builder.context != null) {
            // Uses the selfie-save slot string rather than builder.adSlot, so every dialog built
            // this way reports that slot whatever ad it shows.
            HWBusinessSDK.countIntervalTime(builder.context.getString(R.string.ad_slot_selfiesave));
        }
        AdStatistics.logShow(info);
    }
}
