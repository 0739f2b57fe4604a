package com.renvozo.beautyplusme.beautify.taller;

import android.graphics.Rect;

/**
 * One slice of a linear stretch. Its length along the stretch direction grows by
 * position x ratio pixels; a slice with ratio 0 keeps its size.
 */
public class StretchRect {
    private final int stretchType;
    private float ratio;
    private final Rect sliceRect = new Rect();

    public StretchRect(int stretchType, float ratio) {
        this.stretchType = stretchType;
        this.ratio = ratio;
    }

    public void setSliceRect(Rect rect) {
        sliceRect.set(rect);
    }

    public Rect getEntireRect() {
        return new Rect(sliceRect);
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public int getLengthDelta(float position) {
        return (int) (position * ratio);
    }

    /**
     * The position at which this slice has grown by length pixels; 0 for a fixed slice.
     */
    public float getPositionFor(int length) {
        return ratio == 0 ? 0 : length / ratio;
    }

    /**
     * The slice grown by the position's delta along the stretch direction, from its left or top.
     */
    public Rect getScaledRect(float position) {
        Rect scaled = new Rect(sliceRect);
        int delta = getLengthDelta(position);
        if (stretchType == EffectLinearStretch.StretchType.VERTICAL) {
            scaled.bottom += delta;
        } else {
            scaled.right += delta;
        }
        return scaled;
    }
}
