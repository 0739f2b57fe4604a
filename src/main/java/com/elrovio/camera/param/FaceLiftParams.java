/*
 * Holds face-lift values keyed by int in a SparseArray and carries them between components as a
 * Parcelable. The array is created on the first putValue with capacity 12. A null array and an
 * empty one both count as empty.
 */
package com.elrovio.camera.param;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamType;

public final class FaceLiftParams implements Parcelable {

    public static final Creator<FaceLiftParams> CREATOR = new Creator<FaceLiftParams>() {
        @Override
        public FaceLiftParams createFromParcel(Parcel source) {
            return new FaceLiftParams(source);
        }

        @Override
        public FaceLiftParams[] newArray(int size) {
            return new FaceLiftParams[size];
        }
    };

    private SparseArray<Float> values;

    public FaceLiftParams() {
        super();
    }

    public boolean isEmpty() {
        return values == null || values.size() == 0;
    }

    public int getValueCount() {
        return values != null ? values.size() : 0;
    }

    /**
     * Returns the live array, not a copy, so changes made through it alter this object.
     */
    public SparseArray<Float> getValues() {
        return values;
    }

    public void setValues(SparseArray<Float> values) {
        this.values = values;
    }

    public void putValue(int key, float value) {
        if (values == null) {
            values = new SparseArray<>(12);
        }
        values.put(key, value);
    }

    /**
     * Null when no array exists yet or the key is absent, so callers must check before unboxing.
     */
    public Float getValue(int key) {
        if (values != null) {
            return values.get(key);
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSparseArray(values);
    }

    public FaceLiftParams(Parcel source) {
        this.values = source.readSparseArray(ARKernelParamType.ParamFlagEnum.class.getClassLoader());
    }
}
