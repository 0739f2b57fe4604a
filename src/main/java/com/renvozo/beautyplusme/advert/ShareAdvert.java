/*
 * Share-screen advert or entry that adds the page it belongs to and a shown flag that starts
 * false. The page is held as a string code that the PAGE_TYPE constants match.
 */
package com.renvozo.beautyplusme.advert;

public class ShareAdvert extends BaseAdvert {


    /**
     * 页面
     * value:1 拍摄页
     * value:2 编辑页
     * value:3 视频页
     * value:4 涂鸦页
     */
    private String ad_page;

    /**
     * 是否已经显示过
     */
    private boolean hasShowed = false;

    /**
     *分享界面入口
     */
    public static final String PAGE_TYPE_CAMERA = "1";
    public static final String PAGE_TYPE_EDIT = "2";
    public static final String PAGE_TYPE_VIDEO = "3";
    public static final String PAGE_TYPE_SCRAWL = "4";

    public String getAd_page() {
        return ad_page;
    }

    public boolean isHasShowed() {
        return hasShowed;
    }

    public void setAd_page(String ad_page) {
        this.ad_page = ad_page;
    }

    /**
     * Nothing here resets the flag; it keeps its last value, and it is carried along when the
     * object is serialized.
     */
    public void setHasShowed(boolean hasShowed) {
        this.hasShowed = hasShowed;
    }
}
