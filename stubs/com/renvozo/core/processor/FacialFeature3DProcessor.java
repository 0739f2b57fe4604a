// Stand-in for the native image-processing library (3D face highlight).
package com.renvozo.core.processor;

import com.renvozo.core.face.InterPoint;
import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NativeBitmap;

public class FacialFeature3DProcessor {
    public static boolean highLightFace3D(NativeBitmap bitmap, NativeBitmap mask, FaceData faceData, InterPoint interPoint, int bright, float alpha) {
        if (interPoint == null || interPoint.getFaces().isEmpty()) {
            return false;
        }
        return PixelOps.brighten(bitmap, interPoint.getFaces().get(0), 6 * alpha);
    }

    public static boolean noseRover(NativeBitmap bitmap, FaceData faceData, InterPoint interPoint, int param, int size) {
        return interPoint != null && !interPoint.getFaces().isEmpty();
    }
}
