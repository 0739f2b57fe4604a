/*
 * Stand-in for Google Mobile Ads (the ad SDK cannot be had here): the frame for an app-install ad's views.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;

public class NativeAppInstallAdView extends NativeAdView {

    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    public void setIconView(View view) {
    }

    public void setMediaView(MediaView view) {
    }
}
