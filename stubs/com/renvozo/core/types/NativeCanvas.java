// Stand-in for the native image library's NativeCanvas (a JNI drawing surface over a
// NativeBitmap): draws with android.graphics.Canvas on the NativeBitmap's own image.
package com.renvozo.core.types;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

public class NativeCanvas {
    private final NativeBitmap target;

    public NativeCanvas(NativeBitmap target) {
        this.target = target;
    }

    /**
     * Draws the part src of bitmap (all of it when null) into dst, given as fractions (0..1) of
     * the target's size.
     */
    public void drawBitmap(Bitmap bitmap, Rect src, RectF dst) {
        Bitmap image = target == null ? null : target.bitmap();
        if (image == null || bitmap == null || dst == null) {
            return;
        }
        RectF pixels = new RectF(dst.left * image.getWidth(), dst.top * image.getHeight(),
                dst.right * image.getWidth(), dst.bottom * image.getHeight());
        new Canvas(image).drawBitmap(bitmap, src, pixels, null);
    }
}
