// Stand-in for the native image-processing library (vignette): darkens the corners.
package com.renvozo.core.processor;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.renvozo.core.types.NativeBitmap;

public class DarkCornerProcessor {
    public static boolean darkCorner(NativeBitmap bitmap, int type, float alpha) {
        Bitmap b = bitmap == null ? null : bitmap.bitmap();
        if (b == null) {
            return false;
        }
        int w = b.getWidth(), h = b.getHeight();
        int[] p = PixelOps.pixels(b);
        float cx = w / 2f, cy = h / 2f, max = (float) Math.sqrt(cx * cx + cy * cy);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float d = (float) Math.sqrt((x - cx) * (x - cx) + (y - cy) * (y - cy)) / max;
                float k = 1 - alpha * d * d * 0.6f;
                int c = p[y * w + x];
                p[y * w + x] = Color.argb(Color.alpha(c), (int) (Color.red(c) * k), (int) (Color.green(c) * k), (int) (Color.blue(c) * k));
            }
        }
        PixelOps.store(b, p);
        return true;
    }
}
