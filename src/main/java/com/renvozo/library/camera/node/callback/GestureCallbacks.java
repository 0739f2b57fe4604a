/*
 * Touch and camera callback contract for gestures: down, show press, tap, double tap, major and
 * minor finger down and up, scroll, fling with four directional variants, long press, scale
 * changes, cancel and reset. Most handlers take the MotionEvents of the gesture so far and return
 * a boolean. onShowPress, onScrollEnded, onReset, onCancel and onScaleChanged return nothing.
 */
package com.renvozo.library.camera.node.callback;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.renvozo.library.camera.node.callback.base.CameraCallback;
import com.renvozo.library.camera.node.callback.base.TouchCallback;

public interface GestureCallbacks extends TouchCallback, CameraCallback {

    boolean onDown(MotionEvent paramMotionEvent);

    boolean onTap(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2);

    /**
     * Takes three events, one more than onTap.
     */
    boolean onDoubleTap(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, MotionEvent paramMotionEvent3);

    void onShowPress(MotionEvent paramMotionEvent);

    boolean onMajorFingerDown(MotionEvent paramMotionEvent);

    boolean onMajorFingerUp(MotionEvent paramMotionEvent);

    boolean onMinorFingerDown(MotionEvent paramMotionEvent);

    boolean onMinorFingerUp(MotionEvent paramMotionEvent);

    /**
     * The scroll and fling handlers all share the two-event, two-float signature.
     */
    boolean onScroll(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2);

    boolean onFling(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2);

    boolean onFlingFromLeftToRight(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2);

    boolean onFlingFromRightToLeft(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2);

    boolean onFlingFromTopToBottom(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2);

    boolean onFlingFromBottomToTop(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2);

    boolean onMajorScroll(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2);

    boolean onLongPress(MotionEvent paramMotionEvent);

    boolean onLongPressUp(MotionEvent paramMotionEvent);

    boolean onTouchEvent(MotionEvent motion);

    /**
     * Gets the first and latest events plus whether the scroll was a major one.
     */
    void onScrollEnded(MotionEvent firstEvent, MotionEvent event, boolean isMajor);

    void onReset();

    boolean isTouchEnabled();

    /**
     * Receives the touch point as a PointF together with the event.
     */
    void onCancel(PointF touchPoint, MotionEvent Event);

    void onScaleChanged(float mCurrentScale);
}
