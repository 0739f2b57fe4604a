/*
 * Configures the food detector. A Java-side option value is kept next to a native option object
 * created in the constructor, and syncOption copies the Java value into that native object.
 * Callers set option and then call syncOption. clearOption resets both sides, and finalize
 * releases the native object.
 */
package com.renvozo.mtlab.MTAiInterface.MTFoodModule;

import androidx.annotation.IntDef;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MTFoodOption extends MTAiEngineOption {

    @Override
    public long getNativeInstance() {
        return mNativeInstance;
    }

    @Override
    public void syncOption() {
        // Only the option field is pushed, so changing option has no native effect until this
        // runs.
        nativeSetOption(mNativeInstance, option);
    }

    @Override
    public int detectorType() {
        return 6;
    }

    public static final int MT_FOOD_ENABLE_NONE = 0;
    
    public static final int MT_FOOD_ENABLE_FOOD = 1;
    
    /**
     * -1 has every bit set in two's complement, so it includes the MT_FOOD_ENABLE_FOOD bit.
     */
    public static final int MT_FOOD_ENABLE_ALL = -1;

    /**
     * With SOURCE retention this annotation only guides lint and is absent at runtime, so any int
     * still compiles and reaches native code.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({MT_FOOD_ENABLE_ALL, MT_FOOD_ENABLE_NONE, MT_FOOD_ENABLE_FOOD})
    public @interface OptionParas {}

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // 	NATIVE
    // 	name: Food Detecor Option
    ///////////////////////////////////////////////////////////////////////////////////////////////
    private long mNativeInstance = 0L;
    private static native long nativeCreateInstance();
    private static native void nativeSetOption(long instance, int option);
    private static native void nativeClearOption(long instance);
    private static native void nativeDestroyInstance(long instance);

    @Override
    protected void finalize() throws Throwable {
        try {
            nativeDestroyInstance(mNativeInstance);
        } finally {
            // Runs even if nativeDestroyInstance throws, so the parent finalizer is never skipped.
            super.finalize();
        }
    }

    public MTFoodOption() {
        if (0L == mNativeInstance) {
            mNativeInstance = nativeCreateInstance();
        }
    }
    ///////////////////////////////////////////////////////////////////////////////////////////////
    // 	JAVA
    // 	name: Food Detecor Option
    ///////////////////////////////////////////////////////////////////////////////////////////////
    public int option = MT_FOOD_ENABLE_NONE;

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //	FUNCTION
    //	Clear food detecor option.
    ///////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void clearOption() {
        // The Java field is reset before the native clear, so both sides agree afterward without
        // another syncOption.
        option = MT_FOOD_ENABLE_NONE;

        nativeClearOption(mNativeInstance);
    }
}
