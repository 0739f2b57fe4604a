// Stand-in for the native image-processing library (dark circle removal): lifts the
// area below the eyes, or where the painted mask is.
package com.renvozo.core.processor;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.renvozo.core.face.InterPoint;
import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NativeBitmap;

public class RemoveBlackEyeProcessor {
    public static boolean removeBlackEye(NativeBitmap bitmap, Bitmap mask) {
        return PixelOps.maskedSmooth(bitmap, mask, 3);
    }

    public static boolean autoRemoveBlackEye(NativeBitmap bitmap, FaceData faceData, InterPoint interPoint, float alpha) {
        if (interPoint == null || interPoint.getFaces().isEmpty()) {
            return false;
        }
        for (int i = 0; i < interPoint.getFaces().size(); i++) {
            for (RectF eye : interPoint.eyes(i)) {
                RectF under = new RectF(eye.left, eye.bottom, eye.right, eye.bottom + eye.height());
                PixelOps.smooth(bitmap, under, alpha, 3);
                PixelOps.brighten(bitmap, under, 12 * alpha);
            }
        }
        return true;
    }
}
