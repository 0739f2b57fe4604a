/*
 * Describes one input frame for the engine: optional color and gray images, first-frame and
 * capture flags, and a texture ID, all mirrored into a native frame object. Callers fill the
 * fields, call syncFrame to copy them across, and pass the native handle on. clearFrame resets
 * both sides between frames.
 */
package com.renvozo.mtlab.MTAiInterface.common;

public class MTAiEngineFrame {
    public MTAiEngineImage colorImage;          // 帧图像（可选）
    public MTAiEngineImage grayImage;           // 灰度帧图像（可选）
    public boolean firstFrame;                  // 是否为第一帧
    public boolean captureFrame;                // 是否为拍照帧图像
    public int frameTextureID;                  // 帧图像纹理ID

    public MTAiEngineFrame() {
        colorImage = null;
        grayImage = null;
        firstFrame = false;
        captureFrame = false;
        frameTextureID = 0;

        long instance = 0;
        if (0 == instance) {
            instance = nativeCreateInstance();
        }
        mNativeInstance = instance;
    }

    public void clearFrame() {
        colorImage = null;
        grayImage = null;
        firstFrame = false;
        captureFrame = false;
        frameTextureID = 0;

        nativeClearFrame(mNativeInstance);
    }

    /**
     * An image is sent only when its field is non-null, so a null field makes no image call at
     * all. The three scalar fields are sent every time.
     */
    public void syncFrame() {
        if (null != colorImage) {
            nativeSetColorImage(mNativeInstance, colorImage.getNativeInstance());
        }
        if (null != grayImage) {
            nativeSetGrayImage(mNativeInstance, grayImage.getNativeInstance());
        }

        nativeSetIsFirstFrame(mNativeInstance, firstFrame);
        nativeSetIsCaptureFrame(mNativeInstance, captureFrame);
        nativeSetFrameTextureID(mNativeInstance, frameTextureID);
    }

    private long mNativeInstance;
    public long getNativeInstance() {
        return mNativeInstance;
    }

    /**
     * The native frame is destroyed only here, when the Java object is collected; clearFrame does
     * not call nativeDestroyInstance.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            nativeDestroyInstance(mNativeInstance);
        } finally {
            super.finalize();
        }
    }

    private static native long nativeCreateInstance();
    private static native void nativeClearFrame(long instance);
    private static native void nativeDestroyInstance(long instance);
    private static native void nativeSetColorImage(long instance, long image);
    private static native void nativeSetGrayImage(long instance, long image);
    private static native void nativeSetIsFirstFrame(long instance, boolean frame);
    private static native void nativeSetIsCaptureFrame(long instance, boolean frame);
    private static native void nativeSetFrameTextureID(long instance, int id);
}
