// Stand-in for the native image-processing library (colour filters): a tint per filter
// id, mixed in by the strength.
package com.renvozo.core.processor;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.renvozo.core.face.InterPoint;
import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NativeBitmap;

public class FilterProcessor {
    public static boolean renderProc(NativeBitmap bitmap, int filterId, float alpha) {
        Bitmap b = bitmap == null ? null : bitmap.bitmap();
        if (b == null || filterId == 0) {
            return b != null;
        }
        int tint = Color.HSVToColor(new float[]{(filterId * 47) % 360, 0.5f, 1f});
        int[] p = PixelOps.pixels(b);
        for (int i = 0; i < p.length; i++) {
            int c = p[i];
            int t = Color.argb(Color.alpha(c), Color.red(c) * Color.red(tint) / 255, Color.green(c) * Color.green(tint) / 255, Color.blue(c) * Color.blue(tint) / 255);
            p[i] = PixelOps.mix(c, t, alpha);
        }
        PixelOps.store(b, p);
        return true;
    }

    public static boolean renderProc_online(NativeBitmap bitmap, FaceData faceData, InterPoint interPoint, String key, boolean fromAssets, float alpha) {
        return renderProc(bitmap, key == null ? 0 : Math.abs(key.hashCode()) % 100 + 1, alpha);
    }
}
