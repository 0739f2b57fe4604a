/*
 * Holds one effect image's bitmap with its top-left position, a center point, a running scale and
 * the scale bounds it was created with. The center is derived once in the constructor and
 * afterwards moves only through translate, while setX and setY change the corner alone, so the two
 * can drift apart.
 */
package com.renvozo.beautyplusme.beautify.taller;

import android.graphics.Bitmap;

/**
 * 记录处理的图像 动态数据
 *
 */

public class EffectImage {
    private Bitmap bitmap;
    private float x;
    private float y;

    private float centerX;
    private float centerY;

    private float scale = 1;
    private float maxScale = IndividualEffect.DEFAULT_MAX_SCALE;
    private float minScale = IndividualEffect.DEFAULT_MIN_SCALE;
    private boolean adjustable = true;

    public EffectImage(Bitmap bitmap, float x, float y, float maxScale, float minScale, boolean adjustable) {
        this.x = x;
        this.y = y;

        this.bitmap = bitmap;
        // The center is the corner plus half the bitmap size: a 200x100 bitmap placed at (10, 20)
        // gets center (110, 70).
        this.centerX = this.x + bitmap.getWidth() * 0.5f;
        this.centerY = this.y + bitmap.getHeight() * 0.5f;

        this.maxScale = maxScale;
        this.minScale = minScale;
        this.adjustable = adjustable;
    }

    public float getCenterX() {
        return centerX;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void translate(float x, float y) {
        centerX += x;
        centerY += y;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public float getCenterY() {
        return centerY;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public float getX() {
        return x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getMaxScale() {
        return maxScale;
    }

    /**
     * Compounds the factor into the running scale, so 2 then 0.5 returns to 1; maxScale and
     * minScale are not consulted here.
     */
    public void scaleBy(float scaleFactor) {
        this.scale *= scaleFactor;
    }

    public float getMinScale() {
        return minScale;
    }

    public float getScale() {
        return scale;
    }

    public float getY() {
        return y;
    }

    public boolean isAdjustable() {
        return adjustable;
    }

}
