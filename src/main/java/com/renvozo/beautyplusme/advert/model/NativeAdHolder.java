package com.renvozo.beautyplusme.advert.model;

import com.google.android.gms.ads.formats.d_2;
import com.google.android.gms.ads.formats.e;

/**
 * Either field may be null. The one-argument constructors leave the other field null.
 */
public class NativeAdHolder {
    public d_2 appInstallAd;
    public e contentAd;

    public NativeAdHolder(d_2 appInstallAd) {
        this(appInstallAd, null);
    }

    public NativeAdHolder(d_2 appInstallAd, e contentAd) {
        this.appInstallAd = appInstallAd;
        this.contentAd = contentAd;
    }

    public NativeAdHolder(e contentAd) {
        this(null, contentAd);
    }
}
