/*
 * Stand-in for Google Mobile Ads (the ad SDK cannot be had here): native ad settings, kept and unused.
 */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

public class NativeAdOptions {

    public static class Builder {
        public Builder setVideoOptions(VideoOptions options) {
            return this;
        }

        public Builder a(VideoOptions options) {
            return setVideoOptions(options);
        }

        public Builder setAdChoicesPlacement(int placement) {
            return this;
        }

        public Builder a(int placement) {
            return setAdChoicesPlacement(placement);
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }

        public NativeAdOptions a() {
            return build();
        }
    }
}
