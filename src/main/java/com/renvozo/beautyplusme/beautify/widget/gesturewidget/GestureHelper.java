package com.renvozo.beautyplusme.beautify.widget.gesturewidget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Touch gestures for the image views: taps, double taps, long press (and its release), scrolls of
 * the first finger, flings by direction, and two-finger pinch with its focus point.
 */
public class GestureHelper {

    public interface OnTouchScaleListener {
        boolean onScale(GestureHelper detector);

        boolean onScaleBegin(GestureHelper detector);

        void onScaleEnd(GestureHelper detector);

        void onSingleTap(MotionEvent downEvent, MotionEvent upEvent);

        boolean onDoubleTap(MotionEvent downEvent, MotionEvent secondDownEvent, MotionEvent upEvent);

        boolean onScroll(MotionEvent downEvent, MotionEvent currentEvent, float distanceX, float distanceY);

        boolean onTap(MotionEvent downEvent, MotionEvent upEvent);

        boolean onMajorFingerDown(MotionEvent event);

        boolean onMinorFingerDown(MotionEvent event);

        boolean onMajorFingerUp(MotionEvent event);

        boolean onMinorFingerUp(MotionEvent event);

        boolean onMajorScroll(MotionEvent oldEvent, MotionEvent newEvent, float distanceX, float distanceY);

        boolean onFling(MotionEvent oldEvent, MotionEvent newEvent, float velocityX, float velocityY);

        void onShowPress(MotionEvent event);

        boolean onLongPressUp(MotionEvent event);

        void onLongPress(MotionEvent event);

        boolean onFlingFromTopToBottom(MotionEvent oldEvent, MotionEvent newEvent, float velocityX, float velocityY);

        boolean onFlingFromBottomToTop(MotionEvent oldEvent, MotionEvent newEvent, float velocityX, float velocityY);

        boolean onFlingFromLeftToRight(MotionEvent oldEvent, MotionEvent newEvent, float velocityX, float velocityY);

        boolean onFlingFromRightToLeft(MotionEvent oldEvent, MotionEvent newEvent, float velocityX, float velocityY);
    }

    /**
     * A listener that overrides only what it needs.
     */
    public abstract static class GestureCallback implements OnTouchScaleListener {
        public boolean onScale(GestureHelper detector) {
            return false;
        }

        public boolean onScaleBegin(GestureHelper detector) {
            return false;
        }

        public void onScaleEnd(GestureHelper detector) {
        }

        public void onSingleTap(MotionEvent downEvent, MotionEvent upEvent) {
        }

        public boolean onDoubleTap(MotionEvent downEvent, MotionEvent secondDownEvent, MotionEvent upEvent) {
            return false;
        }

        public boolean onScroll(MotionEvent downEvent, MotionEvent currentEvent, float distanceX, float distanceY) {
            return false;
        }

        public boolean onTap(MotionEvent downEvent, MotionEvent upEvent) {
            return false;
        }

        public boolean onMajorFingerDown(MotionEvent event) {
            return false;
        }

        public boolean onMinorFingerDown(MotionEvent event) {
            return false;
        }

        public boolean onMajorFingerUp(MotionEvent event) {
            return false;
        }

        public boolean onMinorFingerUp(MotionEvent event) {
            return false;
        }

        public boolean onMajorScroll(MotionEvent oldEvent, MotionEvent newEvent, float distanceX, float distanceY) {
            return false;
        }

        public boolean onFling(MotionEvent oldEvent, MotionEvent newEvent, float velocityX, float velocityY) {
            return false;
        }

        public void onShowPress(MotionEvent event) {
        }

        public boolean onLongPressUp(MotionEvent event) {
            return false;
        }

        public void onLongPress(MotionEvent event) {
        }

        public boolean onFlingFromTopToBottom(MotionEvent oldEvent, MotionEvent newEvent, float velocityX, float velocityY) {
            return false;
        }

        public boolean onFlingFromBottomToTop(MotionEvent oldEvent, MotionEvent newEvent, float velocityX, float velocityY) {
            return false;
        }

        public boolean onFlingFromLeftToRight(MotionEvent oldEvent, MotionEvent newEvent, float velocityX, float velocityY) {
            return false;
        }

        public boolean onFlingFromRightToLeft(MotionEvent oldEvent, MotionEvent newEvent, float velocityX, float velocityY) {
            return false;
        }
    }

    private final OnTouchScaleListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private final int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
    private float flingSlop;
    private boolean longPressEnabled = true;
    private int longPressTimeout = ViewConfiguration.getLongPressTimeout();

    private MotionEvent downEvent;
    private MotionEvent previousEvent;
    private MotionEvent lastTapUp;
    private MotionEvent lastTapDown;
    private boolean moved;
    private boolean longPressed;
    private boolean scaling;
    private boolean multiTouched;
    private float lastX;
    private float lastY;
    private float focusX;
    private float focusY;
    private float lastSpan;
    private float scaleFactor = 1f;
    private int pointerCount;
    private final Runnable longPressRunnable = new LongPressRunnable(this);

    public GestureHelper(Context context, OnTouchScaleListener listener) {
        this.listener = listener;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        flingSlop = touchSlop * 4;
    }

    public void setFlingSlop(float flingSlop) {
        this.flingSlop = flingSlop;
    }

    public void setLongPressEnabled(boolean enabled) {
        longPressEnabled = enabled;
    }

    public void setLongPressTimeout(int timeout) {
        longPressTimeout = timeout;
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    public int getPointerCount() {
        return pointerCount;
    }

    private static float span(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return 0f;
        }
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private void updateFocus(MotionEvent event) {
        float sx = 0, sy = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            sx += event.getX(i);
            sy += event.getY(i);
        }
        focusX = sx / count;
        focusY = sy / count;
    }

    void firePress() {
        if (downEvent != null && !moved && !scaling && longPressEnabled) {
            longPressed = true;
            listener.onLongPress(downEvent);
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        pointerCount = event.getPointerCount();
        updateFocus(event);
        boolean handled = false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                recycle();
                downEvent = MotionEvent.obtain(event);
                previousEvent = MotionEvent.obtain(event);
                moved = false;
                longPressed = false;
                scaling = false;
                multiTouched = false;
                lastX = event.getX();
                lastY = event.getY();
                handled = listener.onMajorFingerDown(event);
                listener.onShowPress(event);
                if (longPressEnabled) {
                    handler.postDelayed(longPressRunnable, longPressTimeout);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                handler.removeCallbacks(longPressRunnable);
                lastSpan = span(event);
                scaleFactor = 1f;
                multiTouched = true;
                scaling = lastSpan > 0;
                handled = listener.onMinorFingerDown(event);
                if (scaling) {
                    listener.onScaleBegin(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (scaling && event.getPointerCount() >= 2) {
                    float span = span(event);
                    if (lastSpan > 0 && span > 0) {
                        scaleFactor = span / lastSpan;
                        handled = listener.onScale(this);
                    }
                    lastSpan = span;
                    break;
                }
                float dx = lastX - event.getX();
                float dy = lastY - event.getY();
                if (!moved && downEvent != null
                        && Math.hypot(event.getX() - downEvent.getX(), event.getY() - downEvent.getY()) > touchSlop) {
                    moved = true;
                    handler.removeCallbacks(longPressRunnable);
                }
                if (moved && downEvent != null) {
                    handled = listener.onScroll(downEvent, event, dx, dy);
                    handled |= listener.onMajorScroll(previousEvent, event, dx, dy);
                }
                lastX = event.getX();
                lastY = event.getY();
                if (previousEvent != null) {
                    previousEvent.recycle();
                }
                previousEvent = MotionEvent.obtain(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                handled = listener.onMinorFingerUp(event);
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                if (scaling && event.getPointerCount() <= 2) {
                    scaling = false;
                    listener.onScaleEnd(this);
                }
                break;
            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(longPressRunnable);
                handled = listener.onMajorFingerUp(event);
                if (longPressed) {
                    handled |= listener.onLongPressUp(event);
                } else if (!moved && !multiTouched && downEvent != null) {
                    handled |= listener.onTap(downEvent, event);
                    if (lastTapUp != null && lastTapDown != null
                            && event.getEventTime() - lastTapUp.getEventTime() < doubleTapTimeout) {
                        handled |= listener.onDoubleTap(lastTapDown, downEvent, event);
                        lastTapUp.recycle();
                        lastTapDown.recycle();
                        lastTapUp = null;
                        lastTapDown = null;
                    } else {
                        listener.onSingleTap(downEvent, event);
                        if (lastTapUp != null) {
                            lastTapUp.recycle();
                        }
                        if (lastTapDown != null) {
                            lastTapDown.recycle();
                        }
                        lastTapUp = MotionEvent.obtain(event);
                        lastTapDown = MotionEvent.obtain(downEvent);
                    }
                } else if (moved && downEvent != null) {
                    handled |= fling(event);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longPressRunnable);
                if (scaling) {
                    scaling = false;
                    listener.onScaleEnd(this);
                }
                if (longPressed) {
                    listener.onLongPressUp(event);
                }
                break;
            default:
                break;
        }
        return handled;
    }

    /**
     * A release far enough from the start is a fling in its main direction.
     */
    private boolean fling(MotionEvent up) {
        float dx = up.getX() - downEvent.getX();
        float dy = up.getY() - downEvent.getY();
        float seconds = Math.max(1, up.getEventTime() - downEvent.getEventTime()) / 1000f;
        float vx = dx / seconds;
        float vy = dy / seconds;
        boolean handled = listener.onFling(downEvent, up, vx, vy);
        if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > flingSlop) {
            handled |= dx > 0 ? listener.onFlingFromLeftToRight(downEvent, up, vx, vy)
                    : listener.onFlingFromRightToLeft(downEvent, up, vx, vy);
        } else if (Math.abs(dy) > flingSlop) {
            handled |= dy > 0 ? listener.onFlingFromTopToBottom(downEvent, up, vx, vy)
                    : listener.onFlingFromBottomToTop(downEvent, up, vx, vy);
        }
        return handled;
    }

    private void recycle() {
        if (downEvent != null) {
            downEvent.recycle();
            downEvent = null;
        }
        if (previousEvent != null) {
            previousEvent.recycle();
            previousEvent = null;
        }
    }

    static class LongPressRunnable implements Runnable {
        final GestureHelper helper;

        LongPressRunnable(GestureHelper helper) {
            this.helper = helper;
        }

        @Override
        public void run() {
            helper.firePress();
        }
    }
}
