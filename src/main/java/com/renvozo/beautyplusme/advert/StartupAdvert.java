/*
 * Startup-screen advert that adds two report strings (clicks and shows), a second corner icon, a
 * shown flag and a display time that defaults to 0. getRightIconUrl chooses between the inherited
 * icon_url and icon_url2 by click state.
 */
package com.renvozo.beautyplusme.advert;

public class StartupAdvert extends BaseAdvert {

    /**
     * 启动页点击次数上报
     */
    private String block_click;


    /**
     * 打开启动页播放次数上报
     */
    private String block_show;

    /**
     * 广告右上图标
     */
    private String icon_url2;

    /**
     * true代表启动界面已经显示过，false代表启动界面还没有显示
     */
    private boolean hasShowed = false;

    /**
     * 启动页广告停留时间
     */
    private int loading_time = 0;

    public String getBlock_click() {
        return block_click;
    }

    public String getBlock_show() {
        return block_show;
    }

    public String getIcon_url2() {
        return icon_url2;
    }

    public int getLoading_time() {
        return loading_time;
    }

    /**
     * Returns icon_url when isClick is true and icon_url2 otherwise; either may be null if never
     * set.
     */
    public String getRightIconUrl(boolean isClick) {
        if (isClick) {
            return icon_url;
        }
        return icon_url2;
    }

    public boolean isHasShowed() {
        return hasShowed;
    }

    public void setBlock_click(String block_click) {
        this.block_click = block_click;
    }

    public void setBlock_show(String block_show) {
        this.block_show = block_show;
    }

    public void setHasShowed(boolean hasShowed) {
        this.hasShowed = hasShowed;
    }

    public void setIcon_url2(String icon_url2) {
        this.icon_url2 = icon_url2;
    }

    /**
     * Stored as given; no unit or lower bound is applied here.
     */
    public void setLoading_time(int loading_time) {
        this.loading_time = loading_time;
    }

}
