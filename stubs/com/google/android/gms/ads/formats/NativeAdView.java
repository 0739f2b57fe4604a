/*
 * Stand-in for Google Mobile Ads (the ad SDK cannot be had here): the frame that registers a native ad's asset
 * views; it only keeps them. a() is the short name the app's code calls for destroy().
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {

    private NativeAd nativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    public void setNativeAd(NativeAd ad) {
        this.nativeAd = ad;
    }

    public void setHeadlineView(View view) {
    }

    public void setBodyView(View view) {
    }

    public void setCallToActionView(View view) {
    }

    public void setImageView(View view) {
    }

    public void destroy() {
        nativeAd = null;
    }

    public void a() {
        destroy();
    }
}
