/*
 * Configures material tracking through a native instance the constructor creates and finalize
 * destroys. The option bitmask stays in the Java field until syncOption sends it, while the rect,
 * interval and frame setters forward their values to native code at once. clearOption resets
 * option to NONE and clears the native side, so a later syncOption sends NONE unless option is set
 * again.
 */
package com.renvozo.mtlab.MTAiInterface.MTMaterialTrackingModule;

import android.graphics.RectF;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MTMaterialTrackingOption extends MTAiEngineOption {
    private long mNativeInstance =  0;

    /**
     * Whether to enable the engine and the result data to obtain.
     */

    public static final int MT_MATERIALTRACKING_ENABLE_NONE         = 0; //disabled
    public static final int MT_MATERIALTRACKING_ENABLE_TRACK        = 1 << 0; // tracking
    /**
     * -1 has every bit set, so it includes TRACK.
     */
    public static final int MT_MATERIALTRACKING_ENABLE_ALL          = -1;


    /**
     * Source-retained marker with no value list, so nothing checks which ints are assigned to
     * option.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OptionParas {}


    public MTMaterialTrackingOption() {
        mNativeInstance = nativeCreateInstance();
    }
    @Override
    public int detectorType() {
        // Fixed code returned through the MTAiEngineOption override; boundary lines use 7 and
        // segmentation 4.
        return 8;
    }
    @Override
    public long getNativeInstance() {
        return mNativeInstance;
    }
    public @OptionParas int option = MT_MATERIALTRACKING_ENABLE_NONE;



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
        option = MT_MATERIALTRACKING_ENABLE_NONE;
        nativeClearOption(mNativeInstance);
    }

    /**
     * Set init rect for material tracking
     */
    public void setObjectRectInfo(RectF rc, int index){
        // Forwards the index and the four edges of rc unchanged; rc must be non-null since its
        // fields are read directly.
        nativeSetInitRect(mNativeInstance, index, rc.left, rc.top, rc.right, rc.bottom);
    }

    /**
     * Set Tracking Interval
     */
    public void setInterval(int interval){
        nativeSetInterval(mNativeInstance, interval);

    }

    /**
     *  Set tracking frames
     */
    public void setFrames( int frames){
        nativeSetFrames(mNativeInstance, frames);

    }


    // NativeCode
    private static native long nativeCreateInstance();
    private static native void nativeDestroyInstance(long instance);
    private static native void nativeSetOption(long instance, int option);
    private static native void nativeClearOption(long instance);
    private static native void nativeSetInitRect(long instance, int index, float left,float top, float right, float bottom);
    private static native void nativeSetInterval(long instance, int interval);
    private static native void nativeSetFrames(long instance,int frames);

    @Override
    protected void finalize() throws Throwable {
        try {
            nativeDestroyInstance(mNativeInstance);
        } finally {
            super.finalize();
        }
    }
}
