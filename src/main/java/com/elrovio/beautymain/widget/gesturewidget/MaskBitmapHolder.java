package com.elrovio.beautymain.widget.gesturewidget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

/**
 * The mask a brush paints, the size of the picture: made when first needed, cleared or replaced
 * as a whole.
 */
public class MaskBitmapHolder {

    private int width;
    private int height;
    private Bitmap bitmap;
    private Canvas canvas;

    /** The picture's size; a mask of another size is dropped. */
    public void setSize(int width, int height) {
        if (width != this.width || height != this.height) {
            this.width = width;
            this.height = height;
            bitmap = null;
            canvas = null;
        }
    }

    public void resize(int width, int height) {
        setSize(width, height);
        prepare();
    }

    /** Makes the (transparent) mask when there is none yet and the size is known. */
    public void prepare() {
        if (bitmap == null && width > 0 && height > 0) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
        }
    }

    public void setBitmap(Bitmap mask) {
        if (mask == null) {
            bitmap = null;
            canvas = null;
            return;
        }
        bitmap = mask.isMutable() ? mask : mask.copy(Bitmap.Config.ARGB_8888, true);
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        canvas = new Canvas(bitmap);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** A canvas over the mask, or null while there is no mask. */
    public Canvas getCanvas() {
        return canvas;
    }

    public void clear() {
        if (bitmap != null) {
            bitmap.eraseColor(Color.TRANSPARENT);
        }
    }
}
