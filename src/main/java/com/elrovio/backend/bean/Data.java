/*
 * Top-level data object of the response. It groups the filter-center, launch and top-banner ad
 * collections under the keys filter_center, launch and top_banner. Each field stays null when its
 * key is absent.
 */
package com.elrovio.backend.bean;

import java.io.Serializable;

public class Data implements Serializable {
    private FilterCenterCollection filter_center;
    private LaunchCollection launch;
    private TopBannerCollection top_banner;

    public FilterCenterCollection getFilterCenter() {
        return filter_center;
    }

    public LaunchCollection getLaunch() {
        return launch;
    }

    public TopBannerCollection getTopBanner() {
        return top_banner;
    }

    public void setFilterCenter(FilterCenterCollection filter_center) {
        this.filter_center = filter_center;
    }

    public void setLaunch(LaunchCollection launch) {
        this.launch = launch;
    }

    public void setTopBanner(TopBannerCollection top_banner) {
        this.top_banner = top_banner;
    }
}
