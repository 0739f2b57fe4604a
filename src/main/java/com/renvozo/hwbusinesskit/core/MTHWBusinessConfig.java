package com.renvozo.hwbusinesskit.core;

import com.renvozo.hwbusinesskit.core.manager.AdManagerFactory;

import java.util.Map;

/**
 * SDK基础配置：实例部分由Builder创建，静态部分在运行时设置（国家码、gaid、wifi限制）
 */
public class MTHWBusinessConfig {

    private static boolean sIsDebug;
    private static boolean sUseFormalAdId;
    private static boolean sEnableHotStartup;
    private static boolean sAgreeGDPRProtocol;
    private static boolean sWifiOnly;
    private static boolean sIsLimitAdTrackingEnabled;
    private static String sCountryCode = "";
    private static String sGaid = "";
    private static String sS2SAppId = "";
    private static String sUserGender = "";

    private boolean mGoogleServiceAvailable = true;
    private int mFirebaseDefaultConfig;
    private int mFirebaseDefaultConfigCn;
    private Map<String, Integer> mGoogleAdChoicesPlacementMap;

    private MTHWBusinessConfig() {
    }

    public static boolean isDebug() {
        return sIsDebug;
    }

    public static boolean isUseFormalAdId() {
        return sUseFormalAdId;
    }

    public static boolean isEnableHotStartup() {
        return sEnableHotStartup;
    }

    public static boolean isAgreeGDPRProtocol() {
        return sAgreeGDPRProtocol;
    }

    public static boolean isWifiOnly() {
        return sWifiOnly;
    }

    public static void setWifiOnly(boolean wifiOnly) {
        sWifiOnly = wifiOnly;
    }

    public static boolean isIsLimitAdTrackingEnabled() {
        return sIsLimitAdTrackingEnabled;
    }

    public static void setIsLimitAdTrackingEnabled(boolean isLimitAdTrackingEnabled) {
        sIsLimitAdTrackingEnabled = isLimitAdTrackingEnabled;
    }

    public static String getCountryCode() {
        return sCountryCode;
    }

    public static void setCountryCode(String countryCode) {
        sCountryCode = countryCode;
    }

    public static String getGaid() {
        return sGaid;
    }

    public static void setGaid(String gaid) {
        sGaid = gaid;
    }

    public static String getS2SAppId() {
        return sS2SAppId;
    }

    public static String getUserGender() {
        return sUserGender;
    }

    public static int getAdLayoutId(String adType) {
        return AdManagerFactory.getLayoutId(adType);
    }

    public boolean isGoogleServiceAvailable() {
        return mGoogleServiceAvailable;
    }

    /**
     * Per slot id, where Google puts its AdChoices icon; null means the default corner.
     */
    public Map<String, Integer> getGoogleAdChoicesPlacementMap() {
        return mGoogleAdChoicesPlacementMap;
    }

    public int getFirebaseDefaultConfig() {
        return mFirebaseDefaultConfig;
    }

    public int getFirebaseDefaultConfigCn() {
        return mFirebaseDefaultConfigCn;
    }

    public static class Builder {
        private boolean isDebug;

        public Builder isDebug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        public MTHWBusinessConfig build() {
            sIsDebug = isDebug;
            return new MTHWBusinessConfig();
        }
    }
}
