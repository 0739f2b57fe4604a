package com.renvozo.beautyplusme.flipped.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * The card photo as CardImageView holds it: a bitmap drawable, filtered when scaled.
 */
class CardBitmapDrawable extends BitmapDrawable {

    CardBitmapDrawable(Bitmap bitmap) {
        super(bitmap);
        setFilterBitmap(true);
    }
}
