package com.elrovio.materialmanager;

/**
 * Holds the AR material data the camera and editor read. reload() drops the held data so
 * that it is read again on next use.
 */
public class ArMaterialDataHelper {

    private static volatile ArMaterialDataHelper sInstance;

    public static ArMaterialDataHelper getInstance() {
        if (sInstance == null) {
            synchronized (ArMaterialDataHelper.class) {
                if (sInstance == null) {
                    sInstance = new ArMaterialDataHelper();
                }
            }
        }
        return sInstance;
    }

    public void reload() {
        // No material data is held here yet: the parts that read it add it with its loading.
    }
}
