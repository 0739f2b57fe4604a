/*
 * Wraps a native option object for the face detector. The constructor creates the native instance,
 * callers edit the public mode and option fields in Java, and syncOption() pushes both into that
 * instance. Edits to the fields have no native effect until syncOption() runs. clearOption()
 * resets the option bits on both sides, and finalize() releases the native instance.
 */
package com.renvozo.mtlab.MTAiInterface.MTFaceModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MTFaceOption extends MTAiEngineOption {

    private long mNativeInstance = 0;

    public static final int MT_FACE_ENABLE_NONE         = 0x000000;

    /**
     * Every flag other than NONE and ALL includes bit 0x1, so enabling any feature also enables
     * FACE; for example FACE | AGE is 0x1 | 0x9 = 0x9. FR and ACTION also include 0x4, the bit
     * POSEESTIMATION adds on top of FACE.
     */
    public final static int MT_FACE_ENABLE_FACE         = 0x000001;
    public static final int MT_FACE_ENABLE_VISIBILITY   = 0x000003;
    public static final int MT_FACE_ENABLE_POSEESTIMATION = 0x000005;
    public final static int MT_FACE_ENABLE_AGE          = 0x000009;
    public final static int MT_FACE_ENABLE_GENDER       = 0x000011;
    public final static int MT_FACE_ENABLE_RACE         = 0x000021;
    public final static int MT_FACE_ENABLE_GLASSES      = 0x000041;
    public final static int MT_FACE_ENABLE_BEAUTY       = 0x000081;
    public final static int MT_FACE_ENABLE_EYELID       = 0x000101;
    public final static int MT_FACE_ENABLE_MUSTACHE     = 0x000201;
    public final static int MT_FACE_ENABLE_EAR          = 0x000401;
    public final static int MT_FACE_ENABLE_EMOTION      = 0x000801;
    public final static int MT_FACE_ENABLE_NECK         = 0x001001;
    public final static int MT_FACE_ENABLE_CHEEK        = 0x002001;
    public final static int MT_FACE_ENABLE_JAW          = 0x004001;
    public final static int MT_FACE_ENABLE_LIPS         = 0x008001;
    public static final int MT_FACE_ENABLE_PART         = 0x020001;
    public static final int MT_FACE_ENABLE_PRINT_TIME   = 0x040001;
    public static final int MT_FACE_ENABLE_FR           = 0x010005;
    public static final int MT_FACE_ENABLE_ACTION       = 0x080005;
    /**
     * As an int this is -1 with every bit set, so it switches on each flag above.
     */
    public final static int MT_FACE_ENABLE_ALL          = 0xffffffff;

    // set face detector mode, see FaceDetectorMode
    public int mode;

    // set detect options, see OptionParas
    // free to sets any options using "|" operators, like (option = MTFaceOption.MT_FACE_ENABLE_FACE | MTFaceOption.MT_FACE_ENABLE_AGE)
    public int option;

    public MTFaceOption() {
        mode = FaceDetectorMode.IMAGE_FD_FA;
        option = MT_FACE_ENABLE_NONE;

        // The field initialiser has already set the handle to 0, so every new object creates its
        // own native instance here.
        if (mNativeInstance == 0) {
            mNativeInstance = nativeCreateInstance();
        }
    }

    @Override
    public int detectorType() {
        return 0;
    }

    @Override
    public long getNativeInstance() {
        return mNativeInstance;
    }

    @Override
    public void syncOption() {
        nativeSetMode(mNativeInstance, mode);
        nativeSetOption(mNativeInstance, option);
    }

    @Override
    public void clearOption() {
        // mode is left unchanged; only the option bits are reset.
        option = MT_FACE_ENABLE_NONE;
        nativeClearOption(mNativeInstance);
    }

    @Override
    protected void finalize() throws Throwable {
        // Runs when the garbage collector finalises the object; the handle is not zeroed
        // afterwards, so nothing may use it after this.
        try {
            nativeDestroyInstance(mNativeInstance);
        } finally {
            super.finalize();
        }
    }

    public static class FaceDetectorMode {
        public static final int IMAGE_FD            = 0;
        public static final int IMAGE_FA            = 1;
        public static final int IMAGE_FD_FA         = 2;
        public static final int VIDEO_FA_FAST       = 3;
        public static final int VIDEO_FA_NORMAL     = 4;
        public static final int VIDEO_FA_ACCURATE   = 5;
        public static final int VIDEO_FD_FA_FAST    = 6;
        public static final int VIDEO_FD_FA_NORMAL  = 7;
        public static final int VIDEO_FD_FA_ACCURATE = 8;
    }

    /**
     * Options supported by Face Detector.
     *
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OptionParas {}

    /**
     * These static natives take the handle explicitly; each instance method passes
     * mNativeInstance.
     */
    private static native long nativeCreateInstance();
    private static native void nativeDestroyInstance(long instance);
    private static native void nativeClearOption(long instance);
    private static native void nativeSetMode(long nInstance, int mode);
    private static native void nativeSetOption(long nInstance, int option);
}
