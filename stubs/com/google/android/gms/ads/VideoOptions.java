/*
 * Stand-in for Google Mobile Ads (the ad SDK cannot be had here): video settings for native ads, kept and unused.
 */
package com.google.android.gms.ads;

public class VideoOptions {

    public static class Builder {
        public Builder setStartMuted(boolean muted) {
            return this;
        }

        public Builder c(boolean muted) {
            return setStartMuted(muted);
        }

        public VideoOptions build() {
            return new VideoOptions();
        }

        public VideoOptions a() {
            return build();
        }
    }
}
