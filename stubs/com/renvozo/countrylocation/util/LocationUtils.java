/*
 * Stand-in for the country-location library's utilities: the best country code the device itself
 * tells (SIM, then network, then locale), upper case, or null.
 */
package com.renvozo.countrylocation.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class LocationUtils {

    public static String getBestAvailableCountryCode(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String code = null;
        if (telephony != null) {
            code = telephony.getSimCountryIso();
            if (TextUtils.isEmpty(code)) {
                code = telephony.getNetworkCountryIso();
            }
        }
        if (TextUtils.isEmpty(code)) {
            code = Locale.getDefault().getCountry();
        }
        return TextUtils.isEmpty(code) ? null : code.toUpperCase(Locale.US);
    }
}
