/*
 * Collects which detectors the engine should run plus two tuning values, holding them as Java
 * fields and copying them into a native option object on demand. The constructor and clearOption
 * set the same defaults, and clearOption also calls the native clear. syncOption then sends every
 * field across, one native setter per field. The native handle lives as long as the Java object
 * and is destroyed in finalize.
 */
package com.renvozo.mtlab.MTAiInterface.common;

public class MTAiEngineEnableOption {
    public int enableDetectFace;                // 面部检测
    public int enableDetectHand;                // 手检测
    public int enableDetectAnimal;              // 动物检测
    public int enableDetectBody;                // 人体检测
    public int enableDetectSegment;             // 人像抠图
    public int enableDetectFood;                // 美食分割
    public int enableDetectSceneryBoundaryLine;  //风景分割
    public int enableMaterialTrack;             // 贴图跟踪
    public int enableDetectShoulder;            // 肩部检测
    public float minimalFace;                    // 面部检测最小图像占比设置
    public int maxHandNum;                     // 手检测最大检测数目
    private long mNativeInstance = 0;

    public void clearOption() {
        enableDetectFace = 0;
        enableDetectHand = 0;
        enableDetectAnimal = 0;
        enableDetectBody = 0;
        enableDetectSegment = 0;
        enableDetectFood = 0;
        enableDetectSceneryBoundaryLine = 0;
        // This default share of the image a face must take up matches the constructor's value, so
        // a cleared option matches a fresh one.
        minimalFace = 0.084f;
        // The default is -1, the same as in the constructor; it is passed to the native side
        // unchanged.
        maxHandNum = -1;
        enableMaterialTrack = 0;
        enableDetectShoulder = 0;

        nativeClearOption(mNativeInstance);
    }

    /**
     * Pushes every Java field to the native object. Field edits have no effect on the native side
     * until this runs, so it must be called again after each change.
     */
    public void syncOption() {
        nativeEnableDetectFace(mNativeInstance, enableDetectFace);
        nativeSetMinimalFace(mNativeInstance, minimalFace);
        nativeSetMaxHandNum(mNativeInstance, maxHandNum);
        nativeEnableDetectHand(mNativeInstance, enableDetectHand);
        nativeEnableDetectAnimal(mNativeInstance, enableDetectAnimal);
        nativeEnableDetectBody(mNativeInstance, enableDetectBody);
        nativeEnableDetectSegment(mNativeInstance, enableDetectSegment);
        nativeEnableDetectFood(mNativeInstance, enableDetectFood);
        nativeEnableDetectSceneryBoundaryLine(mNativeInstance, enableDetectSceneryBoundaryLine);
        nativeEnableDetectMaterial(mNativeInstance, enableMaterialTrack);
        nativeEnableDetectShoulder(mNativeInstance, enableDetectShoulder);
    }

    public MTAiEngineEnableOption() {
        enableDetectFace = 0;
        enableDetectHand = 0;
        enableDetectAnimal = 0;
        enableDetectBody = 0;
        enableDetectSegment = 0;
        enableDetectFood = 0;
        enableDetectSceneryBoundaryLine = 0;
        minimalFace = 0.084f;
        maxHandNum = -1;
        enableMaterialTrack = 0;
        enableDetectShoulder = 0;

        // The handle starts at 0 and is replaced by a newly created native object, so each Java
        // instance gets its own native option.
        long instance = 0;
        if (0 == instance) {
            instance = nativeCreateInstance();
        }
        mNativeInstance = instance;
    }

    public long getNativeInstance() {
        return mNativeInstance;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // Frees the native object when the Java object is collected; there is no explicit
            // release method, so the handle lives until garbage collection.
            nativeDestroyInstance(mNativeInstance);
        } finally {
            super.finalize();
        }
    }
    private static native long nativeCreateInstance();
    private static native void nativeClearOption(long instance);
    private static native void nativeDestroyInstance(long instance);
    private static native void nativeEnableDetectFace(long instance, int enable);
    private static native void nativeEnableDetectHand(long instance, int enable);
    private static native void nativeEnableDetectAnimal(long instance, int enable);
    private static native void nativeEnableDetectBody(long instance, int enable);
    private static native void nativeEnableDetectSegment(long instance, int enable);
    private static native void nativeEnableDetectFood(long instance, int enable);
    private static native void nativeEnableDetectSceneryBoundaryLine(long instance, int enable);
    private static native void nativeEnableDetectMaterial(long instance, int enable);
    private static native void nativeEnableDetectShoulder(long instance, int enable);
    private static native void nativeSetMaxHandNum(long instance, int maxHandNum);
    private static native void nativeSetMinimalFace(long instance, float minimalFace);
}
