package com.elrovio.camera;

/**
 * AR materials whose photos are saved without the AR watermark. None is configured.
 */
public class ArMaterialUtil {

    public static boolean isWatermarkExempt(int materialId) {
        return false;
    }
}
