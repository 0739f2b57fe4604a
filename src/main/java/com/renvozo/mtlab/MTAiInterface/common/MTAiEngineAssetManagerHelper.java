/*
 * Keeps one process-wide Context so callers can fetch its AssetManager; getAssetManager returns
 * null until setContext has been called.
 */
package com.renvozo.mtlab.MTAiInterface.common;

import android.content.Context;
import android.content.res.AssetManager;

public class MTAiEngineAssetManagerHelper {

    private static Context s_context;
    public static void setContext(Context context) {
        s_context = context;
    }

    public static AssetManager getAssetManager() {
        if (null == s_context) {
            return null;
        }
        return s_context.getAssets();
    }

}
