/*
 * Wraps the pixel data of one image for the native engine. The static factories record width,
 * height, orientation, stride and pixel format in Java fields, build a matching native image and
 * keep its handle. Pixel data can come from a Bitmap, a byte array, a ByteBuffer or a raw native
 * pointer. Both cloneMTImage and clone create a second native image through nativeCloneImage.
 * release frees the native image and is also called from finalize.
 */
package com.renvozo.mtlab.MTAiInterface.common;

import android.graphics.Bitmap;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.ByteBuffer;

public class MTAiEngineImage implements Cloneable {

    /**
     * Integer codes for the layout of the pixel data. The Params annotation marks int parameters
     * and return values that expect one of these codes, and it is dropped at compile time.
     */
    public static class PixelFormat {
        public static final int GRAY = 0;
        public static final int RGBA = 1;
        public static final int BGRA = 2;
        public static final int NV12 = 3;
        public static final int NV21 = 4;
        public static final int I420 = 5;

        @Retention(RetentionPolicy.SOURCE)
        public @interface Params {
        }
    }

    private int mWidth = 0;
    private int mHeight = 0;
    private int mOrientation = 1;
    private int mStride = 0;
    private int mPixelFormat;

    // 保持对外部像素数据的引用
    private ByteBuffer mImageByteBuffer;
    // 外部像素数据指针
    private long mImageBytePointer;

    private long mNativeInstance = 0;

    /**
     * Returns null for a null or recycled bitmap. Otherwise it copies the pixels into a new direct
     * buffer and builds an RGBA image from it, with orientation 1 and the bitmap's row size as
     * stride.
     */
    public static MTAiEngineImage createImageFromBitmap(Bitmap bitmap) {
        if (null == bitmap) {
            return null;
        } else if (bitmap.isRecycled()) {
            return null;
        }

        // A bitmap in any other known config is first copied to ARGB_8888, so each pixel handed on
        // takes four bytes. A null config skips the copy and the bitmap is used as it is.
        if (null != bitmap.getConfig() && Bitmap.Config.ARGB_8888 != bitmap.getConfig()) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }

        // getByteCount is the row bytes times the height, so a 100x50 ARGB_8888 bitmap needs 400
        // times 50, or 20000 bytes. Allocating a direct buffer means the direct-buffer native path
        // is taken below.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(byteBuffer);
        return MTAiEngineImage.createImageFromFormatByteBuffer(
                bitmap.getWidth(),
                bitmap.getHeight(),
                byteBuffer,
                MTAiEngineImage.PixelFormat.RGBA,
                1,
                bitmap.getRowBytes());
    }

    /**
     * Builds the native image from a Java byte array and, unlike the buffer and pointer factories,
     * keeps no Java reference to the source.
     */
    public static MTAiEngineImage createImageFromFormatByteArray(int width, int height, byte[] array,
                                                                 @MTAiEngineImage.PixelFormat.Params int pixelFormat,
                                                                 int orientation, int stride) {
        MTAiEngineImage image = new MTAiEngineImage();
        image.setWidth(width);
        image.setHeight(height);
        image.setOrientation(orientation);
        image.setStride(stride);
        image.setPixelFormat(pixelFormat);
        image.mNativeInstance =
                nativeCreateImageFromFormatByteArray(width, height, array, pixelFormat, orientation, stride);

        return image;
    }

    public static MTAiEngineImage createImageFromFormatByteBuffer(int width, int height, ByteBuffer buffer,
                                                                  @MTAiEngineImage.PixelFormat.Params int pixelFormat,
                                                                  int orientation, int stride) {
        MTAiEngineImage image = new MTAiEngineImage();
        image.mImageByteBuffer = buffer;
        image.setWidth(width);
        image.setHeight(height);
        image.setOrientation(orientation);
        image.setStride(stride);
        image.setPixelFormat(pixelFormat);
        // A direct buffer goes to native code as it is, while a heap buffer goes through its
        // backing array. buffer.array() throws for a heap buffer with no accessible array, such as
        // a read-only one, and a null buffer fails here with NullPointerException.
        if (buffer.isDirect()) {
            image.mNativeInstance = nativeCreateImageFromFormatByteDirectBuffer(width, height, buffer, pixelFormat, orientation, stride);
        } else {
            image.mNativeInstance = nativeCreateImageFromFormatByteArray(width, height, buffer.array(), pixelFormat, orientation, stride);
        }

        return image;
    }

    public static MTAiEngineImage createImageFromFormatBytePointer(int width, int height, long pointer,
                                                                   @MTAiEngineImage.PixelFormat.Params int pixelFormat,
                                                                   int orientation, int stride) {
        MTAiEngineImage image = new MTAiEngineImage();
        image.mImageBytePointer = pointer;
        image.setWidth(width);
        image.setHeight(height);
        image.setOrientation(orientation);
        image.setStride(stride);
        image.setPixelFormat(pixelFormat);
        image.mNativeInstance =
                nativeCreateImageFromFormatBytePointer(width, height, pointer, pixelFormat, orientation, stride);

        return image;
    }

    /**
     * Copies the metadata field by field and asks native code for a new image from the source
     * handle. The result owns its own native handle and holds no source buffer.
     */
    public static MTAiEngineImage cloneMTImage(MTAiEngineImage image) {
        MTAiEngineImage clonedImage = new MTAiEngineImage();
        clonedImage.setWidth(image.getWidth());
        clonedImage.setHeight(image.getHeight());
        clonedImage.setOrientation(image.getOrientation());
        clonedImage.setStride(image.getStride());
        clonedImage.setPixelFormat(image.getPixelFormat());
        clonedImage.mNativeInstance = nativeCloneImage(image.mNativeInstance);
        return clonedImage;
    }

    // 克隆出的对象持有独立的native实例，使用完后需要调用release释放
    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone has already copied every field, including the ByteBuffer and pointer
        // references, so the buffer stays shared and release on either object clears it. Only the
        // native handle is replaced, with one from nativeCloneImage.
        MTAiEngineImage clonedImage = (MTAiEngineImage) super.clone();
        if (null != clonedImage) {
            clonedImage.mWidth = this.mWidth;
            clonedImage.mHeight = this.mHeight;
            clonedImage.mOrientation = this.mOrientation;
            clonedImage.mStride = this.mStride;
            clonedImage.mPixelFormat = this.mPixelFormat;
            clonedImage.mNativeInstance = nativeCloneImage(this.mNativeInstance);
        }
        return clonedImage;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            release();
        } finally {
            super.finalize();
        }
    }

    public int getHeight() {
        return mHeight;
    }

    public long getNativeInstance() {
        return mNativeInstance;
    }

    public int getOrientation() {
        return mOrientation;
    }

    public @PixelFormat.Params
    int getPixelFormat() {
        return mPixelFormat;
    }

    public int getStride() {
        return mStride;
    }

    public int getWidth() {
        return mWidth;
    }

    /**
     * Frees the native image and sets the handle to 0, which getNativeInstance then reports. The
     * held buffer is cleared, which resets its position and limit without erasing its data, and
     * then dropped.
     */
    public void release() {
        nativeDestroyInstance(mNativeInstance);
        mNativeInstance = 0;

        if (null != mImageByteBuffer) {
            mImageByteBuffer.clear();
            mImageByteBuffer = null;
        }
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    public void setOrientation(int orientation) {
        this.mOrientation = orientation;
    }

    public void setPixelFormat(@PixelFormat.Params int pixelFormat) {
        this.mPixelFormat = pixelFormat;
    }

    public void setStride(int stride) {
        this.mStride = stride;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    private static native long nativeCloneImage(long sourceImage);

    private static native long nativeCreateImageFromFormatByteArray(int width, int height, byte[] array,
                                                                    @MTAiEngineImage.PixelFormat.Params int pixelFormat,
                                                                    int orientation, int stride);

    private static native long nativeCreateImageFromFormatByteDirectBuffer(int width, int height,
                                                                           ByteBuffer buffer,
                                                                           @MTAiEngineImage.PixelFormat.Params int pixelFormat,
                                                                           int orientation, int stride);

    private static native long nativeCreateImageFromFormatBytePointer(int width, int height, long pointer,
                                                                      int pixelFormat, int orientation, int stride);

    private static native void nativeDestroyInstance(long instance);
}
