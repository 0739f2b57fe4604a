package com.elrovio.widget;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * Smooth scroller that brings the target item to the start of the list, at a speed (ms per inch)
 * shared by all scrollers.
 */
public abstract class PositionSmoothScroller extends LinearSmoothScroller {

    private static float speedPerInch = 25f;

    public PositionSmoothScroller(Context context) {
        super(context);
    }

    public static void setSpeedPerInch(float speed) {
        speedPerInch = speed;
    }

    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        return speedPerInch / displayMetrics.densityDpi;
    }

    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }

    @Override
    protected int getHorizontalSnapPreference() {
        return SNAP_TO_START;
    }
}
