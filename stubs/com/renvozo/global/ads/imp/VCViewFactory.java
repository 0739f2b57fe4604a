/*
 * Stand-in for the in-house ad exchange SDK's video card view factory (that SDK's core is not in the project): without the SDK's video player no card view can be built, so it gives null (the caller then tries the next ad).
 */
package com.renvozo.global.ads.imp;

import android.content.Context;

import com.renvozo.global.ads.api.VideoCardAd;
import com.renvozo.global.ads.imp.internal.loader.Ad;

import java.util.HashMap;

public class VCViewFactory {

    public static VCViewBase create(Context context, VideoCardAd owner, Ad ad, HashMap<String, String> materialMap,
                                    VastModel vastModel, Object eventListener, ViewConfig settings, String appLockPkg) {
        return null;
    }
}
