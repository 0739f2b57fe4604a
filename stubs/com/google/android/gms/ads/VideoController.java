/*
 * Stand-in for Google Mobile Ads (the ad SDK cannot be had here): the video of a native ad; the stand-in ads have none.
 */
package com.google.android.gms.ads;

public class VideoController {

    public boolean hasVideoContent() {
        return false;
    }

    public boolean d() {
        return hasVideoContent();
    }
}
