package com.renvozo.beautyplusme.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.SeekBar;

/**
 * A seek bar shown upright. Inside a wrapper layout (com.elrovio.widget.VerticalSeekBarWrapper)
 * the wrapper turns and places it; the turn is 270 degrees, so the maximum is at the top.
 */
public class VerticalSeekBar extends SeekBar {

    public static final int ROTATION_ANGLE_CW_90 = 90;
    public static final int ROTATION_ANGLE_CW_270 = 270;

    private int rotationAngle = ROTATION_ANGLE_CW_270;

    public VerticalSeekBar(Context context) {
        this(context, null);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The wrapper rotates this view (instead of the bar drawing itself turned). */
    public boolean isRotatedByView() {
        return true;
    }

    public int getRotationAngle() {
        return rotationAngle;
    }

    public void setRotationAngle(int angle) {
        if (angle != ROTATION_ANGLE_CW_90 && angle != ROTATION_ANGLE_CW_270) {
            throw new IllegalArgumentException("Invalid angle specified :" + angle);
        }
        if (rotationAngle != angle) {
            rotationAngle = angle;
            ViewParent parent = getParent();
            if (parent != null) {
                requestLayout();
            }
        }
    }
}
