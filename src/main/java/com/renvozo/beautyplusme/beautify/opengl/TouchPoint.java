/*
 * Holds one touch position in three forms as mutable float pairs (raw view pixels, image and
 * normalized), with no conversion logic of its own.
 */
package com.renvozo.beautyplusme.beautify.opengl;

public class TouchPoint {
    private float rawX;
    private float rawY;
    private float imageX;
    private float imageY;
    private float normalizedX;
    private float normalizedY;

    /**
     * GestureListener passes the view-normalized position as imageX/imageY and the position with
     * translation and scale removed as normalizedX/normalizedY.
     */
    public TouchPoint(float rawX, float rawY, float imageX, float imageY, float normalizedX, float normalizedY) {
        this.rawX = rawX;
        this.rawY = rawY;
        this.imageX = imageX;
        this.imageY = imageY;
        this.normalizedX = normalizedX;
        this.normalizedY = normalizedY;
    }

    public float getNormalizedX() {
        return normalizedX;
    }

    public void setNormalizedX(float normalizedX) {
        this.normalizedX = normalizedX;
    }

    public float getNormalizedY() {
        return normalizedY;
    }

    public void setNormalizedY(float normalizedY) {
        this.normalizedY = normalizedY;
    }

    public float getImageX() {
        return imageX;
    }

    public void setImageX(float imageX) {
        this.imageX = imageX;
    }

    public float getImageY() {
        return imageY;
    }

    public void setImageY(float imageY) {
        this.imageY = imageY;
    }

    public float getRawX() {
        return rawX;
    }

    public void setRawX(float rawX) {
        this.rawX = rawX;
    }

    public float getRawY() {
        return rawY;
    }

    public void setRawY(float rawY) {
        this.rawY = rawY;
    }
}
