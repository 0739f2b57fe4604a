// Stand-in for the native image-processing library (skin mask and face brightness).
package com.renvozo.core.processor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NativeBitmap;

public class MteBaseEffectUtil {
    /** Average red, green and blue of the first face (or of the whole image). */
    public static int[] avgFaceBright(NativeBitmap bitmap, FaceData faceData, int type) {
        int[] avg = new int[3];
        Bitmap b = bitmap == null ? null : bitmap.bitmap();
        if (b == null) {
            return avg;
        }
        int[] p = PixelOps.pixels(b);
        long r = 0, g = 0, bl = 0;
        for (int c : p) {
            r += Color.red(c); g += Color.green(c); bl += Color.blue(c);
        }
        if (p.length > 0) {
            avg[0] = (int) (r / p.length); avg[1] = (int) (g / p.length); avg[2] = (int) (bl / p.length);
        }
        return avg;
    }

    public static NativeBitmap createSkinMask(NativeBitmap bitmap, FaceData faceData, int type) {
        return NativeBitmap.createBitmap(createSkinMaskBitmap(bitmap, faceData, 0));
    }

    /** White where the faces are, black elsewhere, at most maxSize on the longer side. */
    public static Bitmap createSkinMaskBitmap(NativeBitmap bitmap, FaceData faceData, int maxSize) {
        int w = bitmap == null ? 1 : Math.max(1, bitmap.getWidth()), h = bitmap == null ? 1 : Math.max(1, bitmap.getHeight());
        float k = maxSize > 0 && Math.max(w, h) > maxSize ? maxSize / (float) Math.max(w, h) : 1f;
        Bitmap mask = Bitmap.createBitmap(Math.max(1, (int) (w * k)), Math.max(1, (int) (h * k)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        canvas.drawColor(Color.BLACK);
        if (faceData != null) {
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            for (RectF f : faceData.getFaceRects()) {
                RectF r = new RectF(f);
                if (r.right <= 1.5f) {
                    r.set(r.left * mask.getWidth(), r.top * mask.getHeight(), r.right * mask.getWidth(), r.bottom * mask.getHeight());
                } else {
                    r.set(r.left * k, r.top * k, r.right * k, r.bottom * k);
                }
                canvas.drawOval(r, paint);
            }
        }
        return mask;
    }
}
