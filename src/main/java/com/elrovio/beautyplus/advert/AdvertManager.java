package com.elrovio.beautyplus.advert;

import android.content.Context;

import com.renvozo.beautyplusme.R;
import com.renvozo.hwbusinesskit.core.HWBusinessSDK;

/**
 * Gets the save (share) page's ad ready while the user still edits, so it shows at once.
 */
public class AdvertManager {

    private static final AdvertManager INSTANCE = new AdvertManager();

    public static AdvertManager getInstance() {
        return INSTANCE;
    }

    /**
     * Preloads the save page's ad; position is the ad's place in the page's list (-1: the page's
     * own slot).
     */
    public void preload(Context context, int position) {
        HWBusinessSDK.preloadAdvert(context.getString(R.string.ad_slot_save));
    }
}
