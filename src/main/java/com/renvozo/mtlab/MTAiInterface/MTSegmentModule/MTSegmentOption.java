/*
 * Configures the segmentation engine through a native instance created in the constructor and
 * destroyed in finalize. Two public fields, mode for the compute type and option for the bitmask
 * of requested masks, are kept on the Java side and pushed to native code only by syncOption, mode
 * first. clearOption clears only the native state and leaves both fields unchanged, so calling
 * syncOption afterwards sends the same values again.
 */
package com.renvozo.mtlab.MTAiInterface.MTSegmentModule;

import com.renvozo.mtlab.MTAiInterface.common.MTAiEngineOption;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MTSegmentOption extends MTAiEngineOption {

    /**
     * detect model.
     */
    public static final int COMPUTE_TYPE_CPU                                 = 0;
    public static final int COMPUTE_TYPE_GPU                                 = 1;
    public static final int COMPUTE_TYPE_GPU_SP                              = 2;

    /**
     * Whether to enable the engine and the result data to obtain.
     */

    public static final int MT_SEGMENT_ENABLE_NONE                           = 0; //disabled
    /**
     * Each enable flag takes its own bit, so requests combine with bitwise OR; for example HAIR |
     * SKY is 4 | 16 = 20, and each MTSegmentResult field comment carries the same number as its
     * flag.
     */
    public static final int MT_SEGMENT_ENABLE_HALF_BODY                      = 1 << 0; // 半身
    public static final int MT_SEGMENT_ENABLE_WHOLE_BODY                     = 1 << 1; // 全身
    public static final int MT_SEGMENT_ENABLE_HAIR                           = 1 << 2; //头发
    public static final int MT_SEGMENT_ENABLE_SKIN                           = 1 << 3; //皮肤
    public static final int MT_SEGMENT_ENABLE_SKY                            = 1 << 4; //天空
    public static final int MT_SEGMENT_ENABLE_CW                             = 1 << 5; //去美白
    public static final int MT_SEGMENT_ENABLE_FACECONTOURSKIN                = 1 << 6; //人脸范围皮肤置信度
    public static final int MT_SEGMENT_ENABLE_FACECONTOURBACKGROUD           = 1 << 7; //人脸范围背景置信度
    /**
     * This bit and FACEINFO select output behaviour rather than a mask of their own, so
     * MTSegmentResult has no field for 256 or 512.
     */
    public static final int MT_SEGMENT_ENABLE_OUTPUTMASK_SOURCESIZE          = 1 << 8; //半身seg，输出遮罩大小与原图大小一致
    public static final int MT_SEGMENT_ENABLE_FACEINFO                       = 1 << 9; // 修图五官检测
    public static final int MT_SEGMENT_ENABLE_FACIAL_BACKGROUND              = 1 << 10;// 五官分割：背景
    public static final int MT_SEGMENT_ENABLE_FACIAL_FACESKIN                = 1 << 11;// 五官分割：肤色
    public static final int MT_SEGMENT_ENABLE_FACIAL_BROW                    = 1 << 12;// 五官分割：眉毛
    public static final int MT_SEGMENT_ENABLE_FACIAL_EYE                     = 1 << 13;// 五官分割：眼睛
    public static final int MT_SEGMENT_ENABLE_FACIAL_NOSE                    = 1 << 14;// 五官分割：鼻子
    public static final int MT_SEGMENT_ENABLE_FACIAL_LIP                     = 1 << 15;// 五官分割：嘴唇
    public static final int MT_SEGMENT_ENABLE_FACIAL_TEETH                   = 1 << 16;// 五官分割：牙齿
    public static final int MT_SEGMENT_ENABLE_FACIAL_PUPILLA                 = 1 << 17;// 五官分割：瞳孔
    public static final int MT_SEGMENT_ENABLE_FACIAL_GLASSES                 = 1 << 18;// 五官分割：眼镜
    public static final int MT_SEGMENT_ENABLE_FACIAL_BEARD                   = 1 << 19;// 五官分割：胡子
    /**
     * -1 sets all 32 bits, so it turns on every flag above at once.
     */
    public static final int MT_SEGMENT_ENABLE_ALL                            = -1;     // 人体、头发、天空、人像美白、皮肤置信度、人脸范围全景、背景置信度、五官、人像美白、全部遮罩为原图大小


    @Retention(RetentionPolicy.SOURCE)
    public @interface OptionParas {}


    /**
     * Like OptionParas, a source-retained marker with no value list, so nothing checks that mode
     * holds one of the three compute types.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ComputeType {}

    /**
     *  Native instance
     */
    private long mNativeInstance = 0;

    /**
     * config
     */
    public @ComputeType int mode    = COMPUTE_TYPE_CPU;
    public @OptionParas int option  = MT_SEGMENT_ENABLE_NONE;


    public MTSegmentOption() {
        // The field initializer has already run, so this test passes and each option object gets
        // its own native instance.
        if (0 == mNativeInstance) {
            mNativeInstance = nativeCreateInstance();
        }
    }

    @Override
    public int detectorType() {
        return 4;
    }
    @Override
    public long getNativeInstance() {
        return mNativeInstance;
    }

    /**
     * Synchronize data to the algorithm
     */
    @Override
    public void syncOption() {
        nativeSetMode(mNativeInstance, mode);
        nativeSetOption(mNativeInstance, option);
    }


    /**
     * clear the options.
     */
    @Override
    public void clearOption() {
        nativeClearOption(mNativeInstance);
    }


    // NativeCode
    private static native long nativeCreateInstance();
    private static native void nativeDestroyInstance(long instance);
    private static native void nativeSetMode(long instance, int mode);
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
