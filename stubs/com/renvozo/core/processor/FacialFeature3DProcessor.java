// Stand-in for the native image-processing library (3D face highlight, nose narrowing).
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

    /** Narrows each face's nose (the middle between eyes and mouth) by param (0..100). */
    public static boolean noseRover(NativeBitmap bitmap, FaceData faceData, InterPoint interPoint, int param, int size) {
        if (interPoint == null || interPoint.getFaces().isEmpty()) {
            return false;
        }
        for (android.graphics.RectF face : interPoint.getFaces()) {
            PixelOps.zoom(bitmap, face.centerX(), face.top + face.height() * 0.62f, face.width() * 0.15f, -param / 100f);
        }
        return true;
    }
}
