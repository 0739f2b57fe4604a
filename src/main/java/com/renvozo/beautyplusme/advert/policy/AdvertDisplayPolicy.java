package com.renvozo.beautyplusme.advert.policy;

import android.content.Context;

import com.renvozo.beautyplusme.advertisiting.AdvertConfigImpl;

import core.base.helper.FeatureGateUtil;
import core.framework.app.AppContextHolder;

/**
 * Whether a banner position may load an ad: its remote switch (0 album, 1 save and share, 2 selfie
 * confirm) is on, and the user has not removed ads by subscribing.
 */
public class AdvertDisplayPolicy {

    private static final String[] SWITCH_KEYS = {"key_ablum_ad_sw", "key_save_ad_sw", "key_selfiesave_ad_sw"};

    public static boolean shouldShowAd(int position) {
        Context context = AppContextHolder.getContext();
        if (context == null || position < 0 || position >= SWITCH_KEYS.length) {
            return false;
        }
        return AdvertConfigImpl.AdConfigHold.getBoolean(context, SWITCH_KEYS[position]) && !FeatureGateUtil.isAdRemoved();
    }
}
