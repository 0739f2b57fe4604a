package com.elrovio.home.entity;

import com.renvozo.hwbusinesskit.core.ad.NativeAd;

/**
 * The app-wall ad slot of a banner module: the slot name and the texts shown with it. No ad
 * network is joined to this build, so the slot never holds an ad.
 */
public class AppWallAd {

    private String slotName;
    private String title;
    private String subTitle;

    public String getSlotName() {
        return slotName;
    }

    public void setSlotName(String slotName) {
        this.slotName = slotName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    /** The loaded ad; none. */
    public NativeAd getMixAd() {
        return null;
    }

    public void onActivityStop() {
    }

    public void destroy() {
    }
}
