/*
 * Rebuilds FilterBean instances from a Parcel through FilterBean's protected constructor and
 * allocates typed arrays, serving as FilterBean.CREATOR.
 */
package com.renvozo.beautyplusme.filter.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * FilterBean Creator
 */
final class FilterBeanCreator implements Parcelable.Creator<FilterBean> {
    @Override
    public FilterBean createFromParcel(Parcel source) {
        return new FilterBean(source);
    }

    @Override
    public FilterBean[] newArray(int size) {
        return new FilterBean[size];
    }
}
