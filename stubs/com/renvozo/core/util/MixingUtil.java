// Stand-in for the native image-processing library's mixing: blends two images by a strength.
package com.renvozo.core.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.renvozo.core.types.NativeBitmap;

public class MixingUtil {
    /** Draws original over processed with alpha 1 - strength, so processed keeps strength of itself. */
    public static boolean alphaMix(NativeBitmap processed, NativeBitmap original, float strength) {
        if (processed == null || original == null || processed.bitmap() == null || original.bitmap() == null) {
            return false;
        }
        Paint paint = new Paint();
        paint.setAlpha((int) (255 * (1 - Math.max(0f, Math.min(1f, strength)))));
        Bitmap base = Bitmap.createScaledBitmap(original.bitmap(), processed.getWidth(), processed.getHeight(), true);
        new Canvas(processed.bitmap()).drawBitmap(base, 0, 0, paint);
        return true;
    }
}
