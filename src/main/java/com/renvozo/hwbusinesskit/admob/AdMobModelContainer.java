/*
 * Wraps a single loaded native ad of either the app-install or the content format. The
 * one-argument constructors leave the other field null, so readers check which field is set.
 */
package com.renvozo.hwbusinesskit.admob;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * AdMob数据模型容器，保存应用安装广告或内容广告
 */
public class AdMobModelContainer {

    public NativeAppInstallAd appInstallAd;
    public NativeContentAd contentAd;

    public AdMobModelContainer(NativeAppInstallAd appInstallAd){
        this(appInstallAd, null);
    }

    public AdMobModelContainer(NativeContentAd contentAd){
        this(null, contentAd);
    }

    public AdMobModelContainer(NativeAppInstallAd appInstallAd, NativeContentAd contentAd){
        this.appInstallAd = appInstallAd;
        this.contentAd = contentAd;
    }
}
