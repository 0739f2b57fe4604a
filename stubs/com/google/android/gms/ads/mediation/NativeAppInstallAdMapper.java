/*
 * Stand-in for Google Mobile Ads mediation (the ad SDK cannot be had here): the mapper for a AppInstall ad, keeping its assets.
 */
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.formats.NativeAd;

import java.util.List;

public class NativeAppInstallAdMapper extends NativeAdMapper {

    private String headline;
    private String body;
    private String callToAction;
    private List<NativeAd.Image> images;
    private NativeAd.Image icon;
    private Double starRating;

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

    public void setIcon(NativeAd.Image icon) {
        this.icon = icon;
    }

    public void setStarRating(Double starRating) {
        this.starRating = starRating;
    }
}
