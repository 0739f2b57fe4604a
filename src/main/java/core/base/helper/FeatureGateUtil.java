package core.base.helper;

import android.content.Context;
import android.content.SharedPreferences;

import core.framework.app.AppContextHolder;

/**
 * What the user's subscription opens: VIP (no ads, every paid material), and how paid materials
 * are offered. Only the billing flow sets VIP; unset means not subscribed.
 */
public class FeatureGateUtil {

    private static final String PREFS = "feature_gate";
    public static final String KEY_VIP = "vip_user";

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isVipUser() {
        return prefs().getBoolean(KEY_VIP, false);
    }

    public static boolean isAdRemoved() {
        return isVipUser();
    }

    public static boolean isRewardedAdRemoved() {
        return isVipUser();
    }

    /** Paid materials are offered by subscription (else bought one by one). */
    public static boolean isSubscribeMode() {
        return prefs().getBoolean("subscribe_mode", true);
    }

    public static String getSubscribeMarkUrl() {
        return prefs().getString("subscribe_mark_url", null);
    }
}
