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

    /** A material whose makeup or face-shape strength can be slid. */
    public boolean isAdjustable(com.renvozo.template.bean.ArMaterial material) {
        return material.getMakeLevel() >= 0 || material.getBeautyLevel() >= 0;
    }

    /** The material's makeup strength; -1 when it has none. */
    public int getMakeupValue(com.renvozo.template.bean.ArMaterial material) {
        return material.getMakeLevel();
    }

    /** The material's face-shape strength; -1 when it has none. */
    public int getFaceShapeValue(com.renvozo.template.bean.ArMaterial material) {
        return material.getBeautyLevel();
    }
}
