// Stand-in for the native image-processing library (acne removal): smooths the spots
// under the painted mask, or the face skin when automatic.
package com.renvozo.core.processor;

import android.graphics.Bitmap;

import com.renvozo.core.face.InterPoint;
import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NativeBitmap;

public class RemoveSpotsProcessor {
    public static boolean removeSpotsOptimize(NativeBitmap bitmap, Bitmap mask) {
        return PixelOps.maskedSmooth(bitmap, mask, 4);
    }

    public static boolean autoRemoveSpots2(NativeBitmap bitmap, FaceData faceData, InterPoint interPoint, float alpha, boolean optimize) {
        if (interPoint == null || interPoint.getFaces().isEmpty()) {
            return false;
        }
        for (android.graphics.RectF face : interPoint.getFaces()) {
            // spots up to a fiftieth of the face wide, whatever the picture's size
            PixelOps.smooth(bitmap, face, alpha, Math.max(2, Math.round(face.width() / 50)));
        }
        return true;
    }

    public static boolean autoRemoveSpots2(NativeBitmap bitmap, FaceData faceData, InterPoint interPoint, float alpha) {
        return autoRemoveSpots2(bitmap, faceData, interPoint, alpha, false);
    }
}
