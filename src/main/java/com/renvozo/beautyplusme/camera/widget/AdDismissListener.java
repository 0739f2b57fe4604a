/*
 * Releases the dialog's native ad each time the dialog is dismissed by any route;
 * AdDialogBuilder.create registers it as the dialog's dismiss listener.
 */
package com.renvozo.beautyplusme.camera.widget;

import android.content.DialogInterface;

import com.renvozo.hwbusinesskit.core.ad.NativeAd;

class AdDismissListener implements DialogInterface.OnDismissListener {

    final ConfigurableAdDialog.AdDialogBuilder builder;
    final NativeAd nativeAd;

    AdDismissListener(ConfigurableAdDialog.AdDialogBuilder builder, NativeAd nativeAd) {
        this.builder = builder;
        this.nativeAd = nativeAd;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Guarded against a null ad, unlike the close and failure handlers, which call destroy
        // directly.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }
}
