package com.renvozo.beautyplusme.common.utils;

import android.content.Context;

import app.settings.SettingPreferences;

import java.util.Locale;

public class LanguageUtils {

    /**
     * The code order here matches setting values 1 to 13 in getLocaleForSetting and
     * getLanguageCode.
     */
    public static String SUPPORTED_LANGUAGES = "en,hi,as,bn,gu,kn,ml,mr,or,pa,ta,te,ur";

    /**
     * 获取当前的语言，如果系统语言不在本应用支持的语言中，则返回英文
     */
    public static String getCurrentLanguage() {
        String systemLanguage = Locale.getDefault().getLanguage();

        // Falls back to English when the system language is not found in SUPPORTED_LANGUAGES.
        if (SUPPORTED_LANGUAGES.contains(systemLanguage)) {
            return systemLanguage;
        } else {
            return "en";
        }
    }

    /**
     * Setting values 1 to 13 map to SUPPORTED_LANGUAGES in order. Value 0 and any unknown value
     * yield English here, while getLanguageCode follows the system language for 0.
     */
    public static Locale getLocaleForSetting(Context context) {
        Locale locale = new Locale("en");
        switch (SettingPreferences.getLocaleLanguage(context)) {
            case 1:
                locale = Locale.ENGLISH;
                break;
            case 2:
                locale = new Locale("hi");
                break;
            case 3:
                locale = new Locale("as");
                break;
            case 4:
                locale = new Locale("bn");
                break;
            case 5:
                locale = new Locale("gu");
                break;
            case 6:
                locale = new Locale("kn");
                break;
            case 7:
                locale = new Locale("ml");
                break;
            case 8:
                locale = new Locale("mr");
                break;
            case 9:
                locale = new Locale("or");
                break;
            case 10:
                locale = new Locale("pa");
                break;
            case 11:
                locale = new Locale("ta");
                break;
            case 12:
                locale = new Locale("te");
                break;
            case 13:
                locale = new Locale("ur");
                break;
        }
        return locale;
    }

    /**
     * Returns the two-letter code for the saved language setting, where 0 means the system
     * language.
     */
    public static String getLanguageCode(Context context) {
        String languageCode = Locale.ENGLISH.getLanguage();
        switch (SettingPreferences.getLocaleLanguage(context)) {
            case 0:
                languageCode = Locale.getDefault().getLanguage();
                break;
            case 1:
                languageCode = Locale.ENGLISH.getLanguage();
                break;
            case 2:
                languageCode = (new Locale("hi")).getLanguage();
                break;
            case 3:
                languageCode = (new Locale("as")).getLanguage();
                break;
            case 4:
                languageCode = (new Locale("bn")).getLanguage();
                break;
            case 5:
                languageCode = (new Locale("gu")).getLanguage();
                break;
            case 6:
                languageCode = (new Locale("kn")).getLanguage();
                break;
            case 7:
                languageCode = (new Locale("ml")).getLanguage();
                break;
            case 8:
                languageCode = (new Locale("mr")).getLanguage();
                break;
            case 9:
                languageCode = (new Locale("or")).getLanguage();
                break;
            case 10:
                languageCode = (new Locale("pa")).getLanguage();
                break;
            case 11:
                languageCode = (new Locale("ta")).getLanguage();
                break;
            case 12:
                languageCode = (new Locale("te")).getLanguage();
                break;
            case 13:
                languageCode = (new Locale("ur")).getLanguage();
                break;
        }

        // Only case 0 can produce a code outside the 13 supported ones. Any such system language,
        // e.g. "fr", is replaced with "en".
        if (!(languageCode.equals(Locale.ENGLISH.getLanguage()) ||
                languageCode.equals((new Locale("hi")).getLanguage()) ||
                languageCode.equals((new Locale("as")).getLanguage()) ||
                languageCode.equals((new Locale("bn")).getLanguage()) ||
                languageCode.equals((new Locale("gu")).getLanguage()) ||
                languageCode.equals((new Locale("kn")).getLanguage()) ||
                languageCode.equals((new Locale("ml")).getLanguage()) ||
                languageCode.equals((new Locale("mr")).getLanguage()) ||
                languageCode.equals((new Locale("or")).getLanguage()) ||
                languageCode.equals((new Locale("pa")).getLanguage()) ||
                languageCode.equals((new Locale("ta")).getLanguage()) ||
                languageCode.equals((new Locale("te")).getLanguage()) ||
                languageCode.equals((new Locale("ur")).getLanguage()))) {

            languageCode = Locale.ENGLISH.getLanguage();
        }

        return languageCode;
    }

    public static String getLanguage(Context context) {
        return getLanguageCode(context);
    }

    public static boolean isSupportedLanguage(Context context) {
        return SUPPORTED_LANGUAGES.contains(getLanguageCode(context));
    }

    public static boolean isChineseLocale(Context context) {
        String languageCode = SettingPreferences.getLocaleLanguage(context) == 0
                ? Locale.getDefault().getLanguage() : getLanguageCode(context);
        return Locale.CHINESE.getLanguage().equals(languageCode);
    }
}
