/*
 * Turns touch events on the GL surface view into editing callbacks. A first finger starts in LOCK
 * mode; once the tap timeout passes, a move becomes an operate gesture that reports points through
 * GestureCallback, while drag and pinch modes go to the base class transform methods. Each
 * TouchPoint carries the raw pixel position, the view-normalized position and the position with
 * the current translation and scale removed. Finger down resets the per-gesture flags, and finger
 * up either ends the operate gesture or settles the transform, then returns to NONE.
 */
package com.renvozo.beautyplusme.beautify.opengl;

import android.content.Context;
import android.view.MotionEvent;

/**
 * 手势响应listener
 */
public class GestureListener extends MTGLBaseListener {
    /**
     * 获取操作的 坐标
     */
    public interface GestureCallback {

        void onGestureEnd();

        /**
         * 按下
         */
        void onTouchDown(TouchPoint p);

        /**
         * 开始操作
         */
        void onOperateBegin(TouchPoint p);

        /**
         * 操作时会一直调用
         */
        void onOperating(TouchPoint p);

        //移动
        void onOperateMove(TouchPoint p);

        /**
         * 操作结束
         */
        void onOperateEnd();

        /**
         * 点击了区域外
         */
        void onOutsideTouch(TouchPoint p);

        void onScaleChanged(float scale);
    }

    /**
     * Every call site checks this for null, so events are dropped silently until a callback is
     * set.
     */
    protected GestureCallback listener = null;
    /**
     * Set once a point of the gesture lands inside the image; from then until the next finger
     * down, moves keep being reported even outside it.
     */
    private boolean operated = false;//操作过
    private boolean firstMove = true;//移动范围超过10个像素认为是开始操作
    private float lastX;
    private float lastY;

    public GestureListener(Context context, MTGLSurfaceView view) {
        super(context, view);
    }

    /**
     * Maps a pixel x to [-1, 1], then removes translation and scale; e.g. width 1000 and x 750
     * give 0.5, minus translateX 0.1 gives 0.4, and divided by scale 2 gives 0.2.
     */
    private float toContentNormalizedX(float x) {
        return ((x / getViewWidth()) * 2f - 1.0f - getTranslateX()) / getCurrentScale();
    }

    private float toContentNormalizedY(float y) {
        return (1.0f - (y / getViewHeight()) * 2f - getTranslateY()) / getCurrentScale();
    }

    /**
     * 判断是否在图片内
     */
    private boolean isInsideImage(MotionEvent event) {
        float nx = toNormalizedX(event.getX());
        float ny = toNormalizedY(event.getY());

        // Returns false when the normalized touch falls outside the box built from the current
        // scale, the base scale factors and the translation.
        float cy = getTranslateX();
        float cx = getTranslateY();
        float nyr = getCurrentScale() * getScaleFactorY() + cy;
        float nyl = -getCurrentScale() * getScaleFactorY() + cy;
        float nxr = getCurrentScale() * getScaleFactorX() + cx;
        float nxl = -getCurrentScale() * getScaleFactorX() + cx;
        if (nx > nyr || nx < nyl || ny > nxr || ny < nxl) {
            return false;
        }
        return true;
    }

    private void handleOperate(MotionEvent event) {
        if (listener == null) return;
        TouchPoint tp = new TouchPoint(
                event.getX(),
                event.getY(),
                toNormalizedX(event.getX()),
                toNormalizedY(event.getY()),
                toContentNormalizedX(event.getX()),
                toContentNormalizedY(event.getY())
        );
        // Example: down at (100, 100), a move to (105, 112) passes the threshold in y, so
        // onOperateBegin fires and the last point becomes (105, 112); a next move to (110, 118) is
        // within 10 pixels on both axes, so only onOperating fires.
        if (operated || isInsideImage(event)) {
            operated = true;
            if (Math.abs(lastX - event.getX()) > 10 || Math.abs(lastY - event.getY()) > 10) {
                if (firstMove) {
                    firstMove = false;
                    listener.onOperateBegin(tp);
                } else {
                    listener.onOperateMove(tp);
                }
                lastX = event.getX();
                lastY = event.getY();
            }
            listener.onOperating(tp);
        } else {
            listener.onOutsideTouch(tp);
        }

    }

    @Override
    protected void onFingerDown(final MotionEvent event) {
        lastNormX = toNormalizedX(event.getX());
        lastNormY = toNormalizedY(event.getY());
        lastTouchTime = System.currentTimeMillis();
        // LOCK holds off operating until the tap timeout passes, so a quick second finger can
        // still start a pinch.
        touchMode = TouchMode.LOCK;
        lastX = event.getX();
        lastY = event.getY();
        operated = false;
        firstMove = true;
        if (listener != null) {
            TouchPoint tp = new TouchPoint(
                    lastX,
                    lastY,
                    toNormalizedX(lastX),
                    toNormalizedY(lastY),
                    toContentNormalizedX(lastX),
                    toContentNormalizedY(lastY)
            );
            listener.onTouchDown(tp);
        }
    }

    public void resetTransform(GestureCallback oListener) {
        this.listener = oListener;
    }

    @Override
    protected void onFingerMove(final MotionEvent event) {
        if (touchMode == TouchMode.LOCK) {
            // Moves during the tap timeout are dropped; after it, the first move switches to
            // OPERATE and is handled in the same call.
            if (isWithinTapTimeout()) {
                return;
            }
            touchMode = TouchMode.OPERATE;
        }
        if (touchMode == TouchMode.OPERATE) {
            handleOperate(event);
        } else if (touchMode == TouchMode.DRAG) {
            translateByDrag(event);
        } else if (touchMode == TouchMode.ZOOM || touchMode == TouchMode.QUICK_ZOOM) {
            onPinchZoom(event);
        }
    }

    @Override
    protected void onSecondFingerDown(final MotionEvent event) {
        // A second finger starts a pinch only if it lands within the tap timeout; later second
        // fingers leave the mode unchanged.
        if (isWithinTapTimeout()) {
            touchMode = TouchMode.QUICK_ZOOM;
            onPinchStart(event);
        }
    }

    @Override
    protected void onFingerUp(MotionEvent event) {
        onTransformChanged();
        if (listener != null) {
            listener.onGestureEnd();
        }
        if (touchMode == TouchMode.OPERATE) {
            if (listener != null) {
                listener.onOperateEnd();
            }
        } else {
            settleTransform();
        }
        touchMode = TouchMode.NONE;
    }

    @Override
    protected void clearZoomMode() {
        if (touchMode == TouchMode.ZOOM || touchMode == TouchMode.QUICK_ZOOM) {
            touchMode = TouchMode.NONE;
        }
    }

    @Override
    protected void onTransformChanged() {
        super.onTransformChanged();
        if (listener != null) {
            // Scales below 1.0 are not reported to the callback.
            if (getCurrentScale() >= 1.0f) {
                listener.onScaleChanged(getCurrentScale());
            }
        }
    }
}
