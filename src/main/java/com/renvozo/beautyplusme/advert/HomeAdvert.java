/*
 * Home-screen advert that adds a kind code, either network advert or built-in function entry, and
 * a flag for whether the after-click weight applies. The no-argument constructor leaves type at
 * TYPE_NETWORK. The full constructor sets type plus seven inherited fields, leaving
 * ad_version_type, the channel settings and id at their defaults.
 */
package com.renvozo.beautyplusme.advert;

public class HomeAdvert extends BaseAdvert {

    private static final long serialVersionUID = 1L;

    /**
     * Starts false; only setIsAfterShowWeight changes it.
     */
    private boolean isAfterShowWeight = false;

    private int type = TYPE_NETWORK;

    /**
     * 网络广告
     */
    public static final int TYPE_NETWORK = 1;
    /**
     * 系统入口
     */
    public static final int TYPE_FUNCTION = 2;

    public HomeAdvert() {
    }

    public HomeAdvert(int type, int ad_version, int after_action, String icon_url,
            String imgPath, String url, int ad_weight, int ad_weight_after) {
        this.type = type;
        this.ad_version = ad_version;
        this.after_action = after_action;
        this.icon_url = icon_url;
        this.imgPath = imgPath;
        this.url = url;
        this.ad_weight = ad_weight;
        this.ad_weight_after = ad_weight_after;
    }

    public int getType() {
        return type;
    }

    public boolean isAfterShowWeight() {
        return isAfterShowWeight;
    }

    public void setIsAfterShowWeight(boolean isAfterShowWeight) {
        this.isAfterShowWeight = isAfterShowWeight;
    }


    public void setType(int type) {
        this.type = type;
    }
}
