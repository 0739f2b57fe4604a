/*
 * Accessors over a native part-control object, addressed by the inherited nativeInstance handle,
 * plus one setter for hair midpoints. Each method passes the handle to an instance native method
 * and returns its result. getRectangle turns a native left, top, width, height array into a RectF.
 * getMakeupInfoWaterMark combines rectangle, path and operation into one WaterMarkDescriptor. The
 * nested classes hold int constant sets for eye shadow kind, makeup part kind and watermark
 * placement, each with a source-retention annotation that marks ints drawn from that set.
 */
package com.renvozo.mtlab.arkernelinterface.core.PartControl;

import android.graphics.RectF;

import com.renvozo.mtlab.arkernelinterface.core.ARKernelPartControlInterfaceJNI;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ARKernelStaticPartControlInterfaceJNI extends ARKernelPartControlInterfaceJNI {

    /**
     * The handle goes to the superclass constructor; every method here passes the inherited
     * nativeInstance to native code.
     */
    public ARKernelStaticPartControlInterfaceJNI(long instance) {
        super(instance);
    }

    public int getEyeShadowType() {
        return nativeGetEyeShadowType(nativeInstance);
    }

    public float[] getHairMidPoints() {
        return nativeGetHairMidPoints(nativeInstance);
    }

    public boolean getIsGlobalFilter() {
        return nativeGetIsGlobalFilter(nativeInstance);
    }

    /**
     * Returns a MUTypeEnum value, for example kMU_EYE (3) for an eye part or kMU_UNDEFINED (-1).
     */
    @MUTypeEnum.ConstantEnum
    public int getMUType() {
        return nativeGetMUType(nativeInstance);
    }

    /**
     * Makes three separate native calls. WaterMarkDescriptor is an inner class, so each descriptor
     * is created with this object as its enclosing instance.
     */
    public WaterMarkDescriptor getMakeupInfoWaterMark() {
        WaterMarkDescriptor mark = new WaterMarkDescriptor();
        mark.rect = getRectangle();
        mark.filePath = getPath();
        mark.location = getOperation();
        return mark;
    }

    /**
     * Returns a WaterMarkLocation value, which getMakeupInfoWaterMark stores as location.
     */
    @WaterMarkLocation.ConstantEnum
    public int getOperation() {
        return nativeGetOperation(nativeInstance);
    }

    public String getPath() {
        return nativeGetPath(nativeInstance);
    }

    /**
     * Reads four floats as left, top, width, height; for example {10, 20, 100, 50} becomes
     * RectF(10, 20, 110, 70). The native array must have at least four elements.
     */
    public RectF getRectangle() {
        float[] value = nativeGetRectangle(nativeInstance);
        return new RectF(value[0], value[1], value[0] + value[2], value[1] + value[3]);
    }

    /**
     * Returns native's boolean for the update; the points array is passed as is.
     */
    public boolean setHairMidPoints(float[] points) {
        return nativeSetHairMidPoints(nativeInstance, points);
    }

    private native int nativeGetEyeShadowType(long handle);

    private native float[] nativeGetHairMidPoints(long handle);

    private native boolean nativeGetIsGlobalFilter(long handle);

    private native int nativeGetMUType(long handle);

    private native int nativeGetOperation(long handle);

    private native String nativeGetPath(long handle);

    private native float[] nativeGetRectangle(long handle);

    private native boolean nativeSetHairMidPoints(long handle, float[] points);

    /**
     * Eye shadow kinds; kEyeShadowSequins (3) lies between second (2) and third (4), so the
     * numbers do not follow the ordinal names.
     */
    public static class EyeShadowType {
        public static final int kEyeShadowFirst = 1;
        public static final int kEyeShadowFourth = 5;
        public static final int kEyeShadowNone = 0;
        public static final int kEyeShadowSecond = 2;
        public static final int kEyeShadowSequins = 3;
        public static final int kEyeShadowThird = 4;

        /**
         * The annotation has source retention, so it marks ints for tools and is absent at
         * runtime.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface ConstantEnum {
        }
    }

    /**
     * Part kinds run from 0 to 12; kMU_COUNT (13) equals that count, and kMU_UNDEFINED (-1) lies
     * outside the range.
     */
    public static class MUTypeEnum {
        public static final int kMU_ACCESSORIES = 5;
        public static final int kMU_CHEEK = 4;
        public static final int kMU_COMMON = 0;
        public static final int kMU_COUNT = 13;
        public static final int kMU_EYE = 3;
        public static final int kMU_EYEBROW = 2;
        public static final int kMU_HAIR = 6;
        public static final int kMU_LIFT = 9;
        public static final int kMU_LOGO_ML = 12;
        public static final int kMU_LOGO_PREVIEW = 10;
        public static final int kMU_LOGO_PREVIEW_MASK = 11;
        public static final int kMU_MOUTH = 1;
        public static final int kMU_NOSE = 7;
        public static final int kMU_OTHER = 8;
        public static final int kMU_UNDEFINED = -1;

        @Retention(RetentionPolicy.SOURCE)
        public @interface ConstantEnum {
        }
    }

    /**
     * Not static, so each instance needs an outer ARKernelStaticPartControlInterfaceJNI; filePath
     * and rect stay null until assigned.
     */
    public class WaterMarkDescriptor {
        public String filePath = null;
        public int location;
        public RectF rect = null;
    }

    /**
     * Placement codes: 0 normal, 1 to 6 the corners and middle edges, 7 and 8 overspread, 9 to 12
     * center variants, and -1 for error.
     */
    public static class WaterMarkLocation {
        public static final int kWaterMark_ALIGN_IN_CENTER = 9;
        public static final int kWaterMark_ALIGN_LEFT_BOTTOM = 3;
        public static final int kWaterMark_ALIGN_LEFT_TOP = 1;
        public static final int kWaterMark_ALIGN_MIDDLE_BOTTOM = 6;
        public static final int kWaterMark_ALIGN_MIDDLE_TOP = 5;
        public static final int kWaterMark_ALIGN_OUT_CENTER = 10;
        public static final int kWaterMark_ALIGN_RIGHT_BOTTOM = 4;
        public static final int kWaterMark_ALIGN_RIGHT_TOP = 2;
        public static final int kWaterMark_ERROR = -1;
        public static final int kWaterMark_NORMAL = 0;
        public static final int kWaterMark_OVERSPREAD = 7;
        public static final int kWaterMark_OVERSPREAD_ROTATE = 8;
        public static final int kWaterMark_SELF_TEST_ALIGN_IN_CENTER = 11;
        public static final int kWaterMark_SELF_TEST_ALIGN_OUT_CENTER = 12;

        @Retention(RetentionPolicy.SOURCE)
        public @interface ConstantEnum {
        }
    }
}
