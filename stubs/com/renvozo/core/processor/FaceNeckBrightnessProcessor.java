// Stand-in for the native image-processing library (neck brightening): lifts the brightness
// where the person mask is opaque below each face, by level (0..100).
package com.renvozo.core.processor;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NativeBitmap;

public class FaceNeckBrightnessProcessor {
    public static boolean faceNeckBrightness(NativeBitmap bitmap, Bitmap mask, FaceData faceData, int level) {
        Bitmap b = bitmap == null ? null : bitmap.bitmap();
        if (b == null || mask == null || faceData == null || faceData.getFaceCount() == 0) {
            return false;
        }
        int w = b.getWidth(), h = b.getHeight();
        Bitmap m = Bitmap.createScaledBitmap(mask, w, h, false);
        for (int i = 0; i < faceData.getFaceCount(); i++) {
            RectF face = faceData.getFaceRect(i);
            // The neck: a face-wide band, one face high, under the face.
            RectF neck = new RectF(face.left, face.bottom, face.right, face.bottom + face.height());
            int[] p = PixelOps.pixels(b);
            int[] mp = PixelOps.pixels(m);
            android.graphics.Rect r = PixelOps.clip(neck, w, h);
            for (int y = r.top; y < r.bottom; y++) {
                for (int x = r.left; x < r.right; x++) {
                    if (Color.alpha(mp[y * w + x]) > 127) {
                        int c = p[y * w + x];
                        p[y * w + x] = Color.argb(Color.alpha(c), PixelOps.clamp(Color.red(c) + level),
                                PixelOps.clamp(Color.green(c) + level), PixelOps.clamp(Color.blue(c) + level));
                    }
                }
            }
            PixelOps.store(b, p);
        }
        return true;
    }
}
