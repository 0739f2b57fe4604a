package com.elrovio.home.entity;

import com.renvozo.hwbusinesskit.core.ad.NativeAd;
import com.renvozo.hwbusinesskit.core.bean.AdData;

/**
 * The app-wall ad slot of a banner module: the slot name and the texts shown with it, and the
 * state of its ad in the module (enabled, to be shown again, suspended, the ad shown). No ad
 * network is joined to this build, so the slot never holds an ad.
 */
public class AppWallAd {

    private String slotName;
    private String title;
    private String subTitle;
    private boolean needRefresh = true;
    private boolean adEnabled = true;
    private boolean suspended;
    private AdData adData;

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

    /** The module shows its ad again on the next bind (after a pause or a feedback choice). */
    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    /** The user did not turn the ad off ("not interested"); on again after a pause. */
    public boolean isAdEnabled() {
        return adEnabled;
    }

    public void setAdEnabled(boolean adEnabled) {
        this.adEnabled = adEnabled;
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    /** An ad is loaded and waits to be shown; none without an ad. */
    public boolean isAdLoaded() {
        return getMixAd() != null && !suspended;
    }

    /** The ad shown in the module; null while the default picture shows. */
    public AdData getAdData() {
        return adData;
    }

    public void setAdData(AdData adData) {
        this.adData = adData;
    }
}
