// Stand-in for the native image-processing library (teeth whitening).
package com.renvozo.core.processor;

import com.renvozo.core.face.InterPoint;
import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NativeBitmap;

public class TeethBeautyProcessor {
    public static boolean autoTeethBeauty(NativeBitmap bitmap, FaceData faceData, InterPoint interPoint, float alpha) {
        if (interPoint == null || interPoint.getFaces().isEmpty()) {
            return false;
        }
        for (int i = 0; i < interPoint.getFaces().size(); i++) {
            PixelOps.whiten(bitmap, interPoint.mouth(i), alpha);
        }
        return true;
    }

    public static boolean autoTeethBeautyOptim(NativeBitmap bitmap, FaceData faceData, InterPoint interPoint, float alpha) {
        return autoTeethBeauty(bitmap, faceData, interPoint, alpha);
    }

    public static boolean autoTeethBeautyOptim(NativeBitmap bitmap, InterPoint interPoint, FaceData faceData, float alpha, boolean optimize) {
        return autoTeethBeauty(bitmap, faceData, interPoint, alpha);
    }

    public static boolean whiteProc(NativeBitmap bitmap) {
        return PixelOps.whiten(bitmap, null, 1f);
    }
}
