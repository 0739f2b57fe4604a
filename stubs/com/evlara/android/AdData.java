/*
 * Stand-in for the cross-promotion store SDK that StoreActivity belongs to (not available here):
 * one promoted app: its id, link and banner image.
 */
package com.evlara.android;

public class AdData {

    private final String id;
    private final String url;
    private final Banner banner;

    public AdData(String id, String url, String bannerUrl) {
        this.id = id;
        this.url = url;
        this.banner = new Banner(bannerUrl);
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public Banner getBanner() {
        return banner;
    }

    public static class Banner {
        private final String url;

        Banner(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
