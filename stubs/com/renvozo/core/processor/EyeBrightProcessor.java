// Stand-in for the native image-processing library (eye brightening).
package com.renvozo.core.processor;

import android.graphics.RectF;

import com.renvozo.core.face.InterPoint;
import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NativeBitmap;

public class EyeBrightProcessor {
    public static boolean autoBrightEyeOstu(NativeBitmap bitmap, FaceData faceData, InterPoint interPoint, float alpha) {
        if (interPoint == null || interPoint.getFaces().isEmpty()) {
            return false;
        }
        for (int i = 0; i < interPoint.getFaces().size(); i++) {
            for (RectF eye : interPoint.eyes(i)) {
                PixelOps.brighten(bitmap, eye, 40 * alpha);
            }
        }
        return true;
    }

    public static boolean brightProc(NativeBitmap bitmap, int brightness, int contrast) {
        return PixelOps.brighten(bitmap, null, brightness);
    }
}
