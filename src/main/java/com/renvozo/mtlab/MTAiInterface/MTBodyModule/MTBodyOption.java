/*
 * Java-side body detection options, mirrored into a native options object that is created in the
 * constructor and destroyed in finalize. option is a bit mask of pose and contour flags, and
 * useMultiThread is a separate switch. syncOption pushes both values through the native handle;
 * the engine's registerModule calls it before registering. clearOption restores the defaults in
 * Java and clears the native object.
 */
package com.renvozo.mtlab.MTAiInterface.MTBodyModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 人体模块的选项，传入给aiEngine的选项
 */
public class MTBodyOption extends MTAiEngineOption {
    /**
     * 模块相关的选项
     */
    public static final int MT_BODY_ENABLE_NONE = 0;      // 啥都不开启
    /**
     * Pose and contour are separate bits: 2 | 4 = 6 enables both, and 0 enables neither.
     */
    public static final int MT_BODY_ENABLE_POSE = 2;      // 开启人体检测
    public static final int MT_BODY_ENABLE_CONTOUR = 4;   // 开启人体轮廓检测
    /**
     * -1 sets every bit, so it includes both 2 and 4 and any other flag bit.
     */
    public static final int MT_BODY_ENABLE_ALL = -1;      // 所有的模块全开

    public
    @MTBodyOption.OptionParas
    int option = MT_BODY_ENABLE_NONE;                    // 人体模块的总选项

    /**
     * Defaults to true; it reaches native code only through syncOption and is restored to true by
     * clearOption.
     */
    public boolean useMultiThread = true;

    @Retention(RetentionPolicy.SOURCE)
    public @interface OptionParas {
    }

    /**
     * Handle to the native options object; it is 0 until the constructor sets it.
     */
    private long mNativeInstance = 0;        // 端上MTBodyOption对象

    public MTBodyOption() {
        // 创建端上的指针
        if (0 == mNativeInstance) {
            mNativeInstance = nativeCreateInstance();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // Frees the native options object at garbage collection; super.finalize still runs if
            // this throws.
            nativeDestroyInstance(mNativeInstance);
        } finally {
            super.finalize();
        }
    }

    /**
     * 获取native的实例
     *
     * @return native的实例
     */
    @Override
    public long getNativeInstance() {
        return mNativeInstance;
    }

    /**
     * 同步seter到native指针中
     */
    @Override
    public void syncOption() {
        // Both values are written on every sync, so the native side matches the current Java
        // fields after the call.
        nativeSetUseMultiThread(mNativeInstance, useMultiThread);
        nativeSetOption(mNativeInstance, option);
    }

    /**
     * 清理所有的选项
     */
    @Override
    public void clearOption() {
        // The Java defaults are restored before the native clear, so a following syncOption sends
        // true and NONE.
        useMultiThread = true;
        option = MT_BODY_ENABLE_NONE;

        nativeClearOption(mNativeInstance);
    }


    /**
     * 选项类型，目前和模块类型对应
     */
    @Override
    public int detectorType() {
        // Fixed type number for this option class; MTAnimalOption returns 2.
        return 3;
    }

    /**
     * Natives 接口
     */
    private static native long nativeCreateInstance();

    private static native void nativeDestroyInstance(long instance);

    private static native void nativeSetUseMultiThread(long instance, boolean useMultiThread);

    private static native void nativeSetOption(long instance, int option);

    private static native void nativeClearOption(long instance);

}
