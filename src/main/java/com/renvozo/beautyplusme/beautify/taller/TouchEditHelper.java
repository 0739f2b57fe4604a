package com.renvozo.beautyplusme.beautify.taller;

import android.view.MotionEvent;
import android.view.View;

/**
 * Follows the fingers on the preview and tells the effects where the touch is, how far it moved
 * since the last event and, with multi-touch, the finger count (up to maxPointers).
 */
public class TouchEditHelper {

    public static class TouchEditResult {
        public float x;
        public float y;
        public float deltaX;
        public float deltaY;
        public int pointerCount;
    }

    private final View view;
    private final boolean multiTouch;
    private final int maxPointers;
    private float lastX;
    private float lastY;

    public TouchEditHelper(View view, boolean multiTouch, int maxPointers) {
        this.view = view;
        this.multiTouch = multiTouch;
        this.maxPointers = maxPointers;
    }

    public TouchEditResult handleTouch(MotionEvent event) {
        TouchEditResult result = new TouchEditResult();
        result.x = event.getX();
        result.y = event.getY();
        result.pointerCount = multiTouch ? Math.min(event.getPointerCount(), maxPointers) : 1;
        if ((event.getAction() & MotionEvent.ACTION_MASK) != MotionEvent.ACTION_DOWN) {
            result.deltaX = result.x - lastX;
            result.deltaY = result.y - lastY;
        }
        lastX = result.x;
        lastY = result.y;
        return result;
    }
}
