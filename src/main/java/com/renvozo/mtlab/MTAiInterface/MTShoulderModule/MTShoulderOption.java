/*
 * Holds shoulder-detection settings on the Java side and mirrors them into a native option object,
 * whose handle is created in the constructor and freed in finalize. Callers set option and
 * useMultiThread as plain fields, then call syncOption to push both into the native object.
 * clearOption resets the fields and the native side together.
 */
package com.renvozo.mtlab.MTAiInterface.MTShoulderModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MTShoulderOption extends MTAiEngineOption {

    public static final int MT_SHOULDER_ENABLE_NONE = 0;
    public static final int MT_SHOULDER_ENABLE_SHOULDER = 0x1;
    /**
     * All bits are set, so as an int this equals -1 and includes every flag,
     * MT_SHOULDER_ENABLE_SHOULDER among them.
     */
    public static final int MT_SHOULDER_ENABLE_ALL = 0xFFFFFFFF;

    @Retention(RetentionPolicy.SOURCE)
    public @interface OptionParas {}

    @Override
    public int detectorType() {
        return 9;
    }

    @MTShoulderOption.OptionParas
    public int option;
    public boolean useMultiThread;

    public MTShoulderOption() {
        long instance = 0;
        if (0 == instance) {
            instance = nativeCreateInstance();
        }
        mNativeInstance = instance;
        useMultiThread = true;
        option = MT_SHOULDER_ENABLE_NONE;
    }

    @Override
    public void clearOption() {
        useMultiThread = true;
        option = MT_SHOULDER_ENABLE_NONE;
        nativeClearOption(mNativeInstance);
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            nativeDestroyInstance(mNativeInstance);
        } finally {
            super.finalize();
        }
    }

    @Override
    public long getNativeInstance() {
        return mNativeInstance;
    }

    @Override
    public void syncOption() {
        nativeSetUseMultiThread(mNativeInstance, useMultiThread);
        nativeSetOption(mNativeInstance, option);
    }

    private long mNativeInstance;
    private static native long nativeCreateInstance();
    private static native void nativeClearOption(long instance);
    private static native void nativeDestroyInstance(long instance);
    private static native void nativeSetUseMultiThread(long instance, boolean enable);
    private static native void nativeSetOption(long instance, int option);
}
