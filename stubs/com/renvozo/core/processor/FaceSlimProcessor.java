// Stand-in for the native image-processing library (face slimming): moves pixels.
package com.renvozo.core.processor;

import android.graphics.PointF;
import android.graphics.RectF;

import com.renvozo.core.face.InterPoint;
import com.renvozo.core.types.NativeBitmap;

public class FaceSlimProcessor {
    public static boolean autoSlimFace(NativeBitmap bitmap, InterPoint interPoint, float alpha) {
        if (interPoint == null || interPoint.getFaces().isEmpty()) {
            return false;
        }
        for (RectF f : interPoint.getFaces()) {
            float r = f.width() * 0.3f, shift = f.width() * 0.05f * alpha, y = f.top + f.height() * 0.7f;
            PixelOps.warp(bitmap, f.left, y, f.left + shift, y, r);
            PixelOps.warp(bitmap, f.right, y, f.right - shift, y, r);
        }
        return true;
    }

    /** source and target as fractions of the picture's size, radius as a fraction of its width. */
    public static boolean renderProc(NativeBitmap bitmap, PointF source, PointF target, float radius, int level) {
        int w = bitmap == null ? 0 : bitmap.getWidth(), h = bitmap == null ? 0 : bitmap.getHeight();
        return source != null && target != null
                && PixelOps.warp(bitmap, source.x * w, source.y * h, target.x * w, target.y * h, radius * w);
    }
}
