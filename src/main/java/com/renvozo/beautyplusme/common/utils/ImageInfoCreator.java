package com.renvozo.beautyplusme.common.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for MediaUtils.ImageInfo. Reading is left to the ImageInfo(Parcel)
 * constructor, which must read fields in the order they were written.
 */
final class ImageInfoCreator implements Parcelable.Creator<MediaUtils.ImageInfo> {
    @Override
    public MediaUtils.ImageInfo createFromParcel(Parcel in) {
        return new MediaUtils.ImageInfo(in);
    }

    @Override
    public MediaUtils.ImageInfo[] newArray(int size) {
        return new MediaUtils.ImageInfo[size];
    }
}
