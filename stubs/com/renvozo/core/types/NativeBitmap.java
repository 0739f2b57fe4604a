// Stand-in for the native image-processing library's NativeBitmap (a JNI-held RGBA image): here it
// holds a plain ARGB_8888 android.graphics.Bitmap and does the work in Java.
package com.renvozo.core.types;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class NativeBitmap {
    private static final AtomicLong NEXT_ID = new AtomicLong(1);
    /** The live images by their "pointer", so a pointer handed to another library reaches the pixels. */
    private static final Map<Long, WeakReference<NativeBitmap>> LIVE = new ConcurrentHashMap<>();
    private final long id = NEXT_ID.getAndIncrement();
    private Bitmap bitmap;
    private boolean recycled;

    private NativeBitmap() {
        if (LIVE.size() > 256) {
            LIVE.values().removeIf(ref -> ref.get() == null);
        }
        LIVE.put(id, new WeakReference<>(this));
    }

    public static NativeBitmap createBitmap() {
        return new NativeBitmap();
    }

    /** The image behind a pointer of nativeInstance() or getPixelsPointer(); null when gone. */
    public static Bitmap bitmapAt(long pointer) {
        WeakReference<NativeBitmap> ref = LIVE.get(pointer);
        NativeBitmap nativeBitmap = ref == null ? null : ref.get();
        return nativeBitmap == null ? null : nativeBitmap.bitmap;
    }

    public static NativeBitmap createBitmap(Bitmap image) {
        NativeBitmap nativeBitmap = new NativeBitmap();
        nativeBitmap.setImage(image);
        return nativeBitmap;
    }

    /** Copies src's pixels into dst, at dst's size. */
    public static void drawBitmap(NativeBitmap src, NativeBitmap dst) {
        if (src == null || dst == null || src.bitmap == null) {
            return;
        }
        if (dst.bitmap == null) {
            dst.setImage(src.bitmap);
            return;
        }
        Canvas canvas = new Canvas(dst.bitmap);
        canvas.drawBitmap(Bitmap.createScaledBitmap(src.bitmap, dst.getWidth(), dst.getHeight(), true), 0, 0, null);
    }

    /** Holds a mutable ARGB_8888 copy of image. */
    public void setImage(Bitmap image) {
        bitmap = image == null ? null : image.copy(Bitmap.Config.ARGB_8888, true);
        recycled = false;
    }

    /** The image itself (mutable): processors of this stand-in draw on it in place. */
    public Bitmap bitmap() {
        return bitmap;
    }

    /** A new Bitmap with this image's pixels. */
    public Bitmap getImage() {
        return bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    public int getWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    public NativeBitmap copy() {
        NativeBitmap copy = new NativeBitmap();
        if (bitmap != null) {
            copy.setImage(bitmap);
        }
        return copy;
    }

    public NativeBitmap scale(int width, int height) {
        NativeBitmap scaled = new NativeBitmap();
        if (bitmap != null && width > 0 && height > 0) {
            scaled.bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        }
        return scaled;
    }

    /** The pixels are RGBA bytes in memory order, one int each (as GL reads them back). */
    public void setPixels(int[] pixels, int width, int height, int offset) {
        boolean little = java.nio.ByteOrder.nativeOrder() == java.nio.ByteOrder.LITTLE_ENDIAN;
        int[] argb = new int[width * height];
        for (int i = 0; i < argb.length; i++) {
            int p = pixels[offset + i];
            int r = little ? p & 0xff : p >>> 24;
            int g = little ? (p >> 8) & 0xff : (p >> 16) & 0xff;
            int b = little ? (p >> 16) & 0xff : (p >> 8) & 0xff;
            int a = little ? p >>> 24 : p & 0xff;
            argb[i] = (a << 24) | (r << 16) | (g << 8) | b;
        }
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        image.setPixels(argb, 0, width, 0, 0, width, height);
        bitmap = image;
        recycled = false;
    }

    public void recycle() {
        bitmap = null;
        recycled = true;
    }

    public boolean isRecycled() {
        return recycled;
    }

    /** No native memory here: an id that tells instances apart. */
    public long nativeInstance() {
        return id;
    }

    public long getPixelsPointer() {
        return id;
    }
}
