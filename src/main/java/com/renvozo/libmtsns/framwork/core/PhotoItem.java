package com.renvozo.libmtsns.framwork.core;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * One photo to share: a bitmap, or the address of an image.
 */
public class PhotoItem {
    public Bitmap bitmap;
    public Uri imageUrl;

    public PhotoItem(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public PhotoItem(Uri imageUrl) {
        this.imageUrl = imageUrl;
    }
}
