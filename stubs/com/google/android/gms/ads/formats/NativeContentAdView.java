/*
 * Stand-in for Google Mobile Ads (the ad SDK cannot be had here): the frame for a content ad's views.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;

public class NativeContentAdView extends NativeAdView {

    public NativeContentAdView(Context context) {
        super(context);
    }

    public void setLogoView(View view) {
    }
}
