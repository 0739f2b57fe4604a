package com.renvozo.beautyplusme.beautify.taller;

import android.graphics.Bitmap;

/**
 * Scales an image to fit inside a box, keeping its aspect ratio.
 */
class BitmapScaler {

    /**
     * The largest copy of image that fits width x height; with recycle the source is freed when a
     * new bitmap was made.
     */
    static Bitmap scale(Bitmap image, int width, int height, boolean recycle) {
        if (image == null || width <= 0 || height <= 0) {
            return image;
        }
        float k = Math.min(width / (float) image.getWidth(), height / (float) image.getHeight());
        Bitmap scaled = Bitmap.createScaledBitmap(image, Math.max(1, Math.round(image.getWidth() * k)),
                Math.max(1, Math.round(image.getHeight() * k)), true);
        if (recycle && scaled != image) {
            image.recycle();
        }
        return scaled;
    }
}
