/*
 * Stand-in for Google Mobile Ads mediation (the ad SDK cannot be had here): the mapper for a Content ad, keeping its assets.
 */
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.formats.NativeAd;

import java.util.List;

public class NativeContentAdMapper extends NativeAdMapper {

    private String headline;
    private String body;
    private String callToAction;
    private List<NativeAd.Image> images;
    private NativeAd.Image logo;

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public void setImages(List<NativeAd.Image> images) {
        this.images = images;
    }

    public void setLogo(NativeAd.Image logo) {
        this.logo = logo;
    }
}
