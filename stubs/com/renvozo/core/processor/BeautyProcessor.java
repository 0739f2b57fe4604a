// Stand-in for the native image-processing library (skin smoothing and colour): blurs the skin of
// the faces found (nothing without a face) and adjusts the pixels of the NativeBitmap it is given.
package com.renvozo.core.processor;

import com.renvozo.core.face.InterPoint;
import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NativeBitmap;

public class BeautyProcessor {
    public static boolean skinBeauty(NativeBitmap bitmap, FaceData faceData, InterPoint interPoint, boolean fast, float alpha) {
        return PixelOps.smoothSkin(bitmap, interPoint, Math.min(1f, alpha) * 0.6f);
    }

    public static boolean skinBeautyInternational(NativeBitmap bitmap, FaceData faceData, InterPoint interPoint, int level, float alpha) {
        return PixelOps.smoothSkin(bitmap, interPoint, Math.min(1f, alpha) * Math.min(1f, 0.2f + level * 0.15f));
    }

    public static boolean autoContrast(NativeBitmap bitmap, float alpha, FaceData faceData) {
        return PixelOps.brighten(bitmap, null, 4 * alpha);
    }

    public static boolean advanceColor(NativeBitmap bitmap, FaceData faceData, float alpha) {
        return PixelOps.brighten(bitmap, null, 10 * alpha);
    }

    /** Lightens the skin (fill light of the camera). */
    public static boolean skinLighten(NativeBitmap bitmap, FaceData faceData, int mode, float alpha) {
        return PixelOps.brighten(bitmap, null, 10 * alpha);
    }

    public static boolean skinColorAdjust(NativeBitmap bitmap, float alpha) {
        return PixelOps.whiten(bitmap, null, alpha * 0.3f);
    }
}
