package com.elrovio.camera;

import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * Told about the touches and gestures on an AR material's preview: any touch, a gesture's status
 * (1 begins, 2 moves, 3 ends) and the rect gestures (0 to 9) the material reacts to.
 */
public interface ArGestureListener {

    void onTouchEvent(MotionEvent motionEvent);

    void onGestureStatus(int event);

    void onRectGesture(int event, RectF rectF);
}
