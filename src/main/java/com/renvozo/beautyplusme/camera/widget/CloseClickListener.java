/*
 * Handles the X close button of the ad dialog by dismissing the dialog and then destroying the
 * NativeAd, so the ad is released each time the dialog is closed this way.
 */
package com.renvozo.beautyplusme.camera.widget;

import android.view.View;

import com.renvozo.hwbusinesskit.core.ad.NativeAd;

/**
 * "X"关闭点击事件监听
 */
class CloseClickListener implements View.OnClickListener {
    final AdDialog.Builder builder;
    final AdDialog dialog;
    final NativeAd nativeAd;

    CloseClickListener(AdDialog.Builder builder, AdDialog dialog, NativeAd nativeAd) {
        this.builder = builder;
        this.dialog = dialog;
        this.nativeAd = nativeAd;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        nativeAd.destroy();
    }
}
