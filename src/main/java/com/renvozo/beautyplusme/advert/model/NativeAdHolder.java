/*
 * Wraps a Google Mobile Ads native ad as either an app-install ad or a content ad, and the
 * single-argument constructors leave the other field null.
 */
package com.renvozo.beautyplusme.advert.model;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public class NativeAdHolder {
    public NativeAppInstallAd appInstallAd;
    public NativeContentAd contentAd;

    public NativeAdHolder(NativeAppInstallAd appInstallAd) {
        this(appInstallAd, null);
    }

    public NativeAdHolder(NativeAppInstallAd appInstallAd, NativeContentAd contentAd) {
        this.appInstallAd = appInstallAd;
        this.contentAd = contentAd;
    }

    public NativeAdHolder(NativeContentAd contentAd) {
        this(null, contentAd);
    }
}
