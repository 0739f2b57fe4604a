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
}
