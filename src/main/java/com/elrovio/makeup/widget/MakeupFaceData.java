/*
 * Holds per-face state for the makeup face picker: the face rectangle, its index, touch and
 * selection flags, and an on/off map keyed by feature type. The constructor switches every feature
 * type on and guarantees a non-null rectangle. The picker view later reads and flips the touch and
 * selection flags.
 */
package com.elrovio.makeup.widget;

import android.graphics.RectF;
import android.util.SparseArray;

import java.io.Serializable;

public class MakeupFaceData implements Serializable, Cloneable {


    /**
     * Feature type keys run from 1 to 5; FEATURE_TYPE_SUM is one past the last and serves as an
     * exclusive loop bound.
     */
    public static final int FEATURE_TYPE_EYEBLOW = 1;
    public static final int FEATURE_TYPE_EYE = 2;
    public static final int FEATURE_TYPE_CHEEK = 3;
    public static final int FEATURE_TYPE_MOUTH = 4;
    public static final int FEATURE_TYPE_EYE_NOPUPI = 5;
    public static final int FEATURE_TYPE_SUM = FEATURE_TYPE_EYE_NOPUPI + 1;


    /**
     * Stays -1 until setIndex assigns the face's index.
     */
    private int mIndex = -1;
    private boolean mIsTouched;
    private boolean mIsSelected;
    private RectF mFaceRect;
    private int mMakeupId;

    /**
     * Keyed by feature type, and the constructor fills it with true for types 1 to 5.
     */
    private SparseArray<Boolean> mPartFeatureOnOff = new SparseArray<>();

    private SparseArray<Integer> mEffectAlphas;


    public RectF getFaceRect() {
        return mFaceRect;
    }

    public int getIndex() {
        return mIndex;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public boolean isTouched() {
        return mIsTouched;
    }

    public void setFaceRect(RectF faceRect) {
        mFaceRect = faceRect;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public void setIsSelected(boolean selected) {
        mIsSelected = selected;
    }

    public void setIsTouched(boolean touched) {
        mIsTouched = touched;
    }

    public MakeupFaceData() {
        this(null);
    }

    public MakeupFaceData(RectF faceRect) {

        // Starts at 1 because feature types begin at 1.
        for (int i = 1; i < MakeupFaceData.FEATURE_TYPE_SUM; i++) {
            mPartFeatureOnOff.put(i, true);

        }


        // A null rectangle is replaced by an empty RectF, so getFaceRect is non-null unless
        // setFaceRect(null) is called later.
        if (faceRect == null) {
            this.mFaceRect = new RectF();
        } else {
            this.mFaceRect = faceRect;
        }
    }
}
