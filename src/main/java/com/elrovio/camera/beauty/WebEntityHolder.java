package com.elrovio.camera.beauty;

import android.graphics.Bitmap;

import com.renvozo.library.util.bitmap.BitmapChecker;

/**
 * Carries a picture's web campaign entity from the editor to its share page, with the picture's
 * thumbnail.
 */
public class WebEntityHolder {

    private Bitmap thumbnail;

    /**
     * A holder with a thumbnail whose longer side is at most size px; null without a usable
     * picture.
     */
    public static WebEntityHolder create(Bitmap bitmap, int size) {
        if (!BitmapChecker.isAvailable(bitmap) || size <= 0) {
            return null;
        }
        WebEntityHolder holder = new WebEntityHolder();
        float scale = Math.min(1f, size * 1f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        holder.thumbnail = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        return holder;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }
}
