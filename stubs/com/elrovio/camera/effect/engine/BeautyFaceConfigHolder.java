// Stand-in for the effect engine's beauty config holder (the native engine reads the style's
// beauty config from it): keeps the config path set last, null for none.
package com.elrovio.camera.effect.engine;

public class BeautyFaceConfigHolder {

    private static String beautyFaceConfig;

    public static void setBeautyFaceConfig(String config) {
        beautyFaceConfig = config;
    }

    public static String getBeautyFaceConfig() {
        return beautyFaceConfig;
    }
}
