/*
 * Holds per-frame face detection results in a native object that is created with each instance and
 * freed when the instance is finalized. Every accessor passes that object's handle, usually with a
 * face index, to a static native function, converting between Java types and flat arrays.
 * Landmarks travel as interleaved x,y floats, rectangles as left, top, width and height, and race
 * and gender as integer ids mapped to enums. Callers set the detect size and face count, fill each
 * face slot by index, and read values back the same way.
 */
package com.renvozo.core;

import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.Keep;

/**
 * Rtcamera Top Face Detect Data
 */
@Keep
public class MTRtEffectFaceData {
    /**
     * Created during field initialization, so each Java instance owns one native object from
     * construction until finalize releases it; nativeInstance() exposes the same handle to other
     * native code.
     */
    protected final long nativeInstance = nativeCreate();

    public enum RtEffectRace {
        /**
         * The ids, not the ordinals, are what setRace sends and getRace maps back, so
         * UNDEFINE_SKIN_RACE is -1 rather than 0.
         */
        UNDEFINE_SKIN_RACE(-1), BLACK_SKIN_RACE(0), WHITE_SKIN_RACE(1), YELLOW_SKIN_RACE(2);
        public int id;

        RtEffectRace(int id) {
            this.id = id;
        }

        @Override
        public String toString() {
            // Returns the constant name for each of the four ids; the default branch is reached
            // only for an id outside -1 to 2.
            switch (this.id) {
                case -1:
                    return "UNDEFINE_SKIN_RACE";
                case 0:
                    return "BLACK_SKIN_RACE";
                case 1:
                    return "WHITE_SKIN_RACE";
                case 2:
                    return "YELLOW_SKIN_RACE";
                default:
                    return super.toString();
            }
        }
    }

    public enum RtEffectGender {
        /**
         * As with race, setGender sends these ids and getGender maps codes back, so
         * UNDEFINE_GENDER is -1.
         */
        UNDEFINE_GENDER(-1), FEMALE(0), MALE(1);
        public int id;

        RtEffectGender(int id) {
            this.id = id;
        }

        @Override
        public String toString() {
            switch (this.id) {
                case -1:
                    return "UNDEFINE_GENDER";
                case 0:
                    return "FEMALE";
                case 1:
                    return "MALE";
                default:
                    return super.toString();
            }
        }
    }

    /**
     * Type argument shared by the landmark set, visibility and get calls so that they address the
     * same landmark set.
     */
    private static final int LANDMARK_TYPE_2D = 2;

    public void clear() {
        nativeClear(nativeInstance);
    }

    @Override
    protected void finalize() throws Throwable {
        // The finally block makes sure super.finalize runs even when the native release throws.
        try {
            finalizer(nativeInstance);
        } finally {
            super.finalize();
        }
    }

    public void setDetectSize(int detectWidth, int detectHeight) {
        nativeSetDetectSize(nativeInstance, detectWidth, detectHeight);
    }

    /**
     * get face count in this frame picture
     *
     * @return face count in this frame picture
     */
    public int getFaceCount() {
        return nativeGetFaceCount(nativeInstance);
    }

    public void setFaceCount(int faceCount) {
        nativeSetFaceCount(nativeInstance, faceCount);
    }

    /**
     * get face ID of assigned index in this frame picture
     *
     * @param index face index
     * @return face ID of assigned index in this frame picture
     */
    public int getFaceID(int index) {
        return nativeGetFaceID(nativeInstance, index);
    }

    public void setFaceID(int index, int faceID) {
        nativeSetFaceID(nativeInstance, index, faceID);
    }

    public void setRollAngle(int index, float rollAngle) {
        nativeSetRollAngle(nativeInstance, index, rollAngle);
    }

    public void setPitchAngle(int index, float pitchAngle) {
        nativeSetPitchAngle(nativeInstance, index, pitchAngle);
    }

    public void setYawAngle(int index, float yawangle) {
        nativeSetYawAngle(nativeInstance, index, yawangle);
    }

    public int getDetectWidth() {
        return nativeGetDetectWidth(nativeInstance);
    }

    public int getDetectHeight() {
        return nativeGetDetectHeight(nativeInstance);
    }

    public void setFaceLandmark2D(PointF[] landmark2D, int index) {
        // A null or empty array returns without a native call, so landmarks already stored for
        // this face index stay in place.
        if (landmark2D == null || landmark2D.length <= 0) {
            return;
        }
        // Flattens points into interleaved coordinates: points (1,2) and (3,4) become [1, 2, 3,
        // 4].
        float[] fLandmark = new float[landmark2D.length * 2];
        for (int i = 0; i < landmark2D.length; i++) {
            fLandmark[i * 2] = landmark2D[i].x;
            fLandmark[i * 2 + 1] = landmark2D[i].y;
        }
        nativeSetLandmark(nativeInstance, LANDMARK_TYPE_2D, index, fLandmark);
    }

    public void setFaceLandmark2DVisible(float[] visible, int index) {
        // Same early return as for landmarks; the visibility array is passed through unchanged.
        if (visible == null || visible.length <= 0) {
            return;
        }
        nativeSetLandmarkVisible(nativeInstance, LANDMARK_TYPE_2D, index, visible);
    }

    /**
     * get the specified face landmark
     *
     * @param index face index
     * @return PointF type landmark
     */
    public PointF[] getFaceLandmark2D(int index) {
        float[] fLandmark = nativeGetLandmark(nativeInstance, LANDMARK_TYPE_2D, index);
        // A face index with no landmarks yields null, not an empty array.
        if (fLandmark == null || fLandmark.length <= 0) {
            return null;
        }
        // Pairs values back into points; an odd length drops the last value, so 5 floats give 2
        // points.
        PointF[] landmark2D = new PointF[fLandmark.length / 2];
        for (int i = 0; i < fLandmark.length / 2; i++) {
            landmark2D[i] = new PointF(fLandmark[i * 2], fLandmark[i * 2 + 1]);
        }
        return landmark2D;
    }

    public void setFaceRect(int faceIndex, RectF rectF) {
        if (rectF == null) {
            return;
        }
        // Stored as left, top, width and height rather than right and bottom; getFaceRect adds
        // them back.
        float[] faceRect = new float[4];
        faceRect[0] = rectF.left;
        faceRect[1] = rectF.top;
        faceRect[2] = rectF.width();
        faceRect[3] = rectF.height();
        nativeSetFaceRect(nativeInstance, faceIndex, faceRect);
    }

    public RectF getFaceRect(int faceIndex) {
        RectF rectF = null;
        float[] mFaceRect = nativeGetFaceRect(nativeInstance, faceIndex);
        // Only an array of exactly four values is converted: left 10, top 20, width 30, height 40
        // becomes RectF(10, 20, 40, 60); anything else returns null.
        if (mFaceRect != null && mFaceRect.length == 4) {
            rectF = new RectF(mFaceRect[0], mFaceRect[1], mFaceRect[0] + mFaceRect[2], mFaceRect[1] + mFaceRect[3]);
        }
        return rectF;
    }

    public void setAge(int faceIndex, int iAge) {
        nativeSetAge(nativeInstance, faceIndex, iAge);
    }

    /**
     * get the specified face age
     *
     * @param index face index
     * @return face age
     */
    public int getAge(int index) {
        return nativeGetAge(nativeInstance, index);
    }

    public void setRace(int index, RtEffectRace rtEffectRace) {
        nativeSetRace(nativeInstance, index, rtEffectRace.id);
    }

    /**
     * get the specified face race
     *
     * @param index face index
     * @return face race
     */
    public RtEffectRace getRace(int index) {
        int iRace = nativeGetRace(nativeInstance, index);
        RtEffectRace rtEffectRace;
        // Codes 0 to 2 map to their constants; any other code, including -1, becomes
        // UNDEFINE_SKIN_RACE.
        switch (iRace) {
            case 0:
                rtEffectRace = RtEffectRace.BLACK_SKIN_RACE;
                break;
            case 1:
                rtEffectRace = RtEffectRace.WHITE_SKIN_RACE;
                break;
            case 2:
                rtEffectRace = RtEffectRace.YELLOW_SKIN_RACE;
                break;
            default:
                rtEffectRace = RtEffectRace.UNDEFINE_SKIN_RACE;
                break;
        }
        return rtEffectRace;
    }

    public void setGender(int index, RtEffectGender rtEffectGender) {
        nativeSetGender(nativeInstance, index, rtEffectGender.id);
    }

    /**
     * get the specified face gender
     *
     * @param index face index
     * @return face gender
     */
    public RtEffectGender getGender(int index) {
        int iGender = nativeGetGender(nativeInstance, index);
        RtEffectGender rtEffectGender;
        // Codes 0 and 1 map to FEMALE and MALE; any other value becomes UNDEFINE_GENDER.
        switch (iGender) {
            case 0:
                rtEffectGender = RtEffectGender.FEMALE;
                break;
            case 1:
                rtEffectGender = RtEffectGender.MALE;
                break;
            default:
                rtEffectGender = RtEffectGender.UNDEFINE_GENDER;
                break;
        }
        return rtEffectGender;
    }

    public void setHasGlasses(int faceIndex, int iHasGlasses) {
        nativeSetHasGlasses(nativeInstance, faceIndex, iHasGlasses);
    }

    public long nativeInstance() {
        return nativeInstance;
    }

    @Override
    public String toString() {
        // Builds a multi-line summary; every getter here is a separate native call, and
        // getFaceCount is called again on each loop test.
        String str = "";
        str += "\nfaceCount: " + getFaceCount();
        str += "\ndetect image width: " + getDetectWidth() + "; height: " + getDetectHeight();
        for (int i = 0; i < getFaceCount(); i++) {
            str += "\n{";
            PointF[] landmark2D = getFaceLandmark2D(i);
            // Prints the landmark count and only the first point, or null when the face has no
            // landmarks.
            str += "\n  landmarks2D count: " + (landmark2D == null ? 0 : landmark2D.length)
                    + "; landmarks2D: " + (landmark2D == null || landmark2D.length == 0 ? null : landmark2D[0]) + ";";
            // Race and gender print through the enum toString overrides, so unknown codes show as
            // the UNDEFINE names.
            str += "\n  age: " + getAge(i) + "; race: " + getRace(i) + "; Gender: " + getGender(i) + ";";
            str += "\n}" ;
        }
        return str;
    }

    private static native void nativeClear(long nativeObject);

    private static native void nativeSetDetectSize(long nativeObject, int detectWidth, int detectHeight);

    private static native int nativeGetFaceCount(long nativeObject);

    private static native void nativeSetFaceCount(long nativeObject, int faceCount);

    private static native int nativeGetFaceID(long nativeObject, int index);

    private static native void nativeSetFaceID(long nativeObject, int index, int faceID);

    private static native int nativeGetDetectWidth(long nativeObject);

    private static native int nativeGetDetectHeight(long nativeObject);

    private static native void finalizer(long nativeObject);

    /**
     * Allocates the native object; each instance calls it once at construction, and finalizer
     * releases it.
     */
    private static native long nativeCreate();

    private static native void nativeSetPitchAngle(long nativeObject, int index, float pitchAngle);

    private static native void nativeSetRollAngle(long nativeObject, int index, float rollAngle);

    private static native void nativeSetYawAngle(long nativeObject, int index, float yawAngle);

    /**
     * The boolean results of the landmark setters are discarded by their callers.
     */
    private static native boolean nativeSetLandmarkVisible(long nativeObject, int type, int index, float[] landmarkVisible);

    private static native boolean nativeSetLandmark(long nativeObject, int type, int index, float[] landmark);

    private static native float[] nativeGetLandmark(long nativeObject, int type, int index);

    private static native void nativeSetAge(long nativeObject, int index, int age);

    private static native int nativeGetAge(long nativeObject, int index);

    private static native void nativeSetHasGlasses(long nativeObject, int index, int hasGlasses);

    private static native void nativeSetRace(long nativeObject, int index, int race);

    private static native int nativeGetRace(long nativeObject, int index);

    private static native void nativeSetGender(long nativeObject, int index, int gender);

    private static native int nativeGetGender(long nativeObject, int index);

    private static native void nativeSetFaceRect(long nativeObject, int index, float[] rect);

    private static native float[] nativeGetFaceRect(long nativeObject, int index);
}
