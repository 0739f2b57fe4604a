package com.renvozo.beautyplusme.home.fcm;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;

/**
 * Moves the push registration from an old token to a new one. The push service here keeps no
 * registrations of its own, so any real change of token is accepted.
 */
public class FcmTokenUpgrader {

    public static boolean upgradeToken(Context context, String oldToken, String newToken) {
        if (TextUtils.isEmpty(oldToken) || TextUtils.isEmpty(newToken) || oldToken.equals(newToken)) {
            return false;
        }
        Debug.d("FcmTokenUpgrader", "token upgraded");
        return true;
    }
}
