/*
 * Turns touch events on the GL view into pan and zoom of a 4x4 model matrix, and pushes every
 * change to the renderer through the GL thread. `onTouch` routes events to the finger handlers.
 * One finger drags once it moves past a slop, or becomes a long press after 400 ms. Two fingers
 * pinch around their midpoint. A second tap inside the tap slop within 400 ms steps the zoom. On
 * release, `settleTransform` picks a follow-up animation (pull back to max scale, reset, or edge
 * settle). Each animation runs on a new thread that writes `modelMatrix` directly; the volatile
 * `isAnimating` and `isResetting` flags keep them from overlapping.
 */
package com.renvozo.beautyplusme.beautify.opengl;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.view.MotionEvent;
import android.view.View;

import com.elrovio.utils.DisplayUtil;

public class MTGLBaseListener implements View.OnTouchListener{

    private static final float MAX_SCALE = 8f;

    private static final float MID_SCALE = 2.5f;
    /**
     * 高倍
     */
    private static final float HIGH_SCALE_THRESHOLD = 5.0f;

    /**
     * 缩放边界阻尼
     */
    private static final float ZOOM_DAMPING = 0.75f;

    /**
     * 拖动缩放比例
     */
    private static final float DRAG_SCALE_FACTOR = 2f / 3f;

    /**
     * 动画执行次数
     */
    private final static int ANIMATION_STEPS = 50;
    /**
     * 动画的2次绘制的间隔时间
     */
    private final static int ANIMATION_FRAME_MS = 4;
    protected static final int TAP_TIMEOUT_MS = 100;
    protected static final int DOUBLE_TAP_TIMEOUT_MS = 400;
    protected static final int LONG_PRESS_TIMEOUT_MS = 400;
    protected final static float EDGE_SLOP = 10f;
    /**
     * Time of the last first-finger down that was not a double tap; both tap time windows are
     * measured from it.
     */
    protected long lastTouchTime = 0;

    protected ImageRenderer renderer;

    /**
     * Column-major as used by `android.opengl.Matrix`. Slots 0 and 5 hold the scale and slots 12
     * and 13 the translation; all the getters and setters read or write these slots.
     */
    float[] modelMatrix = new float[16];

    /**
     * 双击缩放动画是否正在执行
     */
    volatile boolean isAnimating = false;

    /**
     * 复位动画是否正在执行
     */
    volatile boolean isResetting = false;

    /**
     * Created on the first long-press schedule and reused for every later one.
     */
    private Runnable longPressRunnable = null;
    /**
     * 长按是否被取消
     */
    private boolean longPressCancelled = false;
    /**
     * 长按状态回调
     */
    LongPressListener gestureListener = null;

    protected MTGLSurfaceView surfaceView;

    protected enum TouchMode { NONE, LOCK, DRAG, ZOOM, QUICK_ZOOM, OPERATE, LONG_CLICK}
    protected TouchMode touchMode = TouchMode.NONE;
    /**
     * Last pointer position in normalized (-1..1) coordinates. It is the base for drag deltas and
     * the focus point for the double-tap zoom.
     */
    protected float lastNormX = 0f, lastNormY = 0f;
    /**
     * Raw pixel position of the last down, used for the long-press slop and the double-tap
     * distance test.
     */
    private float downX = 0f, downY = 0f;
    /**
     * 10 dp in pixels; movement beyond this on either axis cancels the pending long press and
     * starts dragging.
     */
    private final float touchSlop;
    /**
     * 20 dp in pixels, the largest distance between two taps that still counts as a double tap.
     */
    private final int tapSlop;
    /**
     * Starts at 1 rather than 0; `onPinchStart` sets it before the first ratio is taken.
     */
    private float lastPinchSpan = 1f;
    protected PointF lastMidPoint = new PointF();
    protected PointF currentMidPoint = new PointF();

    public MTGLBaseListener(Context context, MTGLSurfaceView glView) {
        surfaceView = glView;
        // Slop values are converted from dp once here, so they stay fixed for the listener's
        // lifetime.
        touchSlop = DisplayUtil.dpToPx(context, EDGE_SLOP);
        tapSlop = DisplayUtil.dpToPx(context, EDGE_SLOP * 2);
        Matrix.setIdentityM(modelMatrix, 0);// 初始化矩阵转换
    }

    /**
     * 通知 GL 线程重绘 且更新矩阵
     */
    final void queueRender() {
        // Does nothing until both a view and a renderer are attached. The queued runnable reads
        // `modelMatrix` when it runs on the GL thread, not when queued, so it sees the latest
        // values.
        if (surfaceView != null && renderer != null) {
            surfaceView.queueEvent(new MatrixUpdateRunnable(this));
        }
    }

    /**
     * 手势操作如果有空闲就会回弹视图边界
     */
    private void startBoundsSettle() {
        // A new thread per call; no handle is kept, so it can only be stopped through the flags it
        // checks.
        new Thread(new BoundsSettleRunnable(this)).start();
    }

    private void startZoomToPoint(final float targetXNorm, final float targetYNorm) {
        // The flag is set before the thread starts so that other gestures and animations see it
        // immediately. `ZoomToPointRunnable` clears it at the end.
        isAnimating = true;
        new Thread(new ZoomToPointRunnable(this, targetXNorm, targetYNorm)).start();
    }

    private void computeMidPoint(PointF reusePoint, MotionEvent event) {
        // Only pointers 0 and 1 are used, so a third finger does not affect the midpoint.
        final float midX = (event.getX(0) + event.getX(1)) / 2f;
        final float midY = (event.getY(0) + event.getY(1)) / 2f;
        reusePoint.set(toNormalizedX(midX), toNormalizedY(midY));
    }

    private boolean isWithinTapSlop(float x, float y) {
        // Both conditions are required: the double-tap time window and the distance from the
        // previous down on each axis.
        return isWithinDoubleTapTimeout() && Math.abs(downX - x) < tapSlop && Math.abs(downY - y) < tapSlop;
    }

    private boolean isAnyCornerVisible(float[] matrix) {
        // Transforms the four corners (x,y pairs from the renderer, or the defaults) into clip
        // space and stores them in the `cornerVertex` fields as a side effect. The edge tests
        // below read those stored values. A corner passes if either of its coordinates lies inside
        // its bound of ±1.
        float[] verts = ImageRenderer.DEFAULT_VERTICES;
        if (renderer != null) {
            verts = renderer.getVertices();
        }
        final float[] v0 = new float[]{verts[0], verts[1], 0f, 1f};
        final float[] v1 = new float[]{verts[2], verts[3], 0f, 1f};
        final float[] v2 = new float[]{verts[4], verts[5], 0f, 1f};
        final float[] v3 = new float[]{verts[6], verts[7], 0f, 1f};

        // w is 1 so that the matrix translation is applied to each corner.
        Matrix.multiplyMV(cornerVertex0, 0, matrix, 0, v0, 0);
        Matrix.multiplyMV(cornerVertex1, 0, matrix, 0, v1, 0);
        Matrix.multiplyMV(cornerVertex2, 0, matrix, 0, v2, 0);
        Matrix.multiplyMV(cornerVertex3, 0, matrix, 0, v3, 0);

        final boolean isV0Visible = (cornerVertex0[0] > -1f || cornerVertex0[1] > -1f);
        final boolean isV1Visible = (cornerVertex1[0] < 1f || cornerVertex1[1] > -1f);
        final boolean isV2Visible = (cornerVertex2[0] > -1f || cornerVertex2[1] < 1f);
        final boolean isV3Visible = (cornerVertex3[0] < 1f || cornerVertex3[1] < 1f);

        return isV0Visible || isV1Visible || isV2Visible || isV3Visible;
    }

    /**
     * Results of the last `isAnyCornerVisible` call; they do not reflect later matrix changes
     * until it runs again.
     */
    float cornerVertex0[] = new float[4];
    float cornerVertex1[] = new float[4];
    float cornerVertex2[] = new float[4];
    float cornerVertex3[] = new float[4];

    final boolean isLeftVisible() {
        return cornerVertex0[0] > -1f;
    }

    final boolean isBottomVisible() {
        return cornerVertex0[1] > -1f;
    }

    final boolean isRightVisible() {
        return cornerVertex3[0] < 1f;
    }

    final boolean isTopVisible() {
        return cornerVertex3[1] < 1f;
    }

    void setTranslateX(float translateX) {
        modelMatrix[12] = translateX;
    }

    void setTranslateY(float translateY) {
        modelMatrix[13] = translateY;
    }

    /**
     * Writes the same value to both axes, so scale is kept uniform.
     */
    void setScaleValue(float scale) {
        modelMatrix[0] = scale;
        modelMatrix[5] = scale;
    }

    private float getPinchDistance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private void startZoomToMax() {
        new Thread(new ZoomToMaxRunnable(this)).start();
    }

    // 视图的移动和缩放的复位
    private void resetView() {
        resetTransform(null);
    }

    private void cancelLongPress() {
        if (surfaceView != null && longPressRunnable != null) {
            surfaceView.removeCallbacks(longPressRunnable);
        }
        longPressCancelled = true;
    }

    private void handleDoubleTap() {
        if (isAnimating || isResetting) {
            return;
        }
        if (getCurrentScale() >= HIGH_SCALE_THRESHOLD) {
            startResetAnimation();
        } else {
            startZoomToPoint(lastNormX, lastNormY);
        }
    }

    private void startResetAnimation() {
        isResetting = true;
        resetView();
    }

    private boolean isWithinDoubleTapTimeout() {
        return (System.currentTimeMillis() - lastTouchTime) < DOUBLE_TAP_TIMEOUT_MS;
    }

    private void schedulePendingLongPress() {
        if (surfaceView != null && gestureListener != null) {
            if (longPressRunnable == null) {
                longPressRunnable = new LongClickRunnable(this);
            }
            surfaceView.postDelayed(longPressRunnable, LONG_PRESS_TIMEOUT_MS);
            longPressCancelled = false;
        }
    }

    protected int getViewHeight() {
        return surfaceView != null ? surfaceView.getHeight() : 0;
    }

    protected int getViewWidth() {
        return surfaceView != null ? surfaceView.getWidth() : 0;
    }

    protected int getViewTop() {
        return surfaceView != null ? surfaceView.getTop() : 0;
    }

    protected int getViewLeft() {
        return surfaceView != null ? surfaceView.getLeft() : 0;
    }

    protected float getScaleFactorX() {
        // The reciprocal of the width ratio, for example 0.5 gives 2. Without a renderer the
        // factor is 1.
        return (renderer != null ? 1 / renderer.getWidthRatio() : 1);
    }

    protected float getScaleFactorY() {
        return (renderer != null ? 1 / renderer.getHeightRatio() : 1);
    }

    protected float getTranslateX() {
        return modelMatrix[12];
    }

    protected float getTranslateY() {
        return modelMatrix[13];
    }

    protected float getCurrentScale() {
        return modelMatrix[0];
    }

    /**
     * 转换到opengl坐标系的横坐标
     *
     * @param viewX 图片在屏幕里的实际位置横坐标
     * @return 所对应的opengl坐标系的横坐标
     */
    protected float toNormalizedX(float viewX) {
        // Maps 0 → -1, half the width → 0, and full width → +1. With no view the width is 0, and
        // the float division yields infinity or NaN instead of throwing.
        return ((viewX / getViewWidth()) * 2f - 1f);
    }

    /**
     * 转换到opengl坐标系的纵坐标
     *
     * @param viewY 图片在屏幕里的实际位置纵坐标
     * @return 所对应的opengl坐标系的纵坐标
     */
    protected float toNormalizedY(float viewY) {
        // The y axis is flipped: the top row (0) maps to +1 and the bottom to -1.
        return 1f - (viewY / getViewHeight()) * 2f;
    }

    /**
     * 矩阵变换结束之后调整图像的位置
     */
    protected void settleTransform() {
        // While a zoom or reset animation runs, settling is skipped so that two threads do not
        // write the matrix.
        if (isAnimating || isResetting) {
            return;
        }

        // Overshoot beyond 8 is pulled back first. Otherwise, a visible border at scale 1 or less
        // resets to identity, and above 1 it slides the edges back. `isAnyCornerVisible` must run
        // before `startBoundsSettle` because the settle reads the corners it stores.
        if (getCurrentScale() > MAX_SCALE) {
            startZoomToMax();
        } else if (isAnyCornerVisible(modelMatrix)) {
            if (getCurrentScale() <= 1f) {
                startResetAnimation();
            } else {
                startBoundsSettle();
            }
        }
    }


    /**
     * 当手指点击状态
     * */
    protected void onFingerDown(MotionEvent event) {
        // A second tap near the first, within the window, triggers the zoom. It stores neither a
        // new down position nor a new time, so the previous down remains the reference.
        if (isWithinTapSlop(event.getX(), event.getY()) && touchMode != TouchMode.ZOOM) {
            handleDoubleTap();
            touchMode = TouchMode.NONE;
            return;
        }

        downX = event.getX();
        downY = event.getY();
        lastNormX = toNormalizedX(event.getX());
        lastNormY = toNormalizedY(event.getY());
        lastTouchTime = System.currentTimeMillis();
        touchMode = TouchMode.DRAG;
        // Scheduled on every ordinary down; the first move past the slop, a second finger or a
        // release cancels it.
        schedulePendingLongPress();
    }

    /**
     * 当前手指移动
     * */
    protected void onFingerMove(MotionEvent event) {
        if (touchMode == TouchMode.DRAG) {
            // Only the first move past the slop cancels the long press. Re-basing the last
            // position here stops the drag from jumping by the slop distance.
            if (!longPressCancelled && (Math.abs(downX - event.getX()) > touchSlop || Math.abs(downY - event.getY()) > touchSlop)) {
                cancelLongPress();
                lastNormX = toNormalizedX(event.getX());
                lastNormY = toNormalizedY(event.getY());
            }
            // No panning happens until the long press is cancelled, so small jitter inside the
            // slop leaves the image still.
            if (longPressCancelled) {
                translateByDrag(event);
            }
        } else if (touchMode == TouchMode.ZOOM || touchMode == TouchMode.QUICK_ZOOM) {
            onPinchZoom(event);
        }
    }

    /**
     * 移动完成后松开手指的动作
     * */
    protected void onFingerUp(MotionEvent event) {
        // `ACTION_CANCEL` also arrives here, so a cancelled gesture still settles the view and
        // ends any long press.
        onTransformChanged();
        settleTransform();
        if (gestureListener != null && touchMode == TouchMode.LONG_CLICK) {
            gestureListener.onLongPressEnd();
        }
        cancelLongPress();
        touchMode = TouchMode.NONE;
    }

    /**
     * 当第二根手指按下
     * */
    protected void onSecondFingerDown(MotionEvent event) {
        // During a long press a second finger is ignored, and the mode stays LONG_CLICK.
        if (touchMode == TouchMode.LONG_CLICK) {
            return;
        }
        touchMode = TouchMode.ZOOM;
        // Records the starting span and midpoint that the first pinch move is compared against.
        onPinchStart(event);
        cancelLongPress();
    }

    /**
     * 变换完成后
     * */
    protected void onTransformChanged() {

    }

    protected void onPinchZoom(MotionEvent event) {
        // Scale before this move, used below to keep the content under the midpoint fixed.
        final float scaleBase = getCurrentScale();
        float span = getPinchDistance(event);
        // Ratio of the new finger distance to the previous one, for example 300 px after 200 px
        // gives 1.5.
        float factor = span / lastPinchSpan;
        if (getCurrentScale() < 1f && span < lastPinchSpan) {
            // Pinching further in below scale 1 pulls the factor 75% back toward 1: 0.8 becomes
            // 0.8 + 0.2 × 0.75 = 0.95. Spreading above scale 8 does the same the other way: 1.2
            // becomes 1.05.
            factor += (1f - factor) * ZOOM_DAMPING;
        } else if (getCurrentScale() > MAX_SCALE && span > lastPinchSpan) {
            factor -= (factor - 1f) * ZOOM_DAMPING;
        }
        lastPinchSpan = span;
        Matrix.scaleM(modelMatrix, 0, factor, factor, 0f);

        computeMidPoint(currentMidPoint, event);
        final float trX = (currentMidPoint.x - lastMidPoint.x);
        final float trY = (currentMidPoint.y - lastMidPoint.y);
        lastMidPoint.x = currentMidPoint.x;
        lastMidPoint.y = currentMidPoint.y;
        // Midpoint movement is divided by the current scale because `translateM` multiplies it by
        // the scale again, so the net shift is 2/3 of the finger movement.
        Matrix.translateM(modelMatrix, 0, trX / getCurrentScale() * DRAG_SCALE_FACTOR, trY / getCurrentScale() * DRAG_SCALE_FACTOR, 0f);

        // Re-anchors the translation so that the point under the midpoint stays there: t' = m - (m
        // - t) / old × new. With m 0.5, t 0, old 1 and new 2 this gives -0.5.
        final float offsetX = currentMidPoint.x - getTranslateX();
        setTranslateX(currentMidPoint.x - offsetX / scaleBase * getCurrentScale());
        final float offsetY = currentMidPoint.y - getTranslateY();
        setTranslateY(currentMidPoint.y - offsetY / scaleBase * getCurrentScale());
        queueRender();
    }

    protected void onPinchStart(MotionEvent event) {
        computeMidPoint(lastMidPoint, event);
        lastPinchSpan = getPinchDistance(event);
    }

    protected boolean isWithinTapTimeout() {
        return (System.currentTimeMillis() - lastTouchTime) < TAP_TIMEOUT_MS;
    }

    /**
     * After one finger lifts, the mode becomes NONE, so the remaining finger does not drag until a
     * new down event.
     */
    protected void clearZoomMode() {
        if (touchMode == TouchMode.ZOOM || touchMode == TouchMode.QUICK_ZOOM) {
            touchMode = TouchMode.NONE;
        }
    }

    public boolean isIdentityTransform() {
        // Exact float comparison; `ResetRunnable` ends with `setIdentityM` so that this test can
        // pass.
        return getCurrentScale() == 1f && getTranslateX() == 0 && getTranslateY() == 0;
    }

    /**
     * 请求重绘视图
     */
    protected void requestRender() {
        // Reads the field once into a local, so the null check and the call use the same view.
        GLSurfaceView view = surfaceView;
        if (view != null) {
            view.requestRender();
        }
    }

    /**
     * 当用户触发移动时
     */
    protected void translateByDrag(MotionEvent event) {
        final float nx = toNormalizedX(event.getX());
        final float ny = toNormalizedY(event.getY());
        // Same scale compensation as the pinch: a 0.3 normalized drag at scale 2 passes 0.1 to
        // `translateM`, which moves the translation by 0.2 (0.3 × 2/3).
        Matrix.translateM(modelMatrix, 0, (nx - lastNormX) / getCurrentScale() * DRAG_SCALE_FACTOR, (ny - lastNormY) / getCurrentScale() * DRAG_SCALE_FACTOR, 0f);
        lastNormX = nx;
        lastNormY = ny;
        queueRender();
    }


    /**
     * 重置操作
     *
     * @param callback 重置结束之后触发
     */
    public void resetTransform(final MTGLSurfaceView.ResetCallback callback) {
        // Already at identity: the callback runs at once on the caller's thread and no animation
        // starts.
        if (isIdentityTransform()) {
            if (callback != null) {
                callback.onResetFinished();
            }
            isResetting = false;
            return;
        }
        new Thread(new ResetRunnable(this,callback)).start();
    }

    /**
     * 把外部renderer更新到listener
     */
    public void setRenderer(ImageRenderer renderer) {
        this.renderer = renderer;
    }

    public void setGestureListener(LongPressListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    /**
     * 长按回调状态接口
     */
    public interface LongPressListener {
        void onLongPressStart();

        void onLongPressEnd();
    }

    /**
     * 设置变换矩阵
     *
     * @param modelMatrix4x4 4x4 变换矩阵
     */
    public void setModelMatrix(float[] modelMatrix4x4) {
        // The array is kept by reference, so later writes by the caller or by this listener are
        // seen by both. Null is ignored.
        if (modelMatrix4x4 != null) {
            this.modelMatrix = modelMatrix4x4;
        }
    }

    /**
     * 分发触摸事件
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // `ACTION_MASK` removes the pointer index, so any extra finger going down or up is treated
        // alike. Every event is consumed.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                onFingerDown(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                onSecondFingerDown(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                clearZoomMode();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onFingerUp(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onFingerMove(event);
                break;
        }
        return true;
    }
}
