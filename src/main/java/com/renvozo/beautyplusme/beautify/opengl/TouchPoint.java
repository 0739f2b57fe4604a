package com.renvozo.beautyplusme.beautify.opengl;

/**
 * getRawX/getRawY return the first two constructor arguments and getNormalizedX/getNormalizedY the
 * last two, so with GestureListener's calls raw is view pixels and normalized is the scale- and
 * translation-adjusted value.
 */
public class TouchPoint {
    private float normalizedX;
    private float normalizedY;
    private float imageX;
    private float imageY;
    private float rawX;
    private float rawY;

    public TouchPoint(float nx, float ny, float imageX, float imageY, float rawX, float rawY) {
        this.normalizedX = nx;
        this.normalizedY = ny;
        this.imageX = imageX;
        this.imageY = imageY;
        this.rawX = rawX;
        this.rawY = rawY;
    }

    public float getNormalizedX() {
        return rawX;
    }

    public void setNormalizedX(float normalizedX) {
        this.rawX = normalizedX;
    }

    public float getNormalizedY() {
        return rawY;
    }

    public void setNormalizedY(float normalizedY) {
        this.rawY = normalizedY;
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
        return normalizedX;
    }

    public void setRawX(float rawX) {
        this.normalizedX = rawX;
    }

    public float getRawY() {
        return normalizedY;
    }

    public void setRawY(float rawY) {
        this.normalizedY = rawY;
    }
}
