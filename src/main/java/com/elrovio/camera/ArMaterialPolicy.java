package com.elrovio.camera;

/**
 * Which AR materials are free once logged in and which groups always need payment. No material
 * number or group is configured for either.
 */
public class ArMaterialPolicy {

    public static boolean isLoginFreeAr(int number) {
        return false;
    }

    public static boolean isForcePayGroup(int groupNumber) {
        return false;
    }
}
