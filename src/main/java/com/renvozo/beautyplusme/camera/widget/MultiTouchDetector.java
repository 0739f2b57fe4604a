package com.renvozo.beautyplusme.camera.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Turns the touches on a view into gestures for its listener: taps, double taps, long presses,
 * scrolls and flings of the first finger (by direction), downs and ups of the first and second
 * finger, and pinches of two fingers (scale factor about a pivot).
 */
public class MultiTouchDetector {

    public interface MultiTouchListener {
        boolean onScaleBegin(MultiTouchDetector detector);

        boolean onScale(MultiTouchDetector detector);

        void onScaleEnd(MultiTouchDetector detector);

        boolean onDoubleTap(MotionEvent e1, MotionEvent e2, MotionEvent distance);

        boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        boolean onFlingFromBottomToTop(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        boolean onFlingFromLeftToRight(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        boolean onFlingFromRightToLeft(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        boolean onFlingFromTopToBottom(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        void onLongPress(MotionEvent e);

        boolean onLongPressUp(MotionEvent e);

        boolean onMajorFingerDown(MotionEvent ev);

        boolean onMajorFingerUp(MotionEvent ev);

        boolean onMajorScroll(MotionEvent down, MotionEvent move, float distanceX, float distanceY);

        boolean onMinorFingerDown(MotionEvent ev);

        boolean onMinorFingerUp(MotionEvent ev);

        boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        void onShowPress(MotionEvent e);

        void onSingleTap(MotionEvent e1, MotionEvent e2);

        boolean onTap(MotionEvent down, MotionEvent up);
    }

    private final MultiTouchListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private final int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
    private int longPressTimeout = ViewConfiguration.getLongPressTimeout();
    private float flingSlop;
    private boolean longPressEnabled = true;

    private MotionEvent down;
    private MotionEvent lastMove;
    private MotionEvent lastTapUp;
    private long downTime;
    private boolean moved;
    private boolean longPressed;
    private boolean scaling;
    private float startSpan;
    private float lastSpan;
    private float scaleFactor = 1f;
    private float pivotX;
    private float pivotY;
    private int pointerCount;

    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            if (down != null && !moved && !scaling) {
                longPressed = true;
                listener.onLongPress(down);
            }
        }
    };

    public MultiTouchDetector(Context context, MultiTouchListener listener) {
        this.listener = listener;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        this.touchSlop = configuration.getScaledTouchSlop();
        this.flingSlop = configuration.getScaledMinimumFlingVelocity();
    }

    public void setLongPressEnabled(boolean enabled) {
        this.longPressEnabled = enabled;
    }

    public void setLongPressTimeout(int timeout) {
        this.longPressTimeout = timeout;
    }

    public void setFlingSlop(float minVelocityPerSecond) {
        this.flingSlop = minVelocityPerSecond;
    }

    public float getPivotX() {
        return pivotX;
    }

    public float getPivotY() {
        return pivotY;
    }

    /** The change of the distance between the two fingers since the last scale event. */
    public float getScaleFactor() {
        return scaleFactor;
    }

    public int getPointerCount() {
        return pointerCount;
    }

    private static float span(MotionEvent ev) {
        float dx = ev.getX(0) - ev.getX(1);
        float dy = ev.getY(0) - ev.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public boolean onTouchEvent(MotionEvent ev) {
        pointerCount = ev.getPointerCount();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down = MotionEvent.obtain(ev);
                lastMove = MotionEvent.obtain(ev);
                downTime = ev.getEventTime();
                moved = false;
                longPressed = false;
                if (longPressEnabled) {
                    handler.postDelayed(longPress, longPressTimeout);
                }
                listener.onShowPress(ev);
                return listener.onMajorFingerDown(ev);
            case MotionEvent.ACTION_POINTER_DOWN:
                handler.removeCallbacks(longPress);
                listener.onMinorFingerDown(ev);
                if (ev.getPointerCount() == 2) {
                    startSpan = lastSpan = span(ev);
                    pivotX = (ev.getX(0) + ev.getX(1)) / 2f;
                    pivotY = (ev.getY(0) + ev.getY(1)) / 2f;
                    scaleFactor = 1f;
                    scaling = startSpan > 0 && listener.onScaleBegin(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (scaling && ev.getPointerCount() >= 2) {
                    moved = true;
                    float span = span(ev);
                    scaleFactor = lastSpan > 0 ? span / lastSpan : 1f;
                    pivotX = (ev.getX(0) + ev.getX(1)) / 2f;
                    pivotY = (ev.getY(0) + ev.getY(1)) / 2f;
                    if (listener.onScale(this)) {
                        lastSpan = span;
                    }
                    return true;
                }
                if (down == null) {
                    return false;
                }
                float dx = lastMove.getX() - ev.getX();
                float dy = lastMove.getY() - ev.getY();
                if (!moved && Math.hypot(ev.getX() - down.getX(), ev.getY() - down.getY()) > touchSlop) {
                    moved = true;
                    handler.removeCallbacks(longPress);
                }
                boolean handled = false;
                if (moved) {
                    handled = listener.onMajorScroll(down, ev, dx, dy);
                    handled |= listener.onScroll(down, ev, dx, dy);
                }
                lastMove.recycle();
                lastMove = MotionEvent.obtain(ev);
                return handled;
            case MotionEvent.ACTION_POINTER_UP:
                if (scaling && ev.getPointerCount() == 2) {
                    scaling = false;
                    listener.onScaleEnd(this);
                }
                return listener.onMinorFingerUp(ev);
            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(longPress);
                boolean result = listener.onMajorFingerUp(ev);
                if (down == null) {
                    return result;
                }
                if (longPressed) {
                    result |= listener.onLongPressUp(ev);
                } else if (!moved) {
                    result |= listener.onTap(down, ev);
                    if (lastTapUp != null && ev.getEventTime() - lastTapUp.getEventTime() <= doubleTapTimeout) {
                        result |= listener.onDoubleTap(lastTapUp, ev, down);
                        lastTapUp.recycle();
                        lastTapUp = null;
                    } else {
                        listener.onSingleTap(down, ev);
                        lastTapUp = MotionEvent.obtain(ev);
                    }
                } else {
                    long duration = Math.max(1, ev.getEventTime() - downTime);
                    float vx = (ev.getX() - down.getX()) * 1000f / duration;
                    float vy = (ev.getY() - down.getY()) * 1000f / duration;
                    if (Math.abs(vx) >= flingSlop || Math.abs(vy) >= flingSlop) {
                        result |= listener.onFling(down, ev, vx, vy);
                        if (Math.abs(vx) > Math.abs(vy)) {
                            result |= vx > 0 ? listener.onFlingFromLeftToRight(down, ev, vx, vy)
                                    : listener.onFlingFromRightToLeft(down, ev, vx, vy);
                        } else {
                            result |= vy > 0 ? listener.onFlingFromTopToBottom(down, ev, vx, vy)
                                    : listener.onFlingFromBottomToTop(down, ev, vx, vy);
                        }
                    }
                }
                down = null;
                return result;
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longPress);
                if (scaling) {
                    scaling = false;
                    listener.onScaleEnd(this);
                }
                down = null;
                return false;
            default:
                return false;
        }
    }
}
