/*
 * Java-side pet detection options, each backed by a native options object created in the
 * constructor and destroyed in finalize. Callers set the option field, but the native side sees it
 * only after syncOption pushes it through the stored handle. The engine's registerModule calls
 * syncOption before passing getNativeInstance to native code. clearOption resets both the Java
 * field and the native object.
 */
package com.renvozo.mtlab.MTAiInterface.MTAnimalModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 宠物模块的选项，传入给aiEngine的选项
 */
public class MTAnimalOption extends MTAiEngineOption {
    /**
     * 模块相关的选项
     */
    public static final int MT_ANIMAL_ENABLE_NONE = 0;      // 啥都不开启
    /**
     * The flags are bit values, so they can be combined with bitwise OR.
     */
    public static final int MT_ANIMAL_ENABLE_ANIMAL = 1;    // 开启宠物检测
    /**
     * -1 has every bit set in two's complement, so it covers every flag bit, including ones not
     * defined here.
     */
    public static final int MT_ANIMAL_ENABLE_ALL = -1;      // 所有的模块全开

    public
    @OptionParas
    int option = MT_ANIMAL_ENABLE_NONE;                    // 宠物模块的总选项

    @Retention(RetentionPolicy.SOURCE)
    public @interface OptionParas {
    }

    /**
     * Handle to the native options object; it is 0 until the constructor sets it.
     */
    private long mNativeInstance = 0;        // 端上MTAnimalOption对象

    public MTAnimalOption() {
        // 创建端上的指针
        if (0 == mNativeInstance) {
            mNativeInstance = nativeCreateInstance();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // The native object is released when the garbage collector finalizes this wrapper;
            // super.finalize runs in finally even if the native call throws.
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
        // Until this runs, changes to option stay in Java only.
        nativeSetOption(mNativeInstance, option);
    }

    /**
     * 清理所有的选项
     */
    @Override
    public void clearOption() {
        // The Java field is reset first, so a later syncOption also sends NONE.
        option = MT_ANIMAL_ENABLE_NONE;

        nativeClearOption(mNativeInstance);
    }


    /**
     * 选项类型，目前和模块类型对应
     */
    @Override
    public int detectorType() {
        // Fixed type number for this option class; MTBodyOption returns 3, so each option class
        // reports its own value.
        return 2;
    }

    /**
     * Natives 接口
     */
    private static native long nativeCreateInstance();

    private static native void nativeDestroyInstance(long instance);

    private static native void nativeSetOption(long instance, int option);

    private static native void nativeClearOption(long instance);
}
