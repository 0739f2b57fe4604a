package com.elrovio.camera.util;

/**
 * A range from one value to another, read at a fraction: calculate(0) is the start, calculate(1)
 * the end.
 */
public class XAnimatorCaculateValuer {

    private float from;
    private float to;

    public XAnimatorCaculateValuer() {
    }

    public XAnimatorCaculateValuer(float from, float to) {
        setRange(from, to);
    }

    public void setRange(float from, float to) {
        this.from = from;
        this.to = to;
    }

    public float calculate(float fraction) {
        return from + (to - from) * fraction;
    }

    public float calculateValue(float fraction) {
        return calculate(fraction);
    }
}
