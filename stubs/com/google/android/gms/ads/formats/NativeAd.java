/*
 * Stand-in for Google Mobile Ads (the ad SDK cannot be had here): base of the native ad formats. The stand-in
 * loaders serve no ads, so no instance is ever made; short names (a, b) are the ones the app's code
 * calls.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public abstract class NativeAd {

    public abstract void destroy();

    public void b() {
        destroy();
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();

        public Drawable a() {
            return getDrawable();
        }

        public abstract Uri getUri();
    }
}
