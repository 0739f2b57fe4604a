// Stand-in for the native face library's MTImage (a JNI library that cannot be had): an image's
// size, pixel format and pixels, made from a bitmap or from a native pixel buffer (here the pointer
// of an image-library NativeBitmap stand-in).
package com.renvozo.face.bean;

import android.graphics.Bitmap;

import com.renvozo.core.types.NativeBitmap;

public class MTImage {
    public enum PixelFormat {RGBA, GRAY, NV21}

    private final int width;
    private final int height;
    private final PixelFormat format;
    private final int orientation;
    private final Bitmap bitmap;

    private MTImage(int width, int height, PixelFormat format, int orientation, Bitmap bitmap) {
        this.width = width;
        this.height = height;
        this.format = format;
        this.orientation = orientation;
        this.bitmap = bitmap;
    }

    public static MTImage createImageFromBitmap(Bitmap bitmap) {
        return new MTImage(bitmap.getWidth(), bitmap.getHeight(), PixelFormat.RGBA, 1, bitmap);
    }

    public static MTImage createImageFromFormatBytePointer(int width, int height, long pointer,
                                                           PixelFormat format, int orientation, int stride) {
        return new MTImage(width, height, format, orientation, NativeBitmap.bitmapAt(pointer));
    }

    /** The pixels (null when the buffer could not be reached). */
    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public PixelFormat getFormat() {
        return format;
    }

    public int getOrientation() {
        return orientation;
    }
}
