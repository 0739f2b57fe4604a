/*
 * Turns touches on the GL surface view into a 4×4 column-major transform, a uniform scale plus a
 * translation in normalized view units, and hands snapshots of it to the renderer. A press starts
 * a drag with a long-press timer. A second finger starts a pinch around the midpoint. A second
 * press near the first zooms in steps or resets. A release with no movement reports a single tap
 * after a delay. On release, snapBackIfNeeded may start an animation that brings the scale or the
 * edges back. Each animation runs as a TaskExecutor task that takes 50 timed steps and writes
 * under this object's lock, and the two volatile flags let a reset or double-tap zoom stop the
 * others. setMatrixSource must be called before anything is drawn.
 */
package com.elrovio.beautymain.opengl;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.Matrix;
import android.view.MotionEvent;
import android.view.View;

import com.elrovio.beautymain.fragment.smooth.SmoothPathView;
import com.elrovio.util.task.NamedTask;
import com.elrovio.util.TaskExecutor;
import com.renvozo.library.util.display.DensityUtil;
import com.renvozo.library.util.Debug.Debug;

/**
 * OpenGL 视图的触控处理：拖动、双指缩放、双击缩放，以及长按与单击回调。
 */
public class MTGLBaseListener implements View.OnTouchListener {

    // ---------------------------------------------------------------------------
    // 以下为全局变量
    // ---------------------------------------------------------------------------
    /** 变换矩阵 */
    private float[] matrix = new float[16];
    /** 渲染器设置 */
    protected MTGLRenderer matrixSource;
    /** 应用矩阵的GLSurfaceView */
    protected MTGLSurfaceView glView;
    // 动画状态
    private volatile boolean  scaleAnimating = false;
    /**
     * Both flags are volatile because animation tasks read them while touch handling sets them.
     * scaleAnimating is set only during a double-tap zoom; resetAnimating is set before a reset
     * and cleared when animateToIdentity or animateToMatrix ends.
     */
    private volatile boolean  resetAnimating  = false;

    // 长按
    private Runnable longPressTask     = null;
    /**
     * False right after a long press is posted; cancelLongPress sets it true. onTouchMove pans
     * only while it is true, so a drag must first cross dragSlop, which cancels the long press.
     */
    private boolean  longPressPending = false;
    private GestureCallback gestureCallback = null;
    private TapRunnable tapTask = null;
    // 平移，缩放相关控制
    protected long               lastTouchTime;
    /**
     * True once the gesture panned, pinched, double-tapped or long-pressed; a release with it
     * false posts a single tap. onTouch clears it after each up or cancel.
     */
    protected boolean            moved;

    protected TouchMode touchMode = TouchMode.NONE;

    /**
     * Normalized finger position from the last press or pan step; panTo measures from it, and
     * handleDoubleTap zooms around it, which is the first tap's press point because a double-tap
     * press does not overwrite it.
     */
    protected float lastNormX = 0.0f;
    protected float lastNormY = 0.0f;
    /** 按下时的屏幕坐标 */
    private float downX = 0;
    /**
     * Pixel position of the press that began the gesture, used for the drag slop and for matching
     * a second tap.
     */
    private float downY = 0;

    // 缩放
    private float lastSpan = 1.0f;

    /**
     * Pinch midpoints in normalized units; currentCenter keeps the last one after the fingers lift
     * and is the pivot of the max-scale rebound.
     */
    protected PointF lastCenter = new PointF();
    protected PointF currentCenter = new PointF();


    /**
     * A pinch may pass MAX_SCALE under damping, but the release animates back to it; double tap
     * goes below MID_SCALE to MID_SCALE, then to DOUBLE_TAP_SCALE, and at or above
     * DOUBLE_TAP_SCALE resets.
     */
    private static final float MAX_SCALE = 8.0f;
    private static final float MID_SCALE = 2.5f;
    private static final float DOUBLE_TAP_SCALE = 5.0f;
    /**
     * Share of a pinch step removed past a limit: a factor of 0.8 below scale 1 becomes 0.8 + 0.2
     * × 0.75 = 0.95.
     */
    private static final float EDGE_DAMPING = 0.75f; // 边缘阻力
    /**
     * The image moves two thirds of the finger's normalized travel: a 0.3 move adds 0.2 to the
     * translation at any scale.
     */
    private static final float PAN_DAMPING   = 2f / 3f;
    /** 动画在50帧内完成 */
    private static final int   ANIM_STEPS   = 50;
    /** 每帧间隔 (ms) */
    private static final int   ANIM_FRAME_MS = 4;

    /**
     * The double-tap window counts from the earlier press, not its release; the long press fires
     * after LONG_PRESS_MS unless a slop-crossing move, a second finger or the release removes it.
     */
    protected static final int SHORT_DELAY_MS = 100;
    protected static final int LONG_PRESS_MS = 400;
    protected static final int DOUBLE_TAP_MS = 400;

    // 越界判断时变换后的四个顶点
    float[] cornerA = new float[4];
    /**
     * Each holds [x, y, z, w] from isOutOfBounds; the bounce reads cornerA and cornerD from the
     * check snapBackIfNeeded ran just before it.
     */
    float[] cornerB = new float[4];
    float[] cornerC = new float[4];
    float[] cornerD = new float[4];

    /** 拖动判定的移动阈值（dp） */
    protected static final float TOUCH_SLOP_DP = 10.0f;

    /** 拖动判定阈值（像素） */
    private final float  dragSlop;
    /** 双击判定阈值（像素） */
    private final int doubleTapSlop;
    /** 手势回调 */
    public interface GestureCallback {
        /**
         * onLongPress comes from the posted runnable, onLongPressUp from a release or
         * onLongPressEnd while in LONG_CLICK, onSingleTap when no second press cancels the delayed
         * tap.
         */
        void onLongPress();
        void onLongPressUp();
        void onSingleTap();
    }

    private SmoothPathView       pathView;

    /**
     * onTouchMove acts only in DRAG, ZOOM and QUICK_ZOOM; in any other mode a move only cancels a
     * pending tap.
     */
    protected enum TouchMode {
        NONE,
        LOCK,
        DRAG,
        ZOOM,
        QUICK_ZOOM,
        OPERATE,
        LONG_CLICK
    }

    /**
     * Converts both slops to pixels for the context's density; matrixSource stays null until
     * setMatrixSource, so applyMatrix draws nothing before then.
     */
    public MTGLBaseListener(Context context, MTGLSurfaceView glSurfaceView) {
        this.glView = glSurfaceView;
        this.dragSlop = DensityUtil.dpToPx(context, TOUCH_SLOP_DP);
        this.doubleTapSlop = DensityUtil.dpToPx(context, 20.0f);

        Matrix.setIdentityM(matrix, 0);
    }

    // ---------------------------------------------------------------------------
    // 以下为边界判定基础函数，判断变换后的方框是否超出界面。
    // ---------------------------------------------------------------------------

    // 顶点A的y是否在界面内（大于-1）
    private boolean isTopInside() {
        // Each edge test is true when that corner lies strictly inside the view edge at −1 or 1 on
        // one axis.
        return (cornerA[1] > -1f);
    }

    // 是否在双击时间范围内
    private boolean isWithinDoubleTapWindow() {
        return System.currentTimeMillis() - lastTouchTime < DOUBLE_TAP_MS;
    }

    // 左边界
    private boolean isLeftInside() {
        return (cornerA[0] > -1f);
    }

    // 右边界
    private boolean isRightInside() {
        return (cornerD[0] < 1f);
    }

    // 顶点D的y是否在界面内（小于1）
    private boolean isBottomInside() {
        return (cornerD[1] < 1f);
    }

    /** 启动长按定时任务 */
    private void scheduleLongPress() {
        // Without a view or callback nothing is posted and longPressPending keeps its previous
        // value.
        if (glView == null || gestureCallback == null){
            return;
        }

        // Built once and shared with scheduleQuickLongPress, so whichever method runs first fixes
        // its body. This body also sets moved, so later moves stop panning and the release posts
        // no tap.
        if (longPressTask == null){
            longPressTask = new Runnable() {
                @Override
                public void run() {
                    if (gestureCallback != null) {
                        gestureCallback.onLongPress();
                    }
                    touchMode = TouchMode.LONG_CLICK;
                    moved = true;
                }
            };
        }
        glView.postDelayed(longPressTask, LONG_PRESS_MS);
        longPressPending = false;
    }

    // 弹回上下左右的屏幕内
    private void startBounceAnimation() {
    	// Per axis it picks a target from the edge tests, then moves there in ANIM_STEPS steps
    	// about ANIM_FRAME_MS apart, roughly 200 ms in all.
    	TaskExecutor.execute(new NamedTask("TransAnimTask") {
			@Override
			public void execute() {
		        float targetX = 0,targetY = 0,
		                dX = 0,dY = 0;
		        // 根据越界情况决定目标回弹位置
		        if(isLeftInside() && isRightInside()){
		            targetX = 0;
		            dX = (targetX - getTranslateX())/ANIM_STEPS;
		        }else if(isRightInside()){
		            targetX = 0;
		            if(getScale()*getNormalizedScaleY()>1){
		                targetX = 1-getScale()*getNormalizedScaleY();
		            }
		            dX = (targetX - getTranslateX())/ANIM_STEPS;
		        }else if(isLeftInside()){
		            targetX = 0;
		            if(getScale()*getNormalizedScaleY()>1){
		                targetX = getScale()*getNormalizedScaleY()-1;
		            }
		            dX = (targetX - getTranslateX())/ANIM_STEPS;
		        }

		        // Same rule on y with half-height s × getNormalizedScaleX: when only cornerA
		        // passes, ty − half-height lands on −1; when only cornerD passes, ty + half-height
		        // lands on 1.
		        if(isBottomInside() && isTopInside()){
		            targetY = 0;
		            dY = (targetY - getTranslateY())/ANIM_STEPS;
		        }
		        else if(isTopInside()){
		            targetY = 0;
		            if (getScale()*getNormalizedScaleX()>1){
		                targetY = getScale()*getNormalizedScaleX()-1;
		            }
		            dY = (targetY - getTranslateY())/ANIM_STEPS;
		        }
		        else if(isBottomInside()){
		            targetY = 0;
		            if(getScale()*getNormalizedScaleX()>1){
		                targetY = 1-getScale()*getNormalizedScaleX();
		            }
		            dY = (targetY - getTranslateY())/ANIM_STEPS;
		        }

		        // Animate: translate toward the determined targets over ANIM_STEPS, then snap
		        for (int i = 0; i < ANIM_STEPS; i++) {
		            // A reset or double-tap zoom in progress owns the matrix, so this animation
		            // stops where it is.
		            if (scaleAnimating || resetAnimating) {
		                return;
		            }
		            synchronized (MTGLBaseListener.this) {
		                if (dX != 0) setTranslateX(getTranslateX() + dX);
		                if (dY != 0) setTranslateY(getTranslateY() + dY);
		            }
		            applyMatrix();
		            try {
		                // An interrupt is logged and re-flagged, and the loop goes on.
		                Thread.sleep(ANIM_FRAME_MS);
		            } catch (InterruptedException e) {
		                Debug.logThrowable(e);
		                Thread.currentThread().interrupt();
		            }
		        }
		        // Ensure final values are exactly at target
		        synchronized (MTGLBaseListener.this) {
		            // Only nonzero targets are written; an axis aimed at 0 keeps the value the
		            // steps reached.
		            if (targetX != 0) setTranslateX(targetX);
		            if (targetY != 0) setTranslateY(targetY);
		        }
		        applyMatrix();
		    }
		});
    }

    /**
     * 以双指中点为中心回弹到最大放大倍数的动画
     */
    private void startMaxScaleRebound() {
    	// Stops at the start of any frame once a reset or double-tap zoom begins.
    	TaskExecutor.execute(new NamedTask("Back2MaxScaleTask") {
			@Override
			public void execute() {
		        float dScale = (MAX_SCALE - getScale()) / ANIM_STEPS;
		        float startX = getTranslateX();
		        float startY = getTranslateY();
		        float startScale = getScale();
		        // The translation keeps the content under the pinch midpoint fixed: scale 10, tx 0
		        // and midpoint 0.5 give 0.5 − 0.5 / 10 × 8 = 0.1, and content x 0.05 still maps to
		        // 8 × 0.05 + 0.1 = 0.5.
		        float targetTx = currentCenter.x - (currentCenter.x - startX) / startScale * MAX_SCALE;
		        float targetTy = currentCenter.y - (currentCenter.y - startY) / startScale * MAX_SCALE;
		        float dTx = (targetTx - startX) / ANIM_STEPS;
		        float dTy = (targetTy - startY) / ANIM_STEPS;

		        for (int i = 0; i < ANIM_STEPS; i++) {
		            if (scaleAnimating || resetAnimating) {
		                return;
		            }
		            synchronized (MTGLBaseListener.this) {
		                setScale(getScale() + dScale);
		                setTranslateX(getTranslateX() + dTx);
		                setTranslateY(getTranslateY() + dTy);
		            }
		            applyMatrix();
		            try {
		                Thread.sleep(ANIM_FRAME_MS);
		            } catch (InterruptedException e) {
		                Debug.logThrowable(e);
		                Thread.currentThread().interrupt();
		            }
		        }

		        // Snap to final state
		        synchronized (MTGLBaseListener.this) {
		            // Recomputed from the start values so error summed over the 50 steps does not
		            // remain.
		            MTGLBaseListener.this.setScale(MAX_SCALE);
		            MTGLBaseListener.this.setTranslateX(currentCenter.x - (currentCenter.x - startX) / startScale * MAX_SCALE);
		            MTGLBaseListener.this.setTranslateY(currentCenter.y - (currentCenter.y - startY) / startScale * MAX_SCALE);
		        }
		        onTransformChanged();
		        applyMatrix();
		    }
		});
    }

    // 以动画恢复到原始矩阵
    private void resetToOriginal() {
        // Passes no callback; animateToIdentity still clears resetAnimating at the end.
        animateToIdentity(null);
    }

    /**
     * Indices 12 and 13 hold the x and y translation and 0 and 5 the scale, as
     * android.opengl.Matrix lays out a column-major matrix.
     */
    protected float getTranslateX() {
        return matrix[12];
    }

    protected float getTranslateY() {
        return matrix[13];
    }

    // 返回当前view宽度
    protected int getViewWidth() {
        // Zero without a view; the normalizing methods divide by these sizes.
        return glView != null ? glView.getWidth() : 0;
    }

    protected int getViewHeight() {
        return glView != null ? glView.getHeight() : 0;
    }

    protected int getViewLeft() {
        return glView != null ? glView.getLeft() : 0;
    }

    protected int getViewTop() {
        return glView != null ? glView.getTop() : 0;
    }

    public boolean isIdentity() {
        // Compares only scale and translation, not the other entries.
        return getScale() == 1.0f && getTranslateX() == 0f && getTranslateY() ==0f;
    }

    // 距上次按下是否不足 SHORT_DELAY_MS
    protected boolean wasTouchedRecently() {
        return System.currentTimeMillis() - lastTouchTime < SHORT_DELAY_MS;
    }

    protected void endZoomMode() {
        // Runs when a finger but not the last one lifts, so the remaining finger neither pinches
        // nor pans until a new press.
        if (touchMode == TouchMode.ZOOM || touchMode == TouchMode.QUICK_ZOOM)
            touchMode = TouchMode.NONE;
    }

    /** 取消单击监听*/
    private void cancelTapTask() {
        if (glView == null || tapTask == null) {
            return;
        }
        glView.removeCallbacks(tapTask);
    }

    /** 取消长按*/
    private void cancelLongPress() {
        if (glView != null && longPressTask != null){
            glView.removeCallbacks(longPressTask);
        }
        // Set even when nothing was posted, which lets onTouchMove pan.
        longPressPending = true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The mask drops the pointer-index bits of multi-touch actions. Up and cancel are handled
        // alike; moved is cleared only after onTouchUp has read it. Returning true consumes every
        // event, so the whole gesture keeps coming here.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                onSecondPointerDown(event);
                break;

            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                moved = false;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                endZoomMode();
                break;

            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;

            case MotionEvent.ACTION_CANCEL:
                onTouchUp(event);
                moved = false;
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * 在GL线程应用当前矩阵并请求渲染。
     */
    public synchronized void applyMatrix() {
        // Without a view or renderer the matrix can still change but nothing is drawn.
        if (glView == null || matrixSource == null) {
            return;
        }
        onRenderPrepare();
        // The animation threads and the touches change the matrix only under this object's lock,
        // so the copy taken here is a whole transform.
        final float[] frame = matrix.clone();
        glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                // Runs on the GL thread with the matrix as it was when applyMatrix was called.
                matrixSource.setMatrix(frame);
                glView.requestRender();
                if (pathView != null) {
                    pathView.updateMatrix(frame);
                }
            }
        });
    }

    /** Trigger a single frame to be drawn by the GL thread. */
    protected void requestRender() {
        if (glView != null) {
            glView.requestRender();
        }
    }

    public void onLongPressEnd() {
        // Reports the end only in LONG_CLICK and leaves touchMode as it is.
        if (gestureCallback != null && touchMode == TouchMode.LONG_CLICK) {
            gestureCallback.onLongPressUp();
        }
    }

    /**
     * Same as scheduleLongPress but fires after 5 ms. If this method builds the runnable first,
     * its body does not set moved, so the release can still post a single tap.
     */
    public void scheduleQuickLongPress() {
        if (glView == null || gestureCallback == null){
            return;
        }

        if (longPressTask == null){
            longPressTask = new Runnable() {
                @Override
                public void run() {
                    if (gestureCallback != null) {
                        gestureCallback.onLongPress();
                    }
                    touchMode = TouchMode.LONG_CLICK;
                }
            };
        }
        glView.postDelayed(longPressTask, 5);
        longPressPending = false;
    }

    /**
     * 双击处理：双击点在图内时，已放大到 DOUBLE_TAP_SCALE 及以上则复原，否则以按下点为中心放大。
     */
    private void handleDoubleTap(MotionEvent event) {
        // A double tap during either animation, or outside the image, is dropped.
        if (scaleAnimating || resetAnimating) return;

        if (!isTouchInside(event)) {
            // 双击到外面，忽略
            return;
        }

        if (getScale() >= DOUBLE_TAP_SCALE) {
            // 双击到里面，恢复到原始大小
            beginResetAnimation();
        } else {
            // 双击到里面，以按下点为中心缩放
            animateDoubleTapZoom(lastNormX, lastNormY);
        }
    }

    private void beginResetAnimation() {
        // 标记复原动画进行中，其它动画会中止
        resetAnimating = true;
        // Setting the flag first stops a running bounce or rebound at its next frame and blocks
        // double taps and snap-backs until the reset ends.
        resetToOriginal();
    }

    /** 获取双指间距（像素） */
    private float getPointerSpan(MotionEvent event) {
        // Uses pointers 0 and 1; with fewer than two the span is 0.
        if (event.getPointerCount() < 2) {
            return 0;
        }
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    protected void onSecondPointerDown(MotionEvent event) {
        // A second finger always counts as movement, so no tap follows. During a long press
        // nothing else changes; otherwise a pinch starts and the long press and any pending tap
        // are cancelled.
        moved = true;
        if (touchMode == TouchMode.LONG_CLICK)
            return;
        touchMode = TouchMode.ZOOM;
        beginPinch(event);
        cancelLongPress();
        cancelTapTask();
    }

    protected void handleSingleTap( MotionEvent event) {
        if (glView == null){
            return;
        }

        // Only an up posts a tap; a cancel routed through onTouchUp is ignored. The delay lets a
        // second press near the first remove the tap in onTouchDown.
        int actionMasked = event.getAction() & MotionEvent.ACTION_MASK;
        if(actionMasked == MotionEvent.ACTION_UP) {
            float x = event.getX();
            float y = event.getY();
            float[] point = new float[]{x, y};
            if(tapTask == null) {
                tapTask = new TapRunnable();
            }
            tapTask.setPoint(point);
            glView.postDelayed(tapTask, DOUBLE_TAP_MS);
        }
    }

    protected synchronized void panTo(MotionEvent event) {
        float normX = toNormalizedX(event.getX());
        float normY = toNormalizedY(event.getY());
        // Dividing by the scale cancels translateM's multiplication by index 0, so with
        // PAN_DAMPING the translation grows by two thirds of the finger travel.
        float dx = (normX - lastNormX) / getScale() * PAN_DAMPING;
        float dy = (normY - lastNormY) / getScale() * PAN_DAMPING;
        Matrix.translateM(matrix, 0, dx, dy, 0);
        lastNormX = normX;
        lastNormY = normY;
        applyMatrix();
    }

    protected void onTouchUp(MotionEvent event) {
        // Order matters: the hook and snap-back see the final gesture transform, and the
        // long-press end is reported while touchMode is still LONG_CLICK.
        onTransformChanged();
        snapBackIfNeeded();
        if (gestureCallback != null && touchMode == TouchMode.LONG_CLICK) {
            gestureCallback.onLongPressUp();
        }
        cancelLongPress();
        if (!moved)
            handleSingleTap(event);
        touchMode = TouchMode.NONE;
    }

    /** 双指缩放，以两指中点为中心进行放大缩小 */
    protected synchronized void handlePinchMove(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return;
        }
        // The scale before this step, needed below to keep the midpoint fixed.
        float scale = getScale();
        float span = getPointerSpan(event);
        // Example: a span of 200 after 100 gives factor 2.
        float deltaSpan = span / lastSpan;
        // 缩放 + 带阻尼
        if (getScale() < 1) {
            if (span < lastSpan) {
                // 缩小中且超过边界，开始阻尼
                deltaSpan += (1 - deltaSpan) * EDGE_DAMPING;
            }
        } else if (getScale() > MAX_SCALE) {
            if (span > lastSpan) {
                // 再次放大，开始阻尼
                deltaSpan -= (deltaSpan - 1) * EDGE_DAMPING;
            }
        }
        lastSpan = span;
        // scaleM multiplies the scale columns and leaves the translation at 12 and 13 as it is.
        Matrix.scaleM(matrix, 0, deltaSpan, deltaSpan, 0);

        // 中点平移
        computeCenter(currentCenter, event);
        float deltaX = (currentCenter.x - lastCenter.x);
        float deltaY = (currentCenter.y - lastCenter.y);

        /** ========================  以两指中点为中心实现 ======================== */
        lastCenter.x = currentCenter.x;
        lastCenter.y = currentCenter.y;
        // Dividing by the new scale cancels translateM's multiplication, so the image follows two
        // thirds of the midpoint's travel.
        deltaX = deltaX / getScale() * PAN_DAMPING;
        deltaY = deltaY / getScale() * PAN_DAMPING;
        Matrix.translateM(matrix, 0, deltaX, deltaY, 0);

        // Keeps the content under the midpoint fixed: old scale 2, new scale 4, tx 0 and midpoint
        // 0.2 give 0.2 − 0.2 / 2 × 4 = −0.2, and content x 0.1 maps to 4 × 0.1 − 0.2 = 0.2 as
        // before.
        setTranslateX(currentCenter.x - (currentCenter.x - getTranslateX()) / scale * getScale());
        setTranslateY(currentCenter.y - (currentCenter.y - getTranslateY()) / scale * getScale());

        applyMatrix();
    }

    protected void beginPinch(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return;
        }
        // Seeds the values so the first pinch move gives factor 1 and no pan if the fingers have
        // not moved.
        computeCenter(lastCenter, event);
        lastSpan = getPointerSpan(event);
    }

    protected void onTouchMove(MotionEvent event) {
        // Crossing dragSlop on either axis cancels the long press, which flips longPressPending
        // and starts panning from this point rather than from the press.
        if (touchMode == TouchMode.DRAG) {
            if (!longPressPending) {
                if (Math.abs(downX - event.getX()) > dragSlop
                        || Math.abs(downY - event.getY()) > dragSlop) {
                    cancelLongPress();
                    // 同时初始化好拖拽起点
                    lastNormX = toNormalizedX(event.getX());
                    lastNormY = toNormalizedY(event.getY());
                    moved = true;
                }
            }
            if (longPressPending) {
                // 移动超过阈值后进入拖拽
                panTo(event);
            }
        } else if (touchMode == TouchMode.ZOOM || touchMode == TouchMode.QUICK_ZOOM) {
            handlePinchMove(event);
        }
        // Any move cancels a tap still pending from the previous release.
        cancelTapTask();

    }

    /** 是否为双击：在双击时间内且靠近上次按下的位置 */
    private boolean isNearDownPoint(float x, float y) {
        // The axes are checked separately, giving a square 2 × doubleTapSlop wide around the
        // earlier press.
        return isWithinDoubleTapWindow()
                && Math.abs(downX - x) < doubleTapSlop
                && Math.abs(downY - y) < doubleTapSlop;
    }

    protected void onTouchDown( MotionEvent event) {

        // A second-tap press does not refresh lastTouchTime or downX and downY, so a third press
        // within the same window of the first also counts. Setting moved and NONE keeps its own
        // moves and release from panning or tapping.
        if (isNearDownPoint(event.getX(), event.getY()) && touchMode != TouchMode.ZOOM) {
            // 双击
            cancelTapTask();
            handleDoubleTap(event);
            moved = true;
            touchMode = TouchMode.NONE;
        } else {
            downX = event.getX();
            downY = event.getY();
            lastNormX = toNormalizedX(event.getX());
            lastNormY = toNormalizedY(event.getY());
            lastTouchTime = System.currentTimeMillis();
            touchMode = TouchMode.DRAG;

            scheduleLongPress();
        }
    }

    /**
     * 越界判断
     */
    private boolean isOutOfBounds(float[] result) {
        // Reads entries 0..7 as four x, y pairs A, B, C, D.
        float[] boundBox = MTGLRenderer.getDefaultVertices();

        if(matrixSource != null){
            boundBox = matrixSource.getVertices();
        }

        float[] vertexA = {boundBox[0], boundBox[1], 0.0f, 1.0f};
        float[] vertexB = {boundBox[2], boundBox[3], 0.0f, 1.0f};
        float[] vertexC = {boundBox[4], boundBox[5], 0.0f, 1.0f};
        float[] vertexD = {boundBox[6], boundBox[7], 0.0f, 1.0f};

        // result * boundBox (原始边界)
        Matrix.multiplyMV(cornerA, 0, result, 0, vertexA, 0);
        Matrix.multiplyMV(cornerB, 0, result, 0, vertexB, 0);
        Matrix.multiplyMV(cornerC, 0, result, 0, vertexC, 0);
        Matrix.multiplyMV(cornerD, 0, result, 0, vertexD, 0);

        // 任意一个顶点有坐标在界面内侧
        boolean cornerAIn = cornerA[0] > -1.0f || cornerA[1] > -1.0f;
        boolean cornerBIn = cornerB[0] < 1.0f || cornerB[1] > -1.0f;
        boolean cornerCIn = cornerC[0] > -1.0f || cornerC[1] < 1.0f;
        boolean cornerDIn = cornerD[0] < 1.0f || cornerD[1] < 1.0f;

        return cornerAIn || cornerBIn || cornerCIn || cornerDIn;
    }

    private void setTranslateX(float translateX) {
        matrix[12] = translateX;
    }

    private void setTranslateY(float translateY) {
        matrix[13] = translateY;
    }

    protected float getNormalizedScaleX() {
        // Reciprocals of the renderer's ratios; horizontal extents use getNormalizedScaleY and
        // vertical ones getNormalizedScaleX.
        return matrixSource != null ? (1f / matrixSource.getScaleRatioX()) : 1f;
    }

    protected float getNormalizedScaleY() {
        return matrixSource != null ? (1f / matrixSource.getScaleRatioY()) : 1f;
    }

    protected float toNormalizedX(float x) {
        // x = 270 in a 1080-wide view gives 270 / 1080 × 2 − 1 = −0.5.
        return x / getViewWidth() * 2 - 1;
    }

    protected float toNormalizedY(float y) {
        // Flipped: the top row maps to 1 and the bottom to −1.
        return 1 - y / getViewHeight() * 2;
    }

    public float[] getMatrix() {
        // Returns the live array, so later touches and animations change what the caller holds.
        return matrix;
    }

    private void setScale(float scale) {
        matrix[0] = scale;
        matrix[5] = scale;
    }

    protected float getScale() {
        return matrix[0];
    }

    public void setGestureCallback(GestureCallback gestureCallback) {
        this.gestureCallback = gestureCallback;
    }

    public void setMatrixSource(MTGLRenderer gLrender) {
        this.matrixSource = gLrender;
    }

    public float getDefaultScale() {
        return matrixSource != null ? matrixSource.getDefaultScale() : 1.0f;
    }

    /**
     * 抬手后按需回弹：超过最大倍数时回弹到最大倍数；越界时，未放大则复原，已放大则平移回界面内。
     */
    protected void snapBackIfNeeded() {
        // isOutOfBounds must run before startBounceAnimation because the bounce reads the corners
        // it writes.
        if (scaleAnimating || resetAnimating) return;

        if (getScale() > MAX_SCALE) {
            startMaxScaleRebound();
            return;
        }
        if (!isOutOfBounds(matrix))
            return;

        if (getScale() <= 1f) {
            beginResetAnimation();
            return;
        }

        startBounceAnimation();
    }
    /**
     * 以动画恢复到单位矩阵，完成后回调。
     */
    public void animateToIdentity(final MTGLSurfaceView.RenderReadyCallback renderReadyCallback) {
        // Already at identity: the callback runs on the calling thread at once.
        if (isIdentity()) {
            if (renderReadyCallback != null) {
                renderReadyCallback.onRenderReady();
            }
            resetAnimating  = false;
            return;
        }

    	TaskExecutor.execute(new NamedTask("Back2OriAnimTask") {
			@Override
			public void execute() {
		        // Steps are fixed from the starting state; the final setIdentityM also restores
		        // the entries scaleM set to zero.
		        float dScale = (1f - getScale()) / ANIM_STEPS;
		        float dTx    = -getTranslateX() / ANIM_STEPS;
		        float dTy    = -getTranslateY() / ANIM_STEPS;
		        for (int i = 0; i < ANIM_STEPS; i++) {
		            synchronized (MTGLBaseListener.this) {
		                setScale(getScale() + dScale);
		                setTranslateX(getTranslateX() + dTx);
		                setTranslateY(getTranslateY() + dTy);
		            }
		            applyMatrix();
		            try {
		                Thread.sleep(ANIM_FRAME_MS);
		            } catch (InterruptedException e) {
		                Debug.logThrowable(e);
		                Thread.currentThread().interrupt();
		            }
		            // Only scaleAnimating aborts here. resetAnimating is set by this animation's
		            // own caller and cleared when it ends, so checking it would stop the reset
		            // at its first frame. An aborted reset still reports and clears it.
		            if (scaleAnimating) {
		                if (renderReadyCallback != null) {
		                    renderReadyCallback.onRenderReady();
		                }
		                resetAnimating = false;
		                return;
		            }
		        }

		        synchronized (MTGLBaseListener.this) {
		            Matrix.setIdentityM(matrix, 0);
		        }
		        onTransformChanged();
		        applyMatrix();
		        if (renderReadyCallback != null) {
		            renderReadyCallback.onRenderReady();
		        }
		        resetAnimating = false;
		    }
		});

    }

    /** 以动画过渡到指定矩阵，完成后回调。 */
    public void animateToMatrix(final float[] target, final MTGLSurfaceView.RenderReadyCallback callback) {
    	// target is indexed up to 13 and later copied over the matrix entry by entry.
    	if(target == null || target.length == 0){
    		return;
    	}

        // Only scale and translation are compared; a match ends at once with the callback.
        if (target[0] == getScale() && target[12] == getTranslateX()
                && target[13] == getTranslateY()) {
            if (callback != null) {
                callback.onRenderReady();
            }
            resetAnimating = false;
            return;
        }

	    TaskExecutor.execute(new NamedTask("Scale2MatrixAnimTask") {
			@Override
			public void execute() {
		        float dScale = (target[0] - getScale()) / ANIM_STEPS;
		        float dX     = (target[12] - getTranslateX()) / ANIM_STEPS;
		        float dY     = (target[13] - getTranslateY()) / ANIM_STEPS;
		        for (int i = 0; i < ANIM_STEPS; i++) {
		            synchronized (MTGLBaseListener.this) {
		                setScale(getScale() + dScale);
		                setTranslateX(getTranslateX() + dX);
		                setTranslateY(getTranslateY() + dY);
		            }
		            applyMatrix();
		            try {
		                Thread.sleep(ANIM_FRAME_MS);
		            } catch (InterruptedException e) {
		                Debug.logThrowable(e);
		                Thread.currentThread().interrupt();
		            }
		            // A double-tap zoom stops this animation without the callback and without
		            // clearing resetAnimating.
		            if (scaleAnimating) {
		                return;
		            }
		        }

		        synchronized (MTGLBaseListener.this) {
		            for (int i = 0; i < target.length; i++) {
		                matrix[i] = target[i];
		            }
		        }
		        onTransformChanged();
		        applyMatrix();
		        if (callback != null) {
		            callback.onRenderReady();
		        }
		        resetAnimating = false;
		    }
		});
    }

    /**
     * 触控点是否落在当前变换后的图片范围内
     */
    public boolean isTouchInside(MotionEvent event){
        float normX = toNormalizedX(event.getX());
        float normY = toNormalizedY(event.getY());
        // The rectangle is centered on the translation; border points count as inside. Example:
        // scale 2 with ratio 1 accepts x from tx − 2 to tx + 2.
        return !((normX > (getTranslateX() + getScale() * getNormalizedScaleY()))
                || (normX < (getTranslateX() - getScale() * getNormalizedScaleY()))
                || (normY > (getTranslateY() + getScale() * getNormalizedScaleX()))
                || (normY < (getTranslateY() - getScale() * getNormalizedScaleX())));
    }

    /**
     * 双击缩放动画：以 (targetX, targetY) 为中心，
     * 小于 MID_SCALE 时放大到 MID_SCALE，小于 DOUBLE_TAP_SCALE 时放大到 DOUBLE_TAP_SCALE，否则复原为 1。
     *
     * @param targetX
     * @param targetY
     */
    private void animateDoubleTapZoom(final float targetX, final float targetY) {
        // Set before submission so bounce and rebound stop at their next frame and a reset or
        // animateToMatrix after its current one.
        scaleAnimating = true;
    	TaskExecutor.execute(new NamedTask("DoubleClickScaleTask") {
			@Override
			public void execute() {
		        float destScale;
		        if (getScale() < MID_SCALE) {
		            destScale = MID_SCALE;
		        } else {
		            // 放大到 DOUBLE_TAP_SCALE 或复原为 1
		            destScale = getScale() < DOUBLE_TAP_SCALE ? DOUBLE_TAP_SCALE : 1;
		        }

		        float dScale = (destScale - getScale()) / ANIM_STEPS;
		        float startX = getTranslateX();
		        float startY = getTranslateY();
		        float startScale = getScale();
		        // Keeps the tapped point fixed: scale 1, tx 0, target 0.5 and dest 2.5 give 0.5 −
		        // 0.5 × 2.5 = −0.75, and content x 0.5 maps to 2.5 × 0.5 − 0.75 = 0.5.
		        float targetTx = targetX - (targetX - startX) / startScale * destScale;
		        float targetTy = targetY - (targetY - startY) / startScale * destScale;
		        float dTx = (targetTx - startX) / ANIM_STEPS;
		        float dTy = (targetTy - startY) / ANIM_STEPS;

		        // No abort check here, so the zoom runs all 50 frames.
		        for (int i = 0; i < ANIM_STEPS; i++) {
		            synchronized (MTGLBaseListener.this) {
		                setScale(getScale() + dScale);
		                setTranslateX(getTranslateX() + dTx);
		                setTranslateY(getTranslateY() + dTy);
		            }
		            applyMatrix();
		            try {
		                Thread.sleep(ANIM_FRAME_MS);
		            } catch (InterruptedException e) {
		                Debug.logThrowable(e);
		                Thread.currentThread().interrupt();
		            }
		        }

		        // Snap to final state
		        synchronized (MTGLBaseListener.this) {
		            setScale(destScale);
		            setTranslateX(targetX - (targetX - startX) / startScale * destScale);
		            setTranslateY(targetY - (targetY - startY) / startScale * destScale);
		        }
		        onTransformChanged();
		        applyMatrix();
		        // Cleared only after the final frame, so double taps and snap-backs wait for it.
		        scaleAnimating = false;
		    }
		});
    }

    public void setPathView(SmoothPathView pathView) {
        this.pathView = pathView;
    }

    /**
     * Copies entry by entry under the lock but queues no frame; pathView receives the live array.
     */
    public synchronized void setMatrix(float[] matrix) {
        if (matrix == null) {
            return;
        }

        for (int i = 0; i < matrix.length; i++) {
            this.matrix[i] = matrix[i];
        }
        onTransformChanged();
        onRenderPrepare();
        if (pathView != null) {
            pathView.updateMatrix(this.matrix);
        }
    }

    // 以下为供子类覆写的空实现
    protected void onTransformChanged() {
    }
    /**
     * Runs at the start of each applyMatrix, under its lock, and from setMatrix.
     */
    protected void onRenderPrepare() {
    }

    private void computeCenter(PointF pointF, MotionEvent event) {
        // Averages pointers 0 and 1 in pixels before normalizing; callers check for two pointers
        // first.
        float x = (event.getX(0) + event.getX(1)) / 2;
        float y = (event.getY(0) + event.getY(1)) / 2;
        pointF.set(toNormalizedX(x), toNormalizedY(y));
    }

    /**
     * One instance serves every tap; each post replaces its point.
     */
    private class TapRunnable implements Runnable {
        private float[] point;

        public void setPoint(float[] p) {
            point = p;
        }

        @Override
        public void run() {
            if (gestureCallback != null) {
                gestureCallback.onSingleTap();
            }
        }
    }
}
