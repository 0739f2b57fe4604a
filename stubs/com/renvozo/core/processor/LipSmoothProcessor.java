// Stand-in for the native image-processing library (lip smoothing).
package com.renvozo.core.processor;

import com.renvozo.core.face.InterPoint;
import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NativeBitmap;

public class LipSmoothProcessor {
    public static boolean lipSmooth(NativeBitmap bitmap, FaceData faceData, InterPoint interPoint, float alpha, float beta) {
        if (interPoint == null || interPoint.getFaces().isEmpty()) {
            return false;
        }
        return PixelOps.smooth(bitmap, interPoint.mouth(0), alpha, 2);
    }

    public static boolean lipSmooth(NativeBitmap bitmap, FaceData faceData, InterPoint interPoint, float alpha) {
        return lipSmooth(bitmap, faceData, interPoint, alpha, 0f);
    }
}
