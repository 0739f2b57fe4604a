/*
 * Stand-in for the in-house ad exchange SDK's video initializer (that SDK's core is not in the project): marks itself initialized; no video is ever cached, so the cached path is the url itself.
 */
package com.renvozo.global.ads.imp.video;

import android.content.Context;

public class AdInitializer {

    public static volatile boolean initialized;

    public static void init(Context context) {
        initialized = true;
    }

    public static String getCachedVideo(String url) {
        return url;
    }
}
