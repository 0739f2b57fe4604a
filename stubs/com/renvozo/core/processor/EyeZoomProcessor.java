// Stand-in for the native image-processing library (eye enlarging).
package com.renvozo.core.processor;

import android.graphics.PointF;
import android.graphics.RectF;

import com.renvozo.core.face.InterPoint;
import com.renvozo.core.types.NativeBitmap;

public class EyeZoomProcessor {
    public static boolean autoZoomEye(NativeBitmap bitmap, InterPoint interPoint, float alpha) {
        if (interPoint == null || interPoint.getFaces().isEmpty()) {
            return false;
        }
        for (int i = 0; i < interPoint.getFaces().size(); i++) {
            for (RectF eye : interPoint.eyes(i)) {
                PixelOps.zoom(bitmap, eye.centerX(), eye.centerY(), eye.width() * 0.6f, alpha);
            }
        }
        return true;
    }

    /** point as fractions of the picture's size, radius as a fraction of its width. */
    public static boolean renderProc(NativeBitmap bitmap, PointF point, float radius, int level) {
        int w = bitmap == null ? 0 : bitmap.getWidth(), h = bitmap == null ? 0 : bitmap.getHeight();
        return point != null && PixelOps.zoom(bitmap, point.x * w, point.y * h, radius * w, Math.min(1f, 0.2f + level * 0.1f));
    }
}
