package com.renvozo.libmtsns.framwork.util;

import android.graphics.Bitmap;

import com.renvozo.libmtsns.framwork.core.PhotoItem;

import java.util.List;

/**
 * Checks on what is about to be shared.
 */
public class SnsUtils {

    public static boolean isValidBitmap(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    public static boolean isValidPhoto(PhotoItem item) {
        return item != null && (isValidBitmap(item.bitmap) || item.imageUrl != null);
    }

    /** True when at least one photo of the list can be shared. */
    public static boolean isValidPhotos(List<PhotoItem> photos) {
        if (photos != null) {
            for (PhotoItem item : photos) {
                if (isValidPhoto(item)) {
                    return true;
                }
            }
        }
        return false;
    }
}
