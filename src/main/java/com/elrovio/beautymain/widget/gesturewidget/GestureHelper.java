package com.elrovio.beautymain.widget.gesturewidget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * One detector for the editor's image gestures: the major (first) and minor fingers, taps,
 * double taps, long presses, scrolls, flings (with their direction) and two-finger scaling, told
 * to a {@link GestureListener}.
 */
public class GestureHelper {

    /**
     * What a gesture reports; every callback is optional.
     */
    public interface GestureListener {
        default boolean onMajorFingerDown(MotionEvent e) {
            return false;
        }

        /** The gesture was taken away (ACTION_CANCEL) at this point. */
        default void onCancel(android.graphics.PointF point, MotionEvent e) {
        }

        default boolean onMajorFingerUp(MotionEvent e) {
            return false;
        }

        default boolean onMinorFingerDown(MotionEvent e) {
            return false;
        }

        default boolean onMinorFingerUp(MotionEvent e) {
            return false;
        }

        default void onShowPress(MotionEvent e) {
        }

        default boolean onTap(MotionEvent e1, MotionEvent e2) {
            return false;
        }

        default void onSingleTap(MotionEvent e1, MotionEvent e2) {
        }

        default boolean onDoubleTap(MotionEvent e1, MotionEvent e2, MotionEvent e3) {
            return false;
        }

        default void onLongPress(MotionEvent e) {
        }

        default boolean onLongPressUp(MotionEvent e) {
            return false;
        }

        default boolean onMajorScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        default boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        default boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        default boolean onFlingFromLeftToRight(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        default boolean onFlingFromRightToLeft(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        default boolean onFlingFromTopToBottom(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        default boolean onFlingFromBottomToTop(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        default boolean onScaleBegin(GestureHelper detector) {
            return false;
        }

        default boolean onScale(GestureHelper detector) {
            return false;
        }

        default void onScaleEnd(GestureHelper detector) {
        }
    }

    private static final int DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();
    private static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();

    private final GestureListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private final int minFlingVelocity;
    private android.view.VelocityTracker velocityTracker;

    private boolean longPressEnabled = true;
    private boolean enabled = true;
    private int longPressTimeout = ViewConfiguration.getLongPressTimeout();
    private float moveSensitive = 1f;
    private float flingSlop = 1f;

    private MotionEvent downEvent;
    private MotionEvent previousUpEvent;
    private MotionEvent previousDownEvent;
    private float lastX, lastY;
    private boolean moved;
    private boolean inLongPress;
    private boolean scaling;
    private boolean multiTouch;
    private float focusX, focusY;
    private float previousSpan, currentSpan;
    private int pointerCount;

    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (downEvent != null && !moved && !multiTouch) {
                inLongPress = true;
                listener.onLongPress(downEvent);
            }
        }
    };

    private final Runnable showPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (downEvent != null && !moved) {
                listener.onShowPress(downEvent);
            }
        }
    };

    public GestureHelper(Context context, GestureListener listener) {
        this.listener = listener;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    /** While disabled the helper reads no touches (the camera's gesture setting). */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLongPressEnabled(boolean enabled) {
        longPressEnabled = enabled;
    }

    public void setLongPressTimeout(int timeout) {
        longPressTimeout = timeout;
    }

    /** Scales the distance a finger must move before a scroll starts. */
    public void setMoveSensitive(boolean sensitive) {
        moveSensitive = sensitive ? 0.5f : 1f;
    }

    /** Scales the speed a fling needs. */
    public void setFlingSlop(float factor) {
        flingSlop = factor;
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }

    public int getPointerCount() {
        return pointerCount;
    }

    /** Span change since the last scale report: above 1 when the fingers part. */
    public float getScaleFactor() {
        return previousSpan > 0 ? currentSpan / previousSpan : 1f;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled) {
            return false;
        }
        pointerCount = event.getPointerCount();
        if (velocityTracker == null) {
            velocityTracker = android.view.VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        boolean handled = false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handled = onDown(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                multiTouch = true;
                cancelTaps();
                updateSpan(event, -1);
                previousSpan = currentSpan;
                scaling = listener.onScaleBegin(this);
                handled = listener.onMinorFingerDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                handled = onMove(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (scaling) {
                    listener.onScaleEnd(this);
                    scaling = false;
                }
                handled = listener.onMinorFingerUp(event);
                lastX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
                lastY = event.getY(event.getActionIndex() == 0 ? 1 : 0);
                break;
            case MotionEvent.ACTION_UP:
                handled = onUp(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelTaps();
                listener.onCancel(new android.graphics.PointF(event.getX(), event.getY()), event);
                if (scaling) {
                    listener.onScaleEnd(this);
                    scaling = false;
                }
                handled = listener.onMajorFingerUp(event);
                recycleTracker();
                break;
            default:
                break;
        }
        return handled;
    }

    private boolean onDown(MotionEvent event) {
        previousDownEvent = downEvent;
        downEvent = MotionEvent.obtain(event);
        lastX = event.getX();
        lastY = event.getY();
        focusX = lastX;
        focusY = lastY;
        moved = false;
        inLongPress = false;
        multiTouch = false;
        if (longPressEnabled) {
            handler.postDelayed(longPressRunnable, longPressTimeout);
        }
        handler.postDelayed(showPressRunnable, TAP_TIMEOUT);
        return listener.onMajorFingerDown(event);
    }

    private boolean onMove(MotionEvent event) {
        if (event.getPointerCount() > 1) {
            updateSpan(event, -1);
            boolean handled = false;
            if (scaling) {
                handled = listener.onScale(this);
                if (handled) {
                    previousSpan = currentSpan;
                }
            }
            return handled;
        }
        float dx = lastX - event.getX();
        float dy = lastY - event.getY();
        if (!moved) {
            float slop = touchSlop * moveSensitive;
            if (Math.abs(event.getX() - downEvent.getX()) < slop && Math.abs(event.getY() - downEvent.getY()) < slop) {
                return false;
            }
            moved = true;
            cancelTaps();
        }
        lastX = event.getX();
        lastY = event.getY();
        focusX = lastX;
        focusY = lastY;
        boolean handled = listener.onMajorScroll(downEvent, event, dx, dy);
        if (!multiTouch) {
            handled |= listener.onScroll(downEvent, event, dx, dy);
        }
        return handled;
    }

    private boolean onUp(MotionEvent event) {
        handler.removeCallbacks(longPressRunnable);
        handler.removeCallbacks(showPressRunnable);
        boolean handled = listener.onMajorFingerUp(event);
        if (inLongPress) {
            handled |= listener.onLongPressUp(event);
        } else if (!moved && !multiTouch) {
            handled |= listener.onTap(downEvent, event);
            if (previousUpEvent != null && previousDownEvent != null
                    && event.getEventTime() - previousUpEvent.getEventTime() < DOUBLE_TAP_TIMEOUT) {
                handled |= listener.onDoubleTap(previousDownEvent, downEvent, event);
                previousUpEvent = null;
            } else {
                listener.onSingleTap(downEvent, event);
                previousUpEvent = MotionEvent.obtain(event);
            }
        } else if (moved && !multiTouch && velocityTracker != null) {
            velocityTracker.computeCurrentVelocity(1000);
            float vx = velocityTracker.getXVelocity();
            float vy = velocityTracker.getYVelocity();
            float min = minFlingVelocity * flingSlop;
            if (Math.abs(vx) > min || Math.abs(vy) > min) {
                handled |= listener.onFling(downEvent, event, vx, vy);
                if (Math.abs(vx) > Math.abs(vy)) {
                    handled |= vx > 0 ? listener.onFlingFromLeftToRight(downEvent, event, vx, vy)
                            : listener.onFlingFromRightToLeft(downEvent, event, vx, vy);
                } else {
                    handled |= vy > 0 ? listener.onFlingFromTopToBottom(downEvent, event, vx, vy)
                            : listener.onFlingFromBottomToTop(downEvent, event, vx, vy);
                }
            }
        }
        if (moved || multiTouch) {
            previousUpEvent = null;
        }
        inLongPress = false;
        recycleTracker();
        return handled;
    }

    private void updateSpan(MotionEvent event, int skipIndex) {
        float sumX = 0;
        float sumY = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skipIndex) {
                continue;
            }
            sumX += event.getX(i);
            sumY += event.getY(i);
            count++;
        }
        focusX = sumX / count;
        focusY = sumY / count;
        float span = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skipIndex) {
                continue;
            }
            span += Math.hypot(event.getX(i) - focusX, event.getY(i) - focusY);
        }
        currentSpan = span / count * 2;
    }

    private void cancelTaps() {
        handler.removeCallbacks(longPressRunnable);
        handler.removeCallbacks(showPressRunnable);
    }

    private void recycleTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
