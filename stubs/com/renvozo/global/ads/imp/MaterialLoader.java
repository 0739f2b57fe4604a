/*
 * Stand-in for the in-house ad exchange SDK's material loader (that SDK's core is not in the project): no ad material can be fetched here, so every load fails with no fill.
 */
package com.renvozo.global.ads.imp;

import android.content.Context;

import com.renvozo.global.ads.api.InternalAdError;
import com.renvozo.global.ads.api.VideoCardAd;
import com.renvozo.global.ads.imp.internal.loader.Ad;
import com.renvozo.global.ads.util.TaskRunner;

import java.util.HashMap;

public class MaterialLoader {

    public interface MaterialCallback {
        void onMaterialLoaded(HashMap<String, String> materialMap, VastModel vastModel);

        void onMaterialFailed(InternalAdError error);
    }

    public static void load(VideoCardAd owner, Context context, Ad ad, MaterialCallback callback) {
        TaskRunner.post(() -> callback.onMaterialFailed(new InternalAdError(InternalAdError.NO_FILL, "no fill")));
    }
}
