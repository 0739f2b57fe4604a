/*
 * Configures boundary-line detection through a native instance created in the constructor and
 * destroyed in finalize. The option bitmask lives in the public field and only reaches native code
 * when syncOption runs; clearOption resets it to NONE and clears the native side as well.
 */
package com.renvozo.mtlab.MTAiInterface.MTSceneryBoundaryLineModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MTSceneryBoundaryLineOption extends MTAiEngineOption {

    /*
     * Native instance
     */
    private long mNativeInstance =  0;

    public static final int MT_BOUNDARYLINE_ENABLE_NONE          = 0; //disabled
    public static final int MT_BOUNDARYLINE_ENABLE_LINE          = 1 << 0; // Boundary
    public static final int MT_BOUNDARYLINE_ENABLE_ALL           = -1; // all enabled


    @Retention(RetentionPolicy.SOURCE)
    public @interface OptionParas {}


    public MTSceneryBoundaryLineOption() {
        // The field initializer has already set zero here, so each new object creates its own
        // native instance.
        if (0 == mNativeInstance) {
            mNativeInstance = nativeCreateInstance();
        }
    }
    @Override
    public int detectorType() {
        // Fixed code returned through the MTAiEngineOption override, distinct from the 8 used by
        // material tracking and the 4 used by segmentation.
        return 7;
    }
    @Override
    public long getNativeInstance() {
        return mNativeInstance;
    }

    public @OptionParas int option = MT_BOUNDARYLINE_ENABLE_NONE;

    /**
     * Synchronize data to the algorithm
     */
    @Override
    public void syncOption() {

        nativeSetOption(mNativeInstance, option);

    }

    /**
     * clear the options.
     */
    @Override
    public void clearOption() {
        option = MT_BOUNDARYLINE_ENABLE_NONE;
        nativeClearOption(mNativeInstance);

    }


    // NativeCode
    private static native long nativeCreateInstance();
    private static native void nativeDestroyInstance(long instance);
    private static native void nativeSetOption(long instance, int option);
    private static native void nativeClearOption(long instance);


    @Override
    protected void finalize() throws Throwable {
        try {
            nativeDestroyInstance(mNativeInstance);
        } finally {
            super.finalize();
        }
    }
}
