// Stand-in for the native image-processing library (crop and stretch).
package com.renvozo.core.processor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.renvozo.core.types.NativeBitmap;

public class ImageEditProcessor {
    /** Crops to rect, given as fractions of the image (0..1) or in pixels. */
    public static boolean cut(NativeBitmap bitmap, RectF rect) {
        Bitmap b = bitmap == null ? null : bitmap.bitmap();
        if (b == null || rect == null) {
            return false;
        }
        RectF r = new RectF(rect);
        if (r.right <= 1f && r.bottom <= 1f) {
            r.set(r.left * b.getWidth(), r.top * b.getHeight(), r.right * b.getWidth(), r.bottom * b.getHeight());
        }
        Rect c = PixelOps.clip(r, b.getWidth(), b.getHeight());
        if (c.width() <= 0 || c.height() <= 0) {
            return false;
        }
        bitmap.setImage(Bitmap.createBitmap(b, c.left, c.top, c.width(), c.height()));
        return true;
    }

    /** Crops to rect, in pixels. */
    public static boolean cut(NativeBitmap bitmap, Rect rect) {
        return rect != null && cut(bitmap, new RectF(rect));
    }

    /** Turns the image upright for an exif orientation (6: 90, 3: 180, 8: 270 degrees). */
    public static boolean rotate(NativeBitmap bitmap, int exifOrientation) {
        Bitmap b = bitmap == null ? null : bitmap.bitmap();
        if (b == null) {
            return false;
        }
        int degrees = exifOrientation == 6 ? 90 : exifOrientation == 3 ? 180 : exifOrientation == 8 ? 270 : 0;
        if (degrees == 0) {
            return true;
        }
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.postRotate(degrees);
        bitmap.setImage(Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true));
        return true;
    }

    /** Stretches the band between the two height ratios by scale. */
    public static boolean stretchVerticle(NativeBitmap bitmap, float startRatio, float endRatio, float scale) {
        Bitmap b = bitmap == null ? null : bitmap.bitmap();
        if (b == null || endRatio <= startRatio || scale <= 0) {
            return false;
        }
        int w = b.getWidth(), h = b.getHeight();
        int top = (int) (startRatio * h), bottom = (int) (endRatio * h);
        int band = Math.max(1, Math.round((bottom - top) * scale));
        Bitmap out = Bitmap.createBitmap(w, top + band + (h - bottom), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(b, new Rect(0, 0, w, top), new Rect(0, 0, w, top), null);
        canvas.drawBitmap(b, new Rect(0, top, w, bottom), new Rect(0, top, w, top + band), null);
        canvas.drawBitmap(b, new Rect(0, bottom, w, h), new Rect(0, top + band, w, out.getHeight()), null);
        bitmap.setImage(out);
        return true;
    }
}
