/*
 * Handles clicks on the shadow area around the ad. Like CloseClickListener, it dismisses the
 * dialog first and then destroys the NativeAd the dialog was built with.
 */
package com.renvozo.beautyplusme.camera.widget;

import android.view.View;

import com.renvozo.hwbusinesskit.core.ad.NativeAd;

/**
 * 关闭 Ad 的监听
 */
class DismissClickListener implements View.OnClickListener {
    final AdDialog.Builder builder;
    final AdDialog dialog;
    final NativeAd nativeAd;

    DismissClickListener(AdDialog.Builder builder, AdDialog dialog, NativeAd nativeAd) {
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
