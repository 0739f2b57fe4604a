package com.renvozo.library.util.device;

import java.util.Locale;

/**
 * Answers questions about the device's current locale.
 */
public class DeviceChecker {

    /**
     * Chinese written in simplified script: zh with script Hans, or zh in mainland China or Singapore.
     */
    public static boolean isSimplifiedChinese() {
        Locale locale = Locale.getDefault();
        if (!"zh".equals(locale.getLanguage())) {
            return false;
        }
        if (!locale.getScript().isEmpty()) {
            return "Hans".equals(locale.getScript());
        }
        String country = locale.getCountry();
        return "CN".equals(country) || "SG".equals(country);
    }

    /**
     * Chinese written in traditional script: zh with script Hant, or zh in Taiwan, Hong Kong or Macau.
     */
    public static boolean isTraditionalChinese() {
        Locale locale = Locale.getDefault();
        if (!"zh".equals(locale.getLanguage())) {
            return false;
        }
        if (!locale.getScript().isEmpty()) {
            return "Hant".equals(locale.getScript());
        }
        String country = locale.getCountry();
        return "TW".equals(country) || "HK".equals(country) || "MO".equals(country);
    }
}
