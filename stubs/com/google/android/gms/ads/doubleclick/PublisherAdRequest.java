/*
 * Stand-in for Google Ad Manager's PublisherAdRequest (the ad SDK cannot be had here): an empty
 * request. a() is the short name some of the app's code calls for build().
 */
package com.google.android.gms.ads.doubleclick;

public class PublisherAdRequest {

    public static class Builder {
        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }

        public PublisherAdRequest a() {
            return build();
        }
    }
}
