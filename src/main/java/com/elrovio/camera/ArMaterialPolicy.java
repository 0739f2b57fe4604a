package com.elrovio.camera;

/**
 * Which AR materials are free once logged in, which groups always need payment and which groups
 * are special (their photos get no AR watermark). No material number or group is configured for
 * any of these.
 */
public class ArMaterialPolicy {

    public static boolean isLoginFreeAr(int number) {
        return false;
    }

    public static boolean isForcePayGroup(int groupNumber) {
        return false;
    }

    public static boolean isSpecialGroup(int groupNumber) {
        return false;
    }

    // Materials of a running campaign, whose use in a saved edit is counted; none is
    // configured either

    public static boolean isMaterialActive(int number) {
        return false;
    }

    // IP (licensed character) AR materials; none is configured either

    public static boolean isIpArId(int number) {
        return false;
    }

    public static boolean isIpArMaterial(com.renvozo.template.bean.ArMaterial material) {
        return material != null && isIpArId(material.getNumber());
    }

    /** A material sold in the IP store (bought in the app), which the store opens. */
    public static boolean isStoreMaterial(com.renvozo.template.bean.ArMaterial material) {
        return material != null && material.isInAppPurchaseAr();
    }
}
