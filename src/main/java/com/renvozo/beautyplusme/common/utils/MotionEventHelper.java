package com.renvozo.beautyplusme.common.utils;

import android.graphics.PointF;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;

/**
 * 多点触屏功能的工具类
 */
public class MotionEventHelper {

    /**
     * These values equal the matching MotionEvent action codes.
     */
    public final static int ACTION_DOWN = 0;
    public final static int ACTION_UP = 1;
    public final static int ACTION_MOVE = 2;
    public final static int ACTION_POINTER_DOWN = 5;
    public final static int ACTION_POINTER_UP = 6;

    /**
     * Mask 0xFF00 with shift 8 takes the pointer index from bits 8 to 15 of getAction().
     */
    public final static int ACTION_POINTER_INDEX_MASK;
    public final static int ACTION_POINTER_INDEX_SHIFT;

    private MotionEvent event = null;
    private int sdkVersion;

    static {
        try {
            int runtimeSdkVersion = Build.VERSION.SDK_INT;
        } catch (Exception e) {
            Log.v("MotionEventUtil", "Exception is: " + e.toString());
        }

        ACTION_POINTER_INDEX_MASK = 65280;
        ACTION_POINTER_INDEX_SHIFT = 8;
    }

    public MotionEventHelper(MotionEvent event) {
        this.event = event;
        try {
            this.sdkVersion = Build.VERSION.SDK_INT;
        } catch (Exception e) {
            Log.v("MotionEventUtil", "Exception is: " + e.toString());
            // If the SDK level cannot be read, 4 is assumed, which routes every getter below to
            // its single-pointer branch.
            this.sdkVersion = 4;
        }
    }

    /**
     * Example: the raw action 0x0105 gives masked action 5 (POINTER_DOWN) here and action index 1
     * from getActionIndex.
     */
    public final int getActionMasked() {
        if (this.sdkVersion > 7) {
            return this.event.getActionMasked();
        } else if (this.sdkVersion > 4) {
            return (this.event.getAction() & 0x000000FF);
        } else {
            return this.event.getAction();
        }
    }

    /**
     * At SDK 4 and below, only one pointer is reported: its id is 0 and the count is 1.
     */
    public final int getPointerId(int pointerIndex) {
        if (this.sdkVersion > 4) {
            return this.event.getPointerId(pointerIndex);
        } else {
            return 0;
        }

    }

    public final int getActionIndex() {
        if (this.sdkVersion > 7) {
            return this.event.getActionIndex();
        } else if (this.sdkVersion > 4) {
            return (this.event.getAction() & ACTION_POINTER_INDEX_MASK) >>> ACTION_POINTER_INDEX_SHIFT;
        } else {
            return 0;
        }
    }

    /**
     * At SDK 4 and below, pointerIndex is ignored and the single pointer's position is returned.
     */
    public final PointF getPointerPosition(int pointerIndex) {
        if (this.sdkVersion > 4) {
            return new PointF(this.event.getX(pointerIndex), this.event.getY(pointerIndex));
        } else {
            return new PointF(this.event.getX(), this.event.getY());
        }
    }

    public final int getPointerCount() {
        if (this.sdkVersion > 4) {
            return this.event.getPointerCount();
        } else {
            return 1;
        }
    }

    public final PointF getFirstPointerPosition() {
        return this.getPointerPosition(0);
    }
}
