// Stand-in for the native image-processing library (teeth whitening): whitens the teeth-like
// pixels (light, of little colour) in each face's mouth, or in the whole image.
package com.renvozo.core.processor;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;

import com.renvozo.core.face.InterPoint;
import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NativeBitmap;

public class TeethBeautyProcessor {
    public static boolean autoTeethBeauty(NativeBitmap bitmap, FaceData faceData, InterPoint interPoint, float alpha) {
        if (interPoint == null || interPoint.getFaces().isEmpty()) {
            return false;
        }
        for (int i = 0; i < interPoint.getFaces().size(); i++) {
            teeth(bitmap, interPoint.mouth(i), alpha);
        }
        return true;
    }

    public static boolean autoTeethBeautyOptim(NativeBitmap bitmap, FaceData faceData, InterPoint interPoint, float alpha) {
        return autoTeethBeauty(bitmap, faceData, interPoint, alpha);
    }

    public static boolean autoTeethBeautyOptim(NativeBitmap bitmap, InterPoint interPoint, FaceData faceData, float alpha, boolean optimize) {
        return autoTeethBeauty(bitmap, faceData, interPoint, alpha);
    }

    /** Whitens the teeth-like pixels of the whole image: light ones of little colour. */
    public static boolean whiteProc(NativeBitmap bitmap) {
        return teeth(bitmap, null, 1f);
    }

    /** Whitens the teeth-like pixels in the area (the whole image when null), by strength. */
    private static boolean teeth(NativeBitmap bitmap, RectF area, float strength) {
        Bitmap b = bitmap == null ? null : bitmap.bitmap();
        if (b == null) {
            return false;
        }
        int w = b.getWidth();
        int[] p = PixelOps.pixels(b);
        Rect r = area == null ? new Rect(0, 0, w, b.getHeight()) : PixelOps.clip(area, w, b.getHeight());
        for (int y = r.top; y < r.bottom; y++) {
            for (int x = r.left; x < r.right; x++) {
                int c = p[y * w + x];
                int max = Math.max(Color.red(c), Math.max(Color.green(c), Color.blue(c)));
                int min = Math.min(Color.red(c), Math.min(Color.green(c), Color.blue(c)));
                if (max > 150 && (max - min) * 4 < max) {
                    int grey = PixelOps.clamp((Color.red(c) + Color.green(c) + Color.blue(c)) / 3 + 40);
                    p[y * w + x] = PixelOps.mix(c, Color.argb(Color.alpha(c), grey, grey, grey), 0.5f * strength);
                }
            }
        }
        PixelOps.store(b, p);
        return true;
    }
}
