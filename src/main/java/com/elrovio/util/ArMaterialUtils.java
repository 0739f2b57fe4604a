package com.elrovio.util;

/**
 * Rules on AR materials.
 */
public class ArMaterialUtils {

    /**
     * Whether an ARCore material (type 4) may run without forcing the front camera. No material id
     * is exempt.
     */
    public static boolean isFrontCameraExempt(int materialId) {
        return false;
    }

    /** A montage AR material (its parts are dressed in the montage panel). */
    public static boolean supportsMontage(com.renvozo.template.bean.ArMaterial material) {
        return material != null && material.isMontageAr();
    }
}
