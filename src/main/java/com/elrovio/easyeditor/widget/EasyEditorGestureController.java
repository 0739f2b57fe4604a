/*
 * Turns touch events into a 4x4 OpenGL matrix that holds only a uniform scale (indices 0 and 5)
 * and a translation (12 and 13) in normalized device coordinates. Each change goes to
 * MatrixListener, and gestures are reported to GestureListener. onTouch routes each action. One
 * finger enters DRAG and arms a long-press timer, and moving past touchSlop cancels the timer and
 * pans. A second finger switches to ZOOM and pinches around the fingers' midpoint. Lifting
 * animates the matrix back to the bounds from computeBoundedState, or reports a tap when nothing
 * consumed the gesture. setViewport must run first, because onTouch ignores events until it has
 * content and a size. setMatrixListener must precede any change, because applyTransform calls the
 * listener without a null check.
 */
package com.elrovio.easyeditor.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.elrovio.beautymain.opengl.MTGLSurfaceView;
import com.elrovio.util.ThreadUtils;
import com.renvozo.library.l.f.g_2;

public class EasyEditorGestureController implements View.OnTouchListener {
    protected static final int MODE_NONE = 0;

    protected static final int QUICK_PRESS_DELAY_MS = 100;
    protected static final int LONG_PRESS_DELAY_MS = 400;
    /**
     * Pulls a pinch factor 75% of the way back toward 1 past a limit: while shrinking below scale
     * 1, a factor of 0.8 becomes 0.8 + 0.2 * 0.75 = 0.95.
     */
    private static final float ZOOM_DAMPING = 0.75f;
    /**
     * Content moves two thirds as far as the finger, in both panning and pinch midpoint travel.
     */
    private static final float PAN_DAMPING = 2f / 3;

    public static final float MAX_SCALE = 8.0f;
    private static final float FULL_ZOOM_SCALE = 5.0f;
    /**
     * zoomAt steps a scale below HALF_ZOOM_SCALE up to it and a scale below FULL_ZOOM_SCALE up to
     * that; otherwise it goes back to 1. resolveZoomOnRelease resets instead once the scale
     * reaches FULL_ZOOM_SCALE.
     */
    private static final float HALF_ZOOM_SCALE = 2.5f;

    protected static final float ZOOM_SNAP_DISTANCE = 10f;

    public static final int EDGE_MARGIN_PX = g_2.b(200f);

    /**
     * 手势是否已被消费，未消费时抬起可响应点击事件
     */
    private boolean consumed;

    private boolean isSnapping = false;
    private boolean isResetting = false;
    /**
     * Indices 0,1 are read as the left-top corner, and 6,7 serve both as the right-bottom corner
     * and as the content width and height; while it is null, onTouch ignores events and the bounds
     * reduce to identity.
     */
    private float[] contentRect; // 内容矩形
    private int viewWidth;
    private int viewHeight;
    // 竖直方向的边界（归一化坐标）
    private float verticalBound;

    protected enum TouchModeEnum {
        NONE, LOCK, DRAG, ZOOM, QUICK_ZOOM, OPERATE, LONG_CLICK
    }

    // 屏幕坐标
    private float mDownX;
    private float mDownY;

    // 用于单指拖动过程
    private float mLastX;
    private float mLastY;

    // 用于缩放过程
    private PointF mLastCenter;
    private PointF mCurrentCenter;
    /**
     * Baseline finger spacing for pinch ratios, set in onPinchStart and replaced after each
     * onPinch step.
     */
    private float mLastSpan = 1;
    private Runnable longPressRunnable = null;
    /**
     * Once true, single-finger moves pan; the schedule methods clear it, and cancelLongPress sets
     * it.
     */
    private boolean longPressCancelled = false;
    private MatrixListener matrixListener;
    public interface GestureListener  {
        /**
         * callback when gesture on touch down
         */
        void onTouchDown();

        /**
         * callback when the finger is lifted
         */
        void onTouchUp();
        /**
         * callback when long press starts
         * @see #onLongPressEnd()
         */
        void onLongPressStart();

        /**
         * callback when long press ends
         * @see #onLongPressStart()
         */
        void onLongPressEnd();

        /**
         * callback when zooming
         */
        void onPinch();

        /**
         * callback on touch up when the gesture was not consumed
         */
        void onTap(float[] coordinates);

        /**
         * callback when dragging
         */
        void onPan();
    }

    private TapRunnable pendingTap = null;
    /**
     * LONG_CLICK blocks panning and new pinches. NONE, set after an extra finger lifts, leaves the
     * remaining finger inert until it is lifted.
     */
    private TouchModeEnum touchMode = TouchModeEnum.NONE;
    // 变换矩阵，只包含缩放和偏移两种操作
    private float[] mMatrix = new float[16];
    private ValueAnimator mAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
    private Handler handler = new Handler(Looper.getMainLooper());
    private GestureListener gestureListener = null;
    private final float touchSlop;
    private final int tapRadiusPx = g_2.b(20f);

    public EasyEditorGestureController() {
        mCurrentCenter = new PointF();
        mLastCenter = new PointF();

        Matrix.setIdentityM(mMatrix, 0);

        touchSlop = (float) g_2.b(10f);
    }

    public float[] getMatrix() {
        return mMatrix;
    }

    private void setTranslateX(float translateX) {
        this.mMatrix[12] = translateX;
    }

    private void setTranslateY(float translateY) {
        this.mMatrix[13] = translateY;
    }

    /**
     * Both axes get the same value, which is why getScale can read only index 0.
     */
    private void setScale(float scale) {
        this.mMatrix[0] = scale;
        this.mMatrix[5] = scale;
    }

    protected float getTranslateX() {
        return this.mMatrix[12];
    }

    protected float getTranslateY() {
        return this.mMatrix[13];
    }

    protected float getScale() {
        return this.mMatrix[0];
    }

    private float getPinchDistance(MotionEvent event) {
        if (event.getPointerCount() < 2) return 0;

        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private void resetTransform() {
        animateReset(null);
    }

    /**
     * Requires isTapEnabled and a press within tapRadiusPx of the previous press on both axes.
     */
    private boolean isWithinTapArea(float x, float y) {
        return isTapEnabled()
                && Math.abs(mDownX - x) < tapRadiusPx
                && Math.abs(mDownY - y) < tapRadiusPx;
    }

    private void cancelPendingTap() {
        if (pendingTap != null) handler.removeCallbacks(pendingTap);
    }

    private void cancelLongPress() {
        if (longPressRunnable != null) handler.removeCallbacks(longPressRunnable);
        // Set even when no timer was posted, so it also unlocks panning in onTouchMove.
        longPressCancelled = true;
    }

    private boolean isTapEnabled() {
        return false;
    }

    private void resolveZoomOnRelease() {
        // Skipped while a snap or reset animation runs, so repeated presses do not stack
        // animations. Otherwise a scale of 5 or more animates back to identity, and smaller scales
        // step up around the last NDC point mLastX, mLastY: 1.5 goes to 2.5 and 3 goes to 5.
        if (!isSnapping && !isResetting) {
            if (getScale() >= FULL_ZOOM_SCALE) {
                resetAfterZoom();
            } else {
                zoomAt(mLastX, mLastY);
            }
        }
    }

    private void resetAfterZoom() {
        isResetting = true;
        resetTransform();
    }

    protected int getViewWidth() {
        return viewWidth;
    }

    protected int getViewHeight() {
        return viewHeight;
    }

    protected float getContentWidth() {
        return contentRect == null ? 1 : contentRect[6];
    }

    protected float getContentHeight() {
        return contentRect == null ? 1 : contentRect[7];
    }

    private void fitTransformToView() {
        // Maps the pixel margin to NDC: a margin of one tenth of the view height gives -1 + 0.2 =
        // -0.8. computeBoundedState compares the content's transformed top against this value.
        verticalBound = -1 + (EDGE_MARGIN_PX << 1) / (float) viewHeight;
        Matrix.setIdentityM(mMatrix, 0);
    }

    private void scheduleLongPress() {
        if (gestureListener != null) {
            // The runnable is built once and reused by later schedules, including
            // scheduleQuickLongPress. When it fires, it switches to LONG_CLICK and marks the
            // gesture consumed, so the release reports no tap.
            if (longPressRunnable == null) {
                longPressRunnable = () -> {
                    if (gestureListener != null) {
                        gestureListener.onLongPressStart();
                    }
                    touchMode = TouchModeEnum.LONG_CLICK;
                    consumed = true;
                };
            }
            handler.postDelayed(longPressRunnable, LONG_PRESS_DELAY_MS);
            // Re-arms the slop check in onTouchMove; without a GestureListener nothing is posted
            // and the flag keeps its earlier value.
            longPressCancelled = false;
        }
    }

    protected void onTouchMove(MotionEvent event) {
        if (touchMode == TouchModeEnum.DRAG) {
            // 单指拖动
            if (!longPressCancelled
                    && (Math.abs(mDownX - event.getX()) > touchSlop
                    || Math.abs(mDownY - event.getY()) > touchSlop)) {
                // Crossing touchSlop re-bases mLastX/mLastY at the current point, so the first pan
                // step starts here instead of jumping by the slop distance.
                cancelLongPress();
                mLastX = normalizeX(event.getX());
                mLastY = normalizeY(event.getY());
                consumed = true;
            }
            if (longPressCancelled) {
                onPan(event);
            }
        } else if (touchMode == TouchModeEnum.ZOOM || touchMode == TouchModeEnum.QUICK_ZOOM) {
            // 捏合操作
            onPinch(event);
        }

        cancelPendingTap();
    }

    protected void onPointerDown(MotionEvent event) {
        consumed = true;
        // A second finger during a long press is ignored, and the mode stays LONG_CLICK.
        if (touchMode == TouchModeEnum.LONG_CLICK) {
            return;
        }
        // 双指捏合
        touchMode = TouchModeEnum.ZOOM;
        onPinchStart(event);
        cancelLongPress();
        cancelPendingTap();
    }

    protected void onPointerUp() {
        // 多余的手指抬起
        if (touchMode == TouchModeEnum.ZOOM || touchMode == TouchModeEnum.QUICK_ZOOM) {
            touchMode = TouchModeEnum.NONE;
        }
    }

    protected void dispatchTap(MotionEvent event) {
        // Only a final ACTION_UP reports a tap; the reused TapRunnable runs at once with raw pixel
        // coordinates, not normalized ones.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_UP) {
            float[] coordinates = new float[]{event.getX(), event.getY()};
            if (pendingTap == null) pendingTap = new TapRunnable();
            pendingTap.setCoords(coordinates);
            pendingTap.run();
        }
    }

    protected void onPan(MotionEvent event) {
        float x = normalizeX(event.getX());
        float y = normalizeY(event.getY());
        // translateM multiplies the offset by the current scale before adding it, and dividing by
        // getScale cancels that. A 0.3 NDC move at scale 2 passes 0.1, so matrix[12] grows by 0.2,
        // which is 0.3 times PAN_DAMPING.
        Matrix.translateM(mMatrix, 0,
                (x - mLastX) / getScale() * PAN_DAMPING,
                (y - mLastY) / getScale() * PAN_DAMPING,
                0f);
        mLastX = x;
        mLastY = y;
        if (gestureListener != null) {
            gestureListener.onPan();
        }
        applyTransform();
    }

    protected void onTouchUp(MotionEvent event) {
        // The snap starts before the long-press end is reported, and the tap is sent only for an
        // unconsumed gesture. The mode returns to NONE last, and onTouch clears consumed
        // afterwards.
        if (gestureListener != null) {
            gestureListener.onTouchUp();
        }
        snapBackToBounds();
        if (gestureListener != null && touchMode == TouchModeEnum.LONG_CLICK) {
            gestureListener.onLongPressEnd();
        }
        cancelLongPress();
        if (!consumed) {
            dispatchTap(event);
        }
        touchMode = TouchModeEnum.NONE;
    }

    protected void onPinch(MotionEvent event) {
        if (event.getPointerCount() < 2) return;
        float oldScale = getScale();
        float currDistance = getPinchDistance(event);
        float scaleValue = currDistance / mLastSpan;
        // Damping applies only when moving further past a limit: at scale 9, a spread ratio of 1.2
        // becomes 1.2 - 0.2 * 0.75 = 1.05, while pinching back toward range is undamped.
        if (getScale() < 1 && currDistance < mLastSpan) {
            scaleValue += (1 - scaleValue) * ZOOM_DAMPING;
        } else if (getScale() > MAX_SCALE && currDistance > mLastSpan) {
            scaleValue -= (scaleValue - 1) * ZOOM_DAMPING;
        }
        mLastSpan = currDistance;
        // 变换矩阵
        Matrix.scaleM(mMatrix, 0, scaleValue, scaleValue, 0);
        // 计算当前中心点
        computeFocus(mCurrentCenter, event);
        // Midpoint travel since the last event pans the matrix with the same scale compensation
        // and damping as onPan.
        float currentDx = mCurrentCenter.x - mLastCenter.x;
        float currentDy = mCurrentCenter.y - mLastCenter.y;
        mLastCenter.x = mCurrentCenter.x;
        mLastCenter.y = mCurrentCenter.y;
        // 计算这种移动前提下该如何执行对应的移动
        Matrix.translateM(mMatrix, 0,
                currentDx / getScale() * PAN_DAMPING,
                currentDy / getScale() * PAN_DAMPING,
                0);
        // 缩放中心点调整
        setTranslateX(mCurrentCenter.x - (mCurrentCenter.x - getTranslateX()) / oldScale * getScale());
        // Together with the x update above, this overrides the translation so the focus stays
        // fixed while scaling: t' = c - (c - t) / old * new. With c 0.5, t 0, old 1 and new 2, t'
        // is -0.5, and content point 0.5 still maps to 0.5 * 2 - 0.5 = 0.5.
        setTranslateY(mCurrentCenter.y - (mCurrentCenter.y - getTranslateY()) / oldScale * getScale());
        if (gestureListener != null) {
            gestureListener.onPinch();
        }
        applyTransform();
    }

    protected float normalizeX(float touchX) {
        // Maps pixels to -1..1 with y flipped: in a 1000-pixel view, x 250 gives -0.5 and y 250
        // gives 0.5.
        return (touchX / getViewWidth() * 2.0f - 1.0f);
    }

    protected float normalizeY(float touchY) {
        return 1.0f - (touchY / getViewHeight() * 2.0f);
    }

    protected void onPinchStart(MotionEvent event) {
        if (event.getPointerCount() < 2) return;
        // Sets the baseline, so the first onPinch ratio and midpoint shift are measured from the
        // second finger's arrival.
        computeFocus(mLastCenter, event);
        mLastSpan = getPinchDistance(event);
    }

    public boolean isIdentityTransform() {
        // Exact float comparison; animateReset uses it to skip animating.
        return getScale() == 1.0f
                && getTranslateX() == 0.0f
                && getTranslateY() == 0.0f;
    }

    protected void snapBackToBounds() {
        if (!isSnapping && !isResetting) {
            // mCurrentCenter, the last pinch midpoint, is the anchor if the scale must be pulled
            // back to MAX_SCALE.
            TransformState transformState = computeBoundedState(mMatrix, mCurrentCenter);
            animateTo(transformState.getTranslateX(), transformState.getTranslateY(), transformState.getScale(), null);
        }
    }

    private void animateTo(float endX, float endY, float endScale, Runnable action) {
        float startX = getTranslateX();
        float startY = getTranslateY();
        float startScale = getScale();
        float dx = endX - startX;
        float dy = endY - startY;
        float ds = endScale - startScale;
        // With nothing to change, the action runs at once and no animation starts.
        if (dx == 0 && dy == 0 && ds == 0) {
            if (action != null) action.run();
            return;
        }

        // Listeners are stripped before cancel, so a replaced animation fires neither its end
        // action nor its cancel action.
        mAnimator.removeAllUpdateListeners();
        mAnimator.removeAllListeners();
        if (mAnimator.isRunning() || mAnimator.isStarted()) {
            mAnimator.cancel();
        }
        // Scale and translation interpolate linearly together over 250 ms, and each frame is
        // pushed through applyTransform.
        mAnimator.addUpdateListener(animation -> {
            float fraction = (Float) animation.getAnimatedValue();
            setScale(startScale + ds * fraction);
            setTranslateX(startX + dx * fraction);
            setTranslateY(startY + dy * fraction);
            applyTransform();
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (action != null) {
                    action.run();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (action != null) {
                    action.run();
                }
            }
        });
        mAnimator.setDuration(250).start();
    }

    public void animateReset(MTGLSurfaceView.RenderReadyCallback callback) {
        // Already at identity, the callback runs synchronously and isResetting is cleared without
        // animating.
        if (isIdentityTransform()) {
            if (callback != null) {
                callback.onRenderReady();
            }
            isResetting = false;
            return;
        }
        // While this is set, snapBackToBounds and resolveZoomOnRelease do nothing; the end action
        // clears it.
        isResetting = true;
        animateTo(0, 0, 1, () -> {
            isResetting = false;
            if (callback != null) {
                callback.onRenderReady();
            }
        });
    }

    private void zoomAt(float middleScreenX, float middleScreenY) {
        isSnapping = true;
        // Anchors the new scale at the given NDC point with the same formula as onPinch;
        // isSnapping blocks other snaps until the action runs.
        float fixedScale = getScale() < HALF_ZOOM_SCALE ? HALF_ZOOM_SCALE : (getScale() < FULL_ZOOM_SCALE ? FULL_ZOOM_SCALE : 1);
        float endX = middleScreenX - (middleScreenX - getTranslateX()) / getScale() * fixedScale;
        float endY = middleScreenY - (middleScreenY - getTranslateY()) / getScale() * fixedScale;
        animateTo(endX, endY, fixedScale, () -> isSnapping = false);
    }

    private TransformState computeBoundedState(float[] matrix, PointF focus) {
        TransformState transformState = new TransformState();
        System.arraycopy(matrix, 0, transformState.matrix, 0, 16);
        // Works on a copy; without content, or below scale 1, the result is identity.
        if (contentRect == null || (transformState.getScale() < 1)) {
            Matrix.setIdentityM(transformState.matrix, 0);
            return transformState;
        }

        // 超过最大缩放时以焦点为中心压回到最大缩放
        if (transformState.getScale() > MAX_SCALE) {
            if (focus != null) {
                transformState.setTranslateX(focus.x - (focus.x - transformState.getTranslateX()) / transformState.getScale() * MAX_SCALE);
                transformState.setTranslateY(focus.y - (focus.y - transformState.getTranslateY()) / transformState.getScale() * MAX_SCALE);
            }
            transformState.setScale(MAX_SCALE);
        }
        // The corners are transformed to NDC to find where the scaled content sits against the
        // -1..1 viewport.
        float[] leftTop = new float[]{contentRect[0], contentRect[1], 0, 1};    // left top
        float[] rightBottom = new float[]{contentRect[6], contentRect[7], 0, 1};    // right bottom
        float[] resultLT = new float[4];
        float[] resultRB = new float[4];
        Matrix.multiplyMV(resultLT, 0, transformState.matrix, 0, leftTop, 0);
        Matrix.multiplyMV(resultRB, 0, transformState.matrix, 0, rightBottom, 0);
        // Horizontally, content that fits or is at most 1 wide after scaling is centered;
        // otherwise an edge left inside the viewport is pulled out. Scale 3 and width 0.8 give
        // 2.4, so a right edge inside sets translateX to 1 - 2.4 = -1.4.
        if ((resultLT[0] >= -1 && resultRB[0] <= 1) || (transformState.getScale() * getContentWidth() <= 1)) {
            // 整个内容完全停留在窗口内，想要放到中心位置
            transformState.setTranslateX(0);
        } else {
            // 矩形的一对顶点不能将窗口完全填满
            if (resultRB[0] <= 1) {
                // 拉回到右侧
                if (transformState.getScale() * getContentWidth() > 1) {
                    transformState.setTranslateX(1 - transformState.getScale() * getContentWidth());
                }
            } else if (resultLT[0] >= -1) {
                // 拉回到左侧
                if (transformState.getScale() * getContentWidth() > 1) {
                    transformState.setTranslateX(transformState.getScale() * getContentWidth() - 1);
                }
            }
        }
        // 竖直方向
        float contentCenterY = (resultLT[1] + resultRB[1]) / 2f;
        // Vertically, the content center picks between resetting translateY to 0 and pinning the
        // content to verticalBound or to the bottom edge 1.
        if (resultLT[1] > verticalBound) {
            // 顶端超出 verticalBound
            if (contentCenterY < 0) {
                // 拉回原点
                transformState.setTranslateY(0);
            } else if (contentCenterY > resultLT[1] - verticalBound) {
                // 拉到顶部，再向下预留一些空间
                transformState.setTranslateY((verticalBound + getContentHeight() * transformState.getScale()));
            } else {
                transformState.setTranslateY(0);
            }
        } else {
            // 底端不能完全充满屏幕
            if (resultRB[1] < 1 && contentCenterY < 0) {
                if (-contentCenterY > 1 - resultRB[1]) {
                    // 拉回到底端
                    transformState.setTranslateY(1 - transformState.getScale() * getContentHeight());
                } else {
                    transformState.setTranslateY(0);
                }
            }
        }
        return transformState;
    }

    private void computeFocus(PointF out, MotionEvent event) {
        // Uses only the first two pointers, converted to NDC.
        float xTouch = (event.getX(0) + event.getX(1)) * 0.5f;
        float yTouch = (event.getY(0) + event.getY(1)) * 0.5f;
        out.set(normalizeX(xTouch), normalizeY(yTouch));
    }

    public void setViewport(int widthPixels, int heightPixels, float[] contentRect) {
        Matrix.setIdentityM(mMatrix, 0);
        this.viewWidth = widthPixels;
        this.viewHeight = heightPixels;
        this.contentRect = contentRect;
        fitTransformToView();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false until configured leaves events to others; afterwards, returning true
        // claims the whole gesture stream from ACTION_DOWN.
        if (contentRect == null) return false;
        if (viewHeight == 0 || viewWidth == 0) return false;

        int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                onPointerDown(event);
                break;

            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;

            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                // Cleared after onTouchUp has read it, so the next gesture starts unconsumed.
                consumed = false;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp();
                break;
        }
        return true;
    }

    public void endLongPress() {
        // Reports the end without leaving LONG_CLICK.
        if (gestureListener != null && touchMode == TouchModeEnum.LONG_CLICK) {
            gestureListener.onLongPressEnd();
        }
    }

    /**
     * Same as scheduleLongPress but with a 5 ms delay, reusing whichever runnable was built first.
     */
    public void scheduleQuickLongPress() {
        if (gestureListener != null) {
            if (longPressRunnable == null) {
                longPressRunnable = () -> {
                    if (gestureListener != null) {
                        gestureListener.onLongPressStart();
                    }
                    touchMode = TouchModeEnum.LONG_CLICK;
                    consumed = true;
                };
            }
            // 几乎立即执行
            handler.postDelayed(longPressRunnable, 5);
            longPressCancelled = false;
        }
    }

    public void setMatrixListener(MatrixListener matrixListener) {
        this.matrixListener = matrixListener;
    }

    protected void onTouchDown(MotionEvent event) {
        if (gestureListener != null) {
            gestureListener.onTouchDown();
        }
        // When isWithinTapArea holds, the press toggles zoom and is consumed without starting a
        // drag or a long press.
        if (isWithinTapArea(event.getX(), event.getY()) && touchMode != TouchModeEnum.ZOOM) {
            // 在上次按下位置附近再次按下时切换缩放
            cancelPendingTap();
            resolveZoomOnRelease();
            consumed = true;
            touchMode = TouchModeEnum.NONE;
        } else {
            // Raw pixels feed the slop and tap checks; normalized values feed panning.
            mDownX = event.getX();
            mDownY = event.getY();
            mLastX = normalizeX(event.getX());
            mLastY = normalizeY(event.getY());

            touchMode = TouchModeEnum.DRAG;
            scheduleLongPress();
        }
    }

    public void applyTransform() {
        // Calls the listener without a null check, so setMatrixListener must come first.
        matrixListener.onMatrixChanged(mMatrix);
    }

    private class TapRunnable implements Runnable {
        private float[] coords;

        public void setCoords(float[] coords) {
            this.coords = coords;
        }

        @Override
        public void run() {
            if (gestureListener != null) {
                gestureListener.onTap(coords);
            }
        }
    }

    /**
     * Converts a 2D screen matrix (scale in values[0], translation in values[2] and values[5])
     * into GL form. Subtracting the translation of a pure scale about the view center leaves the
     * offset from a centered zoom, which is then turned into NDC with y flipped. With width 1000,
     * scale 2 and translation -600, this gives -600 - (-500) = -100 px, or -0.2. A null matrix
     * returns without running action.
     */
    public void animateToMatrix(android.graphics.Matrix mat, Runnable action) {
        if (mat == null) return;

        float[] values = new float[9];
        mat.getValues(values);
        // OpenGL的投影是以视口中心点为原点的，而不是左上角，二者不一样
        android.graphics.Matrix testMatrix = new android.graphics.Matrix();
        testMatrix.reset();
        testMatrix.postScale(values[0], values[0], viewWidth / 2f, viewHeight / 2f);
        float[] testValues = new float[9];
        testMatrix.getValues(testValues);
        // 我们在 GL 端使用单位阵
        TransformState transformState = new TransformState();
        Matrix.setIdentityM(transformState.matrix, 0);
        transformState.setScale(values[0]);
        // 将正交变换矩阵中的值转换为 OpenGL 中的值，移动单位是 -1~1 -> 0~V[W,H]
        transformState.setTranslateX((values[2] - testValues[2]) / viewWidth * 2);
        transformState.setTranslateY(-(values[5] - testValues[5]) / viewHeight * 2);   // y 轴正负
        transformState = computeBoundedState(transformState.matrix, null);
        TransformState finalTransformState = transformState;
        // The animation is started through ThreadUtils.runOnMainThread because mAnimator and its
        // callbacks are driven there. It replaces a running reset, whose end action then never
        // clears isResetting, so it is cleared here.
        ThreadUtils.runOnMainThread(() -> {
            isResetting = false;
            animateTo(finalTransformState.getTranslateX(), finalTransformState.getTranslateY(), finalTransformState.getScale(), action);
        });
    }

    /**
     * Scratch matrix with the same index layout as mMatrix, used to compute targets without
     * touching the live transform.
     */
    class TransformState {
        float[] matrix;

        public float getScale() {
            return matrix[0];
        }

        public void setTranslateX(float translateX) {
            this.matrix[12] = translateX;
        }

        public void setTranslateY(float translateY) {
            this.matrix[13] = translateY;
        }

        public void setScale(float scale) {
            this.matrix[0] = scale;
            this.matrix[5] = scale;
        }

        public float getTranslateX() {
            return this.matrix[12];
        }

        public float getTranslateY() {
            return this.matrix[13];
        }

        TransformState() {
            this.matrix = new float[16];
        }
    }

    public void setGestureListener(GestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    /**
     * Receives the controller's own array on each change, not a copy.
     */
    public interface MatrixListener {
        void onMatrixChanged(float[] mMatrix);
    }
}
