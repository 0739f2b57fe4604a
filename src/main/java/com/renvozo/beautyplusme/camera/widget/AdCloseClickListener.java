/*
 * Handles a tap on the ad dialog's close icon. It dismisses the dialog and releases the native ad.
 * For the effect native slot it also stores the current time, and the builder supplies both the
 * slot string and the context for that check.
 */
package com.renvozo.beautyplusme.camera.widget;

import android.view.View;

import app.settings.SettingPreferences;
import com.renvozo.beautyplusme.R;
import com.renvozo.hwbusinesskit.core.ad.NativeAd;

class AdCloseClickListener implements View.OnClickListener {

    final ConfigurableAdDialog.AdDialogBuilder builder;
    final ConfigurableAdDialog dialog;
    final NativeAd nativeAd;

    AdCloseClickListener(ConfigurableAdDialog.AdDialogBuilder builder, ConfigurableAdDialog dialog, NativeAd nativeAd) {
        this.builder = builder;
        this.dialog = dialog;
        this.nativeAd = nativeAd;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The dismiss() call above already triggers AdDismissListener, which also calls destroy on
        // this same ad instance.
        nativeAd.destroy();
        //美颜的广告，要记录关闭的广告的时间
        if (builder.adSlot.equals(builder.context.getResources().getString(R.string.ad_slot_effect_native))) {
            SettingPreferences.setAdvertCloseTime(builder.context, System.currentTimeMillis());
        }
    }
}
