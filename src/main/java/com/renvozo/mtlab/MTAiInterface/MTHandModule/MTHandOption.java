/*
 * Configures the hand detector. Four Java fields (option flags, multithreading, big-hand-first and
 * maximum hand count) mirror a native option object made in the constructor. syncOption pushes all
 * four fields to native in one pass, so field changes take effect only after it is called.
 * clearOption restores the Java defaults and clears the native side, and finalize destroys the
 * native object.
 */
package com.renvozo.mtlab.MTAiInterface.MTHandModule;

import androidx.annotation.IntDef;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MTHandOption extends MTAiEngineOption {

    @Override
    public long getNativeInstance() {
        return mNativeInstance;
    }

    @Override
    public void syncOption() {
        // Each field gets its own setter call and is read at call time, so any later field edit
        // needs another syncOption.
        nativeSetOption(mNativeInstance, option);
        nativeSetUseMultiThread(mNativeInstance, useMultiThread);
        nativeSetBigHandFirstOn(mNativeInstance, isBigHandFirst);
        nativeSetMaxHandNum(mNativeInstance, maxHandNum);
    }

    @Override
    public int detectorType() {
        return 1;
    }

    public static final int MT_HAND_ENABLE_NONE = 0;
    
    public static final int MT_HAND_ENABLE_GESTURE = 1;

    public static final int MT_HAND_ENABLE_POSE = 2;
    
    /**
     * -1 has every bit set in two's complement, covering both the GESTURE (1) and POSE (2) bits.
     */
    public static final int MT_HAND_ENABLE_ALL = -1;

    /**
     * SOURCE retention limits this to lint checks; nothing stops other int values at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({MT_HAND_ENABLE_ALL, MT_HAND_ENABLE_NONE, MT_HAND_ENABLE_GESTURE, MT_HAND_ENABLE_POSE})
    public @interface OptionParas {}

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // 	NATIVE
    // 	name: Hand Detecor Option
    ///////////////////////////////////////////////////////////////////////////////////////////////
    private long mNativeInstance = 0L;
    private static native long nativeCreateInstance();
    private static native void nativeSetUseMultiThread(long instance, boolean useMultiThread);
    private static native void nativeSetOption(long instance, int option);
    private static native void nativeSetMaxHandNum(long instance, int maxHandNum);
    private static native void nativeSetBigHandFirstOn(long instance, boolean isBigHandFirst);
    private static native void nativeClearOption(long instance);
    private static native void nativeDestroyInstance(long instance);

    @Override
    protected void finalize() throws Throwable {
        try {
            nativeDestroyInstance(mNativeInstance);
        } finally {
            // Runs even if the native destroy throws, so the parent finalizer is never skipped.
            super.finalize();
        }
    }

    public MTHandOption() {
        if (0L == mNativeInstance) {
            mNativeInstance = nativeCreateInstance();
        }
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////
    // 	JAVA
    // 	name: Hand Detecor Option
    ///////////////////////////////////////////////////////////////////////////////////////////////

    //使用多线程
    public boolean useMultiThread = false;

    //是否开启大手优先策略
    public boolean isBigHandFirst = false;

    //最大可检测手的数量
    public int maxHandNum = -1;

    //可检测的手的参数
    public int option = MT_HAND_ENABLE_NONE;

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //	FUNCTION
    //	Clear hand detecor option.
    ///////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void clearOption() {
        // These defaults match the field initializers, so on the Java side a cleared option looks
        // like a newly built one.
        useMultiThread = false;
        isBigHandFirst = false;
        maxHandNum = -1;
        option = MT_HAND_ENABLE_NONE;

        // Native state is cleared directly; a later syncOption would push the defaults again.
        nativeClearOption(mNativeInstance);
    }
}
