package com.elrovio.beautymain.opengl;

/**
 * One touch on a GL view, in view pixels and in GL coordinates (-1..1, y up).
 */
public class TouchEventInfo {

    private final float viewX;
    private final float viewY;
    private final float glX;
    private final float glY;

    public TouchEventInfo(float viewX, float viewY, int viewWidth, int viewHeight) {
        this.viewX = viewX;
        this.viewY = viewY;
        this.glX = viewWidth > 0 ? viewX / viewWidth * 2f - 1f : 0f;
        this.glY = viewHeight > 0 ? 1f - viewY / viewHeight * 2f : 0f;
    }

    public float getViewX() {
        return viewX;
    }

    public float getViewY() {
        return viewY;
    }

    public float getGlX() {
        return glX;
    }

    public float getGlY() {
        return glY;
    }
}
