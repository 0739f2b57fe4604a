/*
 * Stand-in for the in-house ad exchange SDK's string helpers (that SDK's core is not in the project): emptiness checks.
 */
package com.renvozo.global.ads.util;

import android.text.TextUtils;

public class StringUtils {

    public static boolean isNotEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }

    public static boolean isValid(String s) {
        return s != null && !s.trim().isEmpty() && !"null".equals(s);
    }
}
