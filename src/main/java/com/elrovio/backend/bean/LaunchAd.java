/*
 * A launch ad: the shared ad fields plus an ad type, a delay, and show and end times, all read by
 * Gson under their snake_case field names.
 */
package com.elrovio.backend.bean;

public class LaunchAd extends BaseOperationAd {
    private int ad_type;
    private int delay;
    /**
     * Zero unless the response sets them.
     */
    private int show_ad_time = 0;
    private int end_ad_time = 0;

    public int getDelay() {
        return delay;
    }

    public int getAd_type() {
        return ad_type;
    }

    public int getShowAdTime() {
        return show_ad_time;
    }

    public int getEndAdTime() {
        return end_ad_time;
    }


    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setAd_type(int ad_type) {
        this.ad_type = ad_type;
    }

    public void setShowAdTime(int showAdTime) {
        this.show_ad_time = showAdTime;
    }

    public void setEndAdTime(int endAdTime) {
        this.end_ad_time = endAdTime;
    }

}
