package com.renvozo.hwbusinesskit.core.bean;

/**
 * 一次广告请求/展示的数据，随各个回调一起传出
 */
public class AdData {

    private String adSlotId;
    private AdSlot adSlot;
    private String tag;
    private String platform;
    private String subPlatform;
    private int platformOrder;
    private String adType;
    private int showTimeSecond;
    private String adId;
    private String title;
    private String content;
    private String btnText;
    private String url;
    private String action;

    public String getAdSlotId() {
        return adSlotId;
    }

    public AdSlot getAdSlot() {
        return adSlot;
    }

    public String getTag() {
        return tag;
    }

    public String getPlatform() {
        return platform;
    }

    public String getSubPlatform() {
        return subPlatform;
    }

    public void setSubPlatform(String subPlatform) {
        this.subPlatform = subPlatform;
    }

    public int getPlatformOrder() {
        return platformOrder;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public int getShowTimeSecond() {
        return showTimeSecond;
    }

    public void setShowTimeSecond(int showTimeSecond) {
        this.showTimeSecond = showTimeSecond;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBtnText() {
        return btnText;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public static class Builder {
        private final AdData adData = new AdData();

        public Builder setAdSlotId(String adSlotId) {
            adData.adSlotId = adSlotId;
            return this;
        }

        public Builder setAdSlot(AdSlot adSlot) {
            adData.adSlot = adSlot;
            return this;
        }

        public Builder setTag(String tag) {
            adData.tag = tag;
            return this;
        }

        public Builder setPlatform(String platform) {
            adData.platform = platform;
            return this;
        }

        public Builder setPlatformOrder(int platformOrder) {
            adData.platformOrder = platformOrder;
            return this;
        }

        public Builder setAdType(String adType) {
            adData.adType = adType;
            return this;
        }

        public Builder setShowTimeSecond(int showTimeSecond) {
            adData.showTimeSecond = showTimeSecond;
            return this;
        }

        public AdData build() {
            return adData;
        }
    }
}
