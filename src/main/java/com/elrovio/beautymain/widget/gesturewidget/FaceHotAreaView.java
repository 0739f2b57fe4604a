/*
 * Draws translucent tinted face-region polygons over a letterboxed image, maps touches to a face
 * region, and builds a zoom transform that centers the touched face. setFaceData leads to
 * loadFaceLandmarks, which pulls each face's landmarks from interPoint on the UI thread. It scales
 * them into view coordinates with mapLandmarksToView, which also sets the content size, clip size,
 * scale and landmarkMatrix, and wraps each face in a FaceAreaData. onTouchPoint undoes the current
 * zoom matrix, hit-tests the polygons, records the selection and billing point, starts an
 * animation, and reports a 16-float zoom from computeZoomMatrix. applyFaceMatrix turns such an
 * array back into the matrix used by onDraw and by the anchor getters. overlayAlpha, written by
 * three animators, is the fill alpha of every region drawn, so whichever animator ran last decides
 * visibility.
 */
package com.elrovio.beautymain.widget.gesturewidget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.elrovio.beautymain.data.FaceAreaData;
import com.elrovio.util.ActivityUtils;
import com.elrovio.util.ThreadUtils;
import com.renvozo.core.face.InterPoint;
import com.renvozo.core.types.FaceData;
import com.renvozo.library.util.display.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The view's own matrix, not the canvas default, decides where regions appear, so touch input and
 * anchor getters must go through the same matrix to stay aligned with what is drawn.
 */
@SuppressWarnings("unused")
public class FaceHotAreaView extends View {

    // 区域渲染颜色
    private static final int ALT_COLOR_CENTER = 0xFFFFA8B4;
    private static final int ALT_COLOR_BROW = 0xFFFF929B;
    private static final int ALT_COLOR_EYE = 0xFFFFBE89;
    private static final int ALT_COLOR_JAW = 0xFFFF8D73;
    private static final int ALT_COLOR_CHEEK = 0xFFFFB2D5;
    private static final int ALT_COLOR_LIP = 0xFFFF8B9E;
    private static final int ALT_COLOR_NOSE = 0xFFFFA8B4;
    /**
     * Region colors are opaque ARGB values, but drawRegion overwrites their alpha with
     * overlayAlpha, so only the RGB part of each constant affects the output.
     */
    private static final int COLOR_CENTER = 0xFFFFB0A8;
    private static final int COLOR_BROW = 0xFFFFA2CC;
    private static final int COLOR_EYE = 0xFFFFD377;
    private static final int COLOR_JAW = 0xFFFF8D73;
    private static final int COLOR_CHEEK = 0xFFFF73C7;
    private static final int COLOR_LIP = 0xFFFF7A7A;
    private static final int COLOR_NOSE = 0xFFFFB0A8;

    private FaceHotAreaView.OnFaceAreaClickListener faceAreaClickListener;

    /**
     * Landmark source read only when a load runs, so it must be set before setFaceData for the new
     * faces to get regions.
     */
    @Nullable
    private InterPoint interPoint;

    /**
     * Supplies the face count, the normalized landmarks for the zoom rectangle and the roll angle;
     * null yields no regions and no zoom.
     */
    @Nullable
    private FaceData faceData;

    /**
     * Source image size in pixels from setImageSize; mapLandmarksToView and computeZoomMatrix both
     * divide by these, so they must be set before a load or a touch.
     */
    private int imageWidth, imageHeight;

    /**
     * Refreshed on every layout; the landmark mapping, the zoom fit and the anchor clamps all
     * depend on it, so a load before first layout maps against zero sizes.
     */
    private int viewWidth, viewHeight;

    /**
     * 最大透明度
     */
    private static final int MAX_ALPHA = 0x66;

    /**
     * 最大放大倍数
     */
    private static final float MAX_ZOOM_SCALE = 2.5f;


    /**
     * Zero when faceData is null, and every animation entry point and the load return early in
     * that case.
     */
    private int faceCount;

    @HotAreaType
    private int hotAreaType;

    /**
     * Index into faceAreas of the touched face, or -1 when nothing is selected, in which case
     * onDraw paints every region of every face.
     */
    private int selectedIndex = -1;

    /**
     * Image-pixel to view-pixel factor from the latest mapping; computeZoomMatrix uses it to
     * express the zoom box in view pixels.
     */
    private float scale = 1.0f;

    private Paint fillPaint;
    private Path path;
    private ValueAnimator pressAnimator;
    private ValueAnimator clickAnimator;

    /**
     * One entry per face in face-index order, in view coordinates before the zoom matrix; cleared
     * and rebuilt on each load.
     */
    private List<FaceAreaData> faceAreas = new ArrayList<>();

    /**
     * Current zoom set by applyFaceMatrix; onDraw draws through it, onTouchPoint inverts it, and
     * the anchor getters map through it.
     */
    private Matrix matrix;
    private Matrix inverseMatrix;

    /**
     * Fill alpha shared by all regions, ranging from 0 up to MAX_ALPHA, driven by the animators.
     */
    private int overlayAlpha = 0;

    /**
     * Size of the image's displayed area; onDraw clips to a rectangle of this size centered in the
     * view so tints never spill into the letterbox bars.
     */
    private int clipWidth = 0, clipHeight = 0;

    private int contentWidth = 0, contentHeight = 0;

    private static final int HALF_DIVISOR = 2;

    /**
     * When true, an animation that ends leaves the overlay hidden instead of holding it at
     * MAX_ALPHA.
     */
    private boolean handClick = false;

    /**
     * View-space landmark of face 0 that anchors the Lottie view; it is set only while null, so
     * later loads keep the first value.
     */
    private Point eyeBrowPoint;

    private RectF tmpRect = new RectF();

    /**
     * Pre-zoom anchor for the touched region, taken from FaceAreaData; a miss leaves the previous
     * value in place.
     */
    @Nullable
    private PointF billingPoint;

    private Paint strokePaint = new Paint();

    private RectF tmpRectB = new RectF();

    private Paint blueStrokePaint = new Paint();

    /**
     * Image-to-view transform (scale then letterbox offset) saved by the latest
     * mapLandmarksToView.
     */
    private Matrix landmarkMatrix = new Matrix();

    /**
     * Only gates the response to a miss: when false, a touch outside every region neither animates
     * nor reaches the listener.
     */
    private boolean clickAnimationEnabled = true;

    /**
     * Type names do not match what they select: onTouchPoint sets TYPE_LEFT_EYE for brows,
     * TYPE_RIGHT_EYE for eyes, TYPE_MOUTH for jaw, TYPE_CHIN for cheek, TYPE_CHEEK for lips and
     * TYPE_BROW_NOSE for the center and side areas, and onDraw paints by these same pairings.
     */
    @IntDef({HotAreaType.TYPE_NONE, HotAreaType.TYPE_BROW_NOSE, HotAreaType.TYPE_LEFT_EYE, HotAreaType.TYPE_RIGHT_EYE,
            HotAreaType.TYPE_MOUTH, HotAreaType.TYPE_CHIN, HotAreaType.TYPE_CHEEK, HotAreaType.TYPE_FOREHEAD})
    public @interface HotAreaType {
        int TYPE_NONE = 0;
        int TYPE_BROW_NOSE = 1;
        int TYPE_LEFT_EYE = 2;
        int TYPE_RIGHT_EYE = 3;
        int TYPE_MOUTH = 4;
        int TYPE_CHIN = 5;
        int TYPE_CHEEK = 6;
        int TYPE_FOREHEAD = 7;
    }

    /**
     * point is the 16-float array from computeZoomMatrix, or null when faceIndex is -1.
     */
    public interface OnFaceAreaClickListener {
        void onFaceAreaClick(int faceIndex, @HotAreaType int areaType, float[] point);
    }

    /**
     * Called on the UI thread after every applyFaceMatrix, before the Lottie view is moved.
     */
    public interface OnMatrixChangeListener {
        void onMatrixChanged();
    }

    private OnMatrixChangeListener matrixChangeListener;
    private LottieAnimationView lottieView;

    public FaceHotAreaView(Context context) {
        this(context, null);
    }

    public FaceHotAreaView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceHotAreaView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaintsAndAnimators();
    }

    /**
     * Clears the selection before reloading, so an index from the old faces is never drawn against
     * the new list; billingPoint is not cleared.
     */
    public void setFaceData(@Nullable FaceData faceData) {
        this.faceData = faceData;
        this.faceCount = faceData != null ? faceData.getFaceCount() : 0;
        reset();
        loadFaceLandmarks();
    }

    public void setHandClick(boolean handClick) {
        this.handClick = handClick;
    }

    /**
     * Stored only; regions change at the next setFaceData, not here.
     */
    public void setInterPoint(@Nullable InterPoint state) {
        this.interPoint = state;
    }

    public void setLottieAnimationView(LottieAnimationView animationView) {
        this.lottieView = animationView;
    }

    public void setOnFaceAreaClick(OnFaceAreaClickListener listener) {
        this.faceAreaClickListener = listener;
    }

    public void setOnMatrixChangeListener(OnMatrixChangeListener listener) {
        this.matrixChangeListener = listener;
    }

    /**
     * All three animators write overlayAlpha and call postInvalidate, so starting one while
     * another runs makes them fight over the same value; callers cancel the other one first.
     */
    private void initPaintsAndAnimators() {
        fillPaint = new Paint();
        path = new Path();
        matrix = new Matrix();
        inverseMatrix = new Matrix();

        // Ramps 0 to 2 linearly over 2000 ms with one repeat, so it plays twice, for 4 s in total.
        // Alpha rises over 0 to 0.5, holds from 0.5 to 1.5 and falls over 1.5 to 2; for example
        // value 0.25 gives 0x66 times 0.5, which is 51.
        pressAnimator = ValueAnimator.ofFloat(0, 2.0f);
        pressAnimator.setDuration(2000);
        pressAnimator.setInterpolator(new LinearInterpolator());
        pressAnimator.setRepeatCount(1);
        pressAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            if (value <= 0.5) {
                overlayAlpha = (int) (0x66 * value * 2);
            } else if (value > 1.5f) {
                overlayAlpha = (int) (0x66 * (2.0f - value) * 2);
            } else {
                overlayAlpha = MAX_ALPHA;
            }
            postInvalidate();
        });
        pressAnimator.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // With hintState still at its initial 5, this resolves to 0, so the overlay is
                // hidden after the press animation regardless of handClick.
                overlayAlpha = handClick || hintState >= 3 ? 0 : MAX_ALPHA;
                postInvalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                overlayAlpha = 0;
                postInvalidate();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // Runs 0 to 1 over 1000 ms with the default ValueAnimator interpolator and one repeat,
        // fading in over the first half and holding at MAX_ALPHA; the end listener then hides the
        // overlay.
        clickAnimator = ValueAnimator.ofFloat(0, 1.0f);
        clickAnimator.setDuration(1000);
        clickAnimator.setRepeatCount(1);
        clickAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            if (value <= 0.5f) {
                overlayAlpha = (int) (0x66 * value * 2);
            } else {
                overlayAlpha = MAX_ALPHA;
            }
            postInvalidate();
        });
        clickAnimator.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                overlayAlpha = 0;
                postInvalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                overlayAlpha = 0;
                postInvalidate();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // A single 2000 ms linear run that blinks: up over 0 to 0.6, down over 0.6 to 1.2, up
        // again over 1.2 to 1.8, then held. Values 0.3, 0.9 and 1.5 each give 51.
        hintAnimator = ValueAnimator.ofFloat(0, 2.0f);
        hintAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            if (value <= 0.6) {
                overlayAlpha = (int) (0x66 * (value / 0.6f));
            } else if (value <= 1.2f) {
                overlayAlpha = (int) (0x66 * ((1.2f - value) / 0.6f));
            } else if (value < 1.8f) {
                overlayAlpha = (int) ((0x66 * ((value - 1.2f) / 0.6f)));
            } else {
                overlayAlpha = MAX_ALPHA;
            }
            postInvalidate();
        });

        hintAnimator.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                overlayAlpha = handClick || hintState >= 3 ? 0 : MAX_ALPHA;
                postInvalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                overlayAlpha = 0;
                postInvalidate();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        hintAnimator.setDuration(2000);
        hintAnimator.setInterpolator(new LinearInterpolator());

        strokePaint.setStrokeWidth(DensityUtil.dpToPx(5));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(0xff000000);
        blueStrokePaint.setStyle(Paint.Style.STROKE);
        blueStrokePaint.setColor(0xff0000ff);
        blueStrokePaint.setStrokeWidth(DensityUtil.dpToPx(5));
    }

    /**
     * Caches the size that the landmark mapping reads, so a load must run after layout to place
     * regions correctly.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    /**
     * The clip is applied after setMatrix, so it is transformed with the zoom and keeps tracking
     * the image area. For example, a 1080x1920 view with an 810-pixel-high image area clips to y
     * from 555 to 1365 before zoom.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int cw = getWidth();
        int ch = getHeight();
        int clipX = (cw - clipWidth) / 2;
        int clipY = (ch - clipHeight) / 2;

        // Guards against a selection left over when a reload produced fewer faces than before.
        if (selectedIndex >= faceAreas.size()) {
            return;
        }
        canvas.setMatrix(matrix);

        canvas.clipRect(clipX, clipY, cw - clipX, ch - clipY);

        // With no selection, every region of every face is tinted at the current alpha.
        if (selectedIndex == -1 || hotAreaType == HotAreaType.TYPE_NONE) {
            drawAllRegions(canvas);
            return;
        }

        switch (hotAreaType) {
            case HotAreaType.TYPE_BROW_NOSE:
                drawEyeArea(canvas);
                drawNoseArea(canvas);
                break;
            case HotAreaType.TYPE_LEFT_EYE:
                drawBrowArea(canvas);
                break;
            case HotAreaType.TYPE_RIGHT_EYE:
                drawEyeLine(canvas);
                break;
            case HotAreaType.TYPE_MOUTH:
                drawJawArea(canvas);
                break;
            case HotAreaType.TYPE_CHIN:
                drawCheekArea(canvas);
                break;
            case HotAreaType.TYPE_CHEEK:
                drawLipArea(canvas);
                break;
            case HotAreaType.TYPE_FOREHEAD:
                drawEyeArea(canvas);
                drawNoseArea(canvas);
                break;
            default:
                break;
        }
    }

    private void drawAllRegionsDebug(Canvas canvas) {
        for (int i = 0; i < faceAreas.size(); i++) {
            FaceAreaData area = faceAreas.get(i);
            drawRegion(canvas, area.getCenterArea(), ALT_COLOR_CENTER);
            drawRegion(canvas, area.getLeftBrowArea(), ALT_COLOR_BROW);
            drawRegion(canvas, area.getRightBrowArea(), ALT_COLOR_BROW);
            drawRegion(canvas, area.getLeftEyeArea(), ALT_COLOR_EYE);
            drawRegion(canvas, area.getRightEyeArea(), ALT_COLOR_EYE);
            drawRegion(canvas, area.getLeftJawArea(), ALT_COLOR_JAW);
            drawRegion(canvas, area.getRightJawArea(), ALT_COLOR_JAW);
            drawRegion(canvas, area.getCheekArea(), ALT_COLOR_CHEEK);
            drawRegion(canvas, area.getLipArea(), ALT_COLOR_LIP);
            drawRegion(canvas, area.getNoseArea(), ALT_COLOR_NOSE);
        }
    }

    /**
     * point arrives in view coordinates and is overwritten in place with pre-zoom coordinates, so
     * the caller's array changes.
     */
    public void onTouchPoint(float[] point) {
        if (point == null) {
            return;
        }
        matrix.invert(inverseMatrix);
        inverseMatrix.mapPoints(point);
        PointF touchPoint = new PointF(point[0], point[1]);
        hotAreaType = HotAreaType.TYPE_NONE;
        selectedIndex = -1;

        // Faces are tested in index order and, within a face, in a fixed priority of brow hit
        // areas, eyes, jaw, cheek, lips and then center or sides; the first match ends the whole
        // search, so overlapping polygons resolve by this order.
        for (int i = 0; i < faceAreas.size(); i++) {
            FaceAreaData area = faceAreas.get(i);

            if (isPointInPolygon(touchPoint, area.getLeftBrowHitArea()) || isPointInPolygon(touchPoint, area.getRightBrowHitArea())) {
                selectedIndex = i;
                hotAreaType = HotAreaType.TYPE_LEFT_EYE;
                break;
            }


            if (isPointInPolygon(touchPoint, area.getLeftEyeArea()) || isPointInPolygon(touchPoint, area.getRightEyeArea())) {
                selectedIndex = i;
                hotAreaType = HotAreaType.TYPE_RIGHT_EYE;
                break;
            }

            if (isPointInPolygon(touchPoint, area.getLeftJawArea()) || isPointInPolygon(touchPoint, area.getRightJawArea())) {
                selectedIndex = i;
                hotAreaType = HotAreaType.TYPE_MOUTH;
                break;
            }

            if (isPointInPolygon(touchPoint, area.getCheekArea())) {
                selectedIndex = i;
                hotAreaType = HotAreaType.TYPE_CHIN;
                break;
            }

            if (isPointInPolygon(touchPoint, area.getLipArea())) {
                selectedIndex = i;
                hotAreaType = HotAreaType.TYPE_CHEEK;
                break;
            }

            if (isPointInPolygon(touchPoint, area.getCenterArea()) || isPointInPolygon(touchPoint, area.getLeftSideArea()) || isPointInPolygon(touchPoint, area.getRightSideArea())) {
                selectedIndex = i;
                hotAreaType = HotAreaType.TYPE_BROW_NOSE;
                break;
            }
        }

        // A miss leaves billingPoint unchanged instead of clearing it.
        if (selectedIndex >= 0 && selectedIndex < faceAreas.size()) {
            FaceAreaData data = faceAreas.get(selectedIndex);
            billingPoint = data.getBillingPoint(hotAreaType);
        }

        // On a miss with animation disabled, the method returns before the listener, so no
        // callback fires; otherwise a miss runs the press animation and sets handClick.
        if (hotAreaType == HotAreaType.TYPE_NONE) {
            if (!clickAnimationEnabled) {
                return;
            }
            playHintAnimation(true);
        } else {
            playClickAnimation();
        }

        // On a miss the listener receives index -1, TYPE_NONE and a null zoom array.
        if (faceAreaClickListener != null) {
            float[] zoomMatrix = computeZoomMatrix(selectedIndex);
            faceAreaClickListener.onFaceAreaClick(selectedIndex, hotAreaType, zoomMatrix);
        }
    }

    /**
     * Each cancel also triggers that animator's cancel listener, which sets alpha to 0; the reset
     * here covers the case where nothing was running.
     */
    public void stopAnimations() {
        if (pressAnimator != null && pressAnimator.isRunning()) {
            pressAnimator.cancel();
        }
        if (hintAnimator != null && hintAnimator.isRunning()) {
            hintAnimator.cancel();
        }
        if (clickAnimator != null && clickAnimator.isRunning()) {
            clickAnimator.cancel();
        }
        overlayAlpha = 0;
        invalidate();
        postInvalidate();
    }

    public void setImageSize(int imageWidth, int imageHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    /**
     * Starts from viewWidth/viewHeight as minimums and 0 as maximums, so left and top never exceed
     * the view size and right and bottom never go below 0; an empty list gives (viewWidth,
     * viewHeight, 0, 0).
     */
    private RectF computeBounds(List<PointF> points) {
        RectF bounds = new RectF();
        bounds.set(0, 0, 0, 0);
        float left = viewWidth, right = 0, top = viewHeight, bottom = 0;

        for (PointF p : points) {
            left = Math.min(left, p.x);
            right = Math.max(right, p.x);
            top = Math.min(top, p.y);
            bottom = Math.max(bottom, p.y);
        }
        bounds.set(left, top, right, bottom);
        return bounds;
    }

    private void drawAllRegions(Canvas canvas) {
        for (int i = 0; i < faceAreas.size(); i++) {
            FaceAreaData area = faceAreas.get(i);

            drawRegion(canvas, area.getCenterArea(), COLOR_CENTER);
            drawRegion(canvas, area.getLeftBrowArea(), COLOR_BROW);
            drawRegion(canvas, area.getRightBrowArea(), COLOR_BROW);
            drawRegion(canvas, area.getLeftEyeArea(), COLOR_EYE);
            drawRegion(canvas, area.getRightEyeArea(), COLOR_EYE);
            drawRegion(canvas, area.getLeftJawArea(), COLOR_JAW);
            drawRegion(canvas, area.getRightJawArea(), COLOR_JAW);
            drawRegion(canvas, area.getCheekArea(), COLOR_CHEEK);
            drawRegion(canvas, area.getLipArea(), COLOR_LIP);
            drawRegion(canvas, area.getNoseArea(), COLOR_NOSE);
            drawRegion(canvas, area.getLeftSideArea(), COLOR_CENTER);
            drawRegion(canvas, area.getRightSideArea(), COLOR_CENTER);
        }
    }

    /**
     * Builds a closed polygon in the shared path and resets it after drawing, so each call starts
     * from an empty path. setAlpha must follow setColor, because setColor replaces the paint's
     * alpha with the color's own.
     */
    private void drawRegion(Canvas canvas, List<PointF> points, int color) {
        if (points == null || points.size() == 0) {
            return;
        }

        for (int i = 0; i < points.size(); i++) {
            PointF p = points.get(i);
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }

        path.close();

        fillPaint.setColor(color);
        fillPaint.setAlpha(overlayAlpha);
        canvas.drawPath(path, fillPaint);
        path.reset();
    }

    /**
     * Paints the center and both side areas, the same polygons that select TYPE_BROW_NOSE in
     * onTouchPoint.
     */
    private void drawEyeArea(Canvas canvas) {
        FaceAreaData area = faceAreas.get(selectedIndex);
        drawRegion(canvas, area.getCenterArea(), COLOR_CENTER);
        drawRegion(canvas, area.getLeftSideArea(), 0xFFFFA8B4);
        drawRegion(canvas, area.getRightSideArea(), 0xFFFFA8B4);
    }

    private void drawLipArea(Canvas canvas) {
        FaceAreaData area = faceAreas.get(selectedIndex);
        drawRegion(canvas, area.getLipArea(), COLOR_LIP);
    }

    private void drawJawArea(Canvas canvas) {
        FaceAreaData area = faceAreas.get(selectedIndex);
        drawRegion(canvas, area.getLeftJawArea(), COLOR_JAW);
        drawRegion(canvas, area.getRightJawArea(), COLOR_JAW);
    }

    private void drawNoseArea(Canvas canvas) {
        FaceAreaData area = faceAreas.get(selectedIndex);
        drawRegion(canvas, area.getNoseArea(), COLOR_NOSE);
    }

    private void drawEyeLine(Canvas canvas) {
        FaceAreaData area = faceAreas.get(selectedIndex);
        drawRegion(canvas, area.getLeftEyeArea(), COLOR_EYE);
        drawRegion(canvas, area.getRightEyeArea(), COLOR_EYE);
    }

    private void drawCheekArea(Canvas canvas) {
        FaceAreaData area = faceAreas.get(selectedIndex);
        drawRegion(canvas, area.getCheekArea(), COLOR_CHEEK);
    }

    private void drawBrowArea(Canvas canvas) {
        FaceAreaData area = faceAreas.get(selectedIndex);
        drawRegion(canvas, area.getLeftBrowArea(), COLOR_BROW);
        drawRegion(canvas, area.getRightBrowArea(), COLOR_BROW);
    }

    /**
     * Runs on the UI thread and reads faceCount and interPoint at run time. A null landmark list
     * for any face stops the loop, keeping the earlier faces and skipping the invalidate. Each
     * landmark list must hold at least 111 points, because index 110 is read for face 0.
     */
    private void loadFaceLandmarks() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                faceAreas.clear();

                if (faceCount <= 0 || interPoint == null) {
                    return;
                }

                for (int i = 0; i < faceCount; i++) {
                    ArrayList<PointF> landmarks = interPoint.getLandmarks(i, InterPoint.PointType.TYPE_171);

                    if (landmarks == null) {
                        return;
                    }

                    List<PointF> adjusted = mapLandmarksToView(landmarks);

                    // Only face 0 supplies the brow anchor, truncated to whole pixels.
                    if (i == 0 && eyeBrowPoint == null) {
                        PointF p = adjusted.get(110);
                        eyeBrowPoint = new Point((int) p.x, (int) p.y);
                    }

                    FaceAreaData areaData = new FaceAreaData(adjusted, computeBounds(adjusted));
                    faceAreas.add(areaData);
                }
                FaceHotAreaView.this.postInvalidate();
            }
        });
    }

    /**
     * Clears only the selection; animations, alpha and billingPoint are left as they are.
     */
    public void reset() {
        selectedIndex = -1;
        hotAreaType = HotAreaType.TYPE_NONE;
    }

    /**
     * Cancels the press animation so it cannot overwrite alpha, then restarts the click animation
     * even if it is running; the hint animation is left alone.
     */
    public void playClickAnimation() {
        if (faceCount <= 0) {
            return;
        }

        if (pressAnimator.isRunning()) {
            pressAnimator.cancel();
        }

        clickAnimator.start();
    }

    private ValueAnimator hintAnimator;
    /**
     * Compared against 3 by the press and hint end listeners to decide whether the overlay stays
     * visible.
     */
    private int hintState = 5;

    /**
     * Records handClick even when there are no faces. true runs the press animation and false runs
     * the hint animation; both cancel the click animation first and do not restart their own
     * animator if it is already running.
     */
    public void playHintAnimation(boolean isClick) {
        handClick = isClick;

        if (faceCount <= 0) {
            return;
        }

        if (!isClick) {
            if (clickAnimator.isRunning()) {
                clickAnimator.cancel();
            }

            if (hintAnimator.isRunning()) {
                return;
            }
            hintAnimator.start();
        } else {
            if (clickAnimator.isRunning()) {
                clickAnimator.cancel();
            }
            if (pressAnimator.isRunning()) {
                return;
            }
            pressAnimator.start();
        }
    }


    /**
     * Clamps the pre-zoom billing point into the displayed image inset by 20dp on the left, top
     * and right but not the bottom, then applies the zoom. For example, with a 1080x1920 view,
     * 810-pixel content height and 60-pixel padding, the box is (60, 615, 1020, 1365) and (30,
     * 500) becomes (60, 615).
     */
    public PointF getBillingPointF() {
        if (faceCount <= 0 || billingPoint == null || contentWidth == 0 ||
                contentHeight == 0 || viewWidth == 0 || viewHeight == 0) {
            return null;
        }

        // 设置边距
        int leftPadding = DensityUtil.dpToPxInt(20);
        int rightPadding = DensityUtil.dpToPxInt(20);

        // 每次都使用原始坐标（未经过matrix变换的）
        float[] workPoint = new float[2];
        workPoint[0] = billingPoint.x;
        workPoint[1] = billingPoint.y;

        // 计算显示区域（考虑letterbox/pillarbox）
        int offsetX = (viewWidth - contentWidth) / 2;
        int offsetY = (viewHeight - contentHeight) / 2;

        // 添加边框限制（考虑内边距）
        Rect boundary = new Rect(
                offsetX + leftPadding,
                offsetY + leftPadding,
                viewWidth - offsetX - rightPadding,
                viewHeight - offsetY
        );

        workPoint[0] = Math.max(boundary.left, billingPoint.x);
        workPoint[0] = Math.min(workPoint[0], boundary.right);

        workPoint[1] = Math.max(boundary.top, billingPoint.y);
        workPoint[1] = Math.min(workPoint[1], boundary.bottom);

        // 转换到当前视图的坐标系
        matrix.mapPoints(workPoint);

        return new PointF(workPoint[0], workPoint[1]);
    }

    /**
     * Same clamping as getBillingPointF, with 23dp on the left and top and 30dp on the right; it
     * returns the raw two-element array in zoomed view coordinates.
     */
    public float[] getEyeBrowsPoint() {
        if (faceCount <= 0 || eyeBrowPoint == null || contentWidth == 0
                || contentHeight == 0 || viewWidth == 0 || viewHeight == 0) {
            return null;
        }

        int vLeftPadding = DensityUtil.dpToPxInt(23);
        int vRightPadding = DensityUtil.dpToPxInt(30);

        // 每次都使用原始坐标（未经过matrix变换的）
        float[] workPoint = new float[2];
        workPoint[0] = eyeBrowPoint.x;
        workPoint[1] = eyeBrowPoint.y;

        // 计算显示区域（考虑letterbox/pillarbox）
        int offsetX = (viewWidth - contentWidth) / 2;
        int offsetY = (viewHeight - contentHeight) / 2;

        // 添加边框限制（考虑内边距）
        Rect boundary = new Rect(
                offsetX + vLeftPadding,
                offsetY + vLeftPadding,
                viewWidth - offsetX - vRightPadding,
                viewHeight - offsetY
        );

        workPoint[0] = Math.max(boundary.left, eyeBrowPoint.x);
        workPoint[0] = Math.min(workPoint[0], boundary.right);

        workPoint[1] = Math.max(boundary.top, eyeBrowPoint.y);
        workPoint[1] = Math.min(workPoint[1], boundary.bottom);

        // 转换到当前视图的坐标系
        matrix.mapPoints(workPoint);

        return workPoint;
    }

    /**
     * Fits the image inside the view, keeping its aspect ratio, and centers it. For a 1000x750
     * image in a 1080x1920 view, the width fills the view: content is 1080x810, scale is 1.08 and
     * offsetY is 555, so (500, 375) maps to (540, 960). It also stores the content and clip sizes,
     * the scale and landmarkMatrix as side effects.
     */
    private List<PointF> mapLandmarksToView(List<PointF> sourcePoints) {
        float imageRatio = imageWidth * 1.0f / imageHeight;
        float viewRatio = viewWidth * 1.0f / viewHeight;

        float scale;

        if (viewRatio >= imageRatio) {
            contentHeight = viewHeight; // 高度完全匹配
            contentWidth = (int) (viewHeight * imageRatio); // 宽度按比例调整

            clipWidth = contentWidth;
            clipHeight = viewHeight;
            scale = (viewHeight * 1.0f) / imageHeight;
        } else {
            contentWidth = viewWidth;
            contentHeight = (int) (viewWidth / imageRatio);

            clipWidth = viewWidth;
            clipHeight = contentHeight;
            scale = (viewWidth * 1.0f) / imageWidth;
        }

        this.scale = scale;
        float offsetX = (viewWidth - contentWidth) / 2f;
        float offsetY = (viewHeight - contentHeight) / 2f;
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        m.postTranslate(offsetX, offsetY);
        landmarkMatrix.set(m);

        float[] pt = new float[2];
        List<PointF> mapped = new ArrayList<>();

        for (int i = 0; i < sourcePoints.size(); i++) {
            PointF pIn = sourcePoints.get(i);
            pt[0] = pIn.x;
            pt[1] = pIn.y;
            m.mapPoints(pt);
            mapped.add(new PointF(pt[0], pt[1]));
        }
        return mapped;
    }

    /**
     * Even-odd ray casting, with j trailing i so that the last edge closes back to the first.
     * Edges with equal endpoint y fail the first test, so the division never sees a zero
     * denominator. Points exactly on an edge may land either way.
     */
    private boolean isPointInPolygon(PointF point, List<PointF> polygon) {
        if (polygon == null || polygon.size() == 0) {
            return false;
        }
        boolean inside = false;
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            PointF current = polygon.get(i);
            PointF previous = polygon.get(j);
            if (((current.y > point.y) != (previous.y > point.y)) && (point.x < (point.y - previous.y) * (current.x - previous.x) / (current.y - previous.y) + previous.x)) {
                inside = !inside;
            }
        }
        return inside;
    }

    private boolean isPointInRect(PointF point, RectF rect) {
        if (point == null || rect == null) {
            return false;
        }
        return point.x > rect.left && point.x < rect.right && point.y > rect.top && point.y < rect.bottom;
    }

    /** The surface's view for a widget state: the zoom on that face, or null for the whole picture. */
    public float[] toRenderState(int faceIndex) {
        return computeZoomMatrix(faceIndex);
    }

    /**
     * Builds a zoom onto one face as a 4x4 float array, returning null for a negative index or
     * missing face data. Trace: face (400,300)-(600,500) in a 1000x750 image, 1080x1920 view,
     * scale 1.08. The box is doubled to (300,200)-(700,600) and shifted up 80 to
     * (300,120)-(700,520); the zoom is 1080/(400*1.08)=2.5.
     */
    public float[] computeZoomMatrix(int faceIndex) {
        if (faceIndex < 0 || faceData == null) {
            return null;
        }
        RectF faceRect = getFaceRect(faceData, faceIndex, imageWidth, imageHeight);
        float roll = faceData.getRollAngle(faceIndex);

        if (ActivityUtils.isDebugMode()) {
            tmpRectB.set(faceRect);
            landmarkMatrix.mapRect(tmpRectB);
        }

        // Doubles the landmark box around its center so the zoom keeps some context around the
        // face.
        int centerX = (int) faceRect.centerX();
        int centerY = (int) faceRect.centerY();
        int faceWidth = (int) (faceRect.width() * 2);
        int faceHeight = (int) (faceRect.height() * 2);

        int left = centerX - faceWidth / HALF_DIVISOR;
        int right = centerX + faceWidth / HALF_DIVISOR;
        int top = centerY - faceHeight / HALF_DIVISOR;
        int bottom = centerY + faceHeight / HALF_DIVISOR;

        // Each roll band shifts the box by a fifth of its doubled size toward the top of the head,
        // but never past the image edge; rolls between the bands, such as 50 or 130, get no shift.
        int shift = 0;

        // 正向人脸：区域向上偏移
        if (roll >= -45 && roll <= 45) {
            if (top >= 0) {
                shift = -faceHeight / 5;
                if (top + shift < 0) {
                    shift = -top;
                }
            } else {
                shift = -top;
            }
            top += shift;
            bottom += shift;
        }
        // 旋转60~120度：区域向右偏移
        else if (roll > 60 && roll < 120) {
            if (right <= imageWidth) {
                shift = faceWidth / 5;
                if (right + shift > imageWidth) {
                    shift = imageWidth - right;
                }
            } else {
                shift = imageWidth - right;
            }
            left += shift;
            right += shift;
        }
        // 旋转-120~-60度：区域向左偏移
        else if (roll < -60 && roll > -120) {
            if (left >= 0) {
                shift = -faceWidth / 5;
                if (left + shift < 0) {
                    shift = -left;
                }
            } else {
                shift = -left;
            }
            left += shift;
            right += shift;
        }
        // 倒置人脸：区域向下偏移
        else if (roll > 135 || roll < -135) {
            if (bottom <= imageHeight) {
                shift = faceHeight / 5;
                if (bottom + shift > imageHeight) {
                    shift = imageHeight - bottom;
                }
            } else {
                shift = imageHeight - bottom;
            }
            top += shift;
            bottom += shift;
        }

        // Trims any remainder to the image bounds before measuring the box's aspect ratio.
        left = Math.max(left, 0);
        right = Math.min(right, imageWidth);
        top = Math.max(top, 0);
        bottom = Math.min(bottom, imageHeight);

        tmpRect.set(left, top, right, bottom);

        float regionRatio = tmpRect.width() * 1.0f / tmpRect.height();
        float viewRatio = viewWidth * 1.0f / viewHeight;
        float zoomRatio;

        // Picks the zoom so the box's limiting side fills the view, with scale converting image
        // pixels to view pixels, then caps it at MAX_ZOOM_SCALE.
        if (viewRatio >= regionRatio) {
            zoomRatio = (viewHeight * 1.0f) / (tmpRect.height() * scale);
        } else {
            zoomRatio = (viewWidth * 1.0f) / (tmpRect.width() * scale);
        }
        zoomRatio = zoomRatio > MAX_ZOOM_SCALE ? MAX_ZOOM_SCALE : zoomRatio;
        left = (int) (tmpRect.centerX() - tmpRect.width() * zoomRatio / 2f);
        right = (int) (tmpRect.centerX() + tmpRect.width() * zoomRatio / 2f);

        top = (int) (tmpRect.centerY() - tmpRect.height() * zoomRatio / 2f);
        bottom = (int) (tmpRect.centerY() + tmpRect.height() * zoomRatio / 2f);

        int width = imageWidth;
        int height = imageHeight;

        float featureRatio = imageWidth * 1.0f / imageHeight;

        // Pads the image to the view's aspect ratio, widening it or heightening it, and moves the
        // box into that centered frame. In the trace, height becomes 1777 and the box moves down
        // 513, to y from 333 to 1333.
        if (viewRatio > featureRatio) {
            width = (int) (height * viewRatio);
            int w = (width - imageWidth) / 2;
            left = left + w;
            right = right + w;
        } else {
            height = (int) (width / viewRatio);
            int h = (height - imageHeight) / 2;
            top = top + h;
            bottom = bottom + h;
        }

        RectF rectF = new RectF(left, top, right, bottom);
        Matrix m = new Matrix();
        m.reset();
        m.postScale(zoomRatio, zoomRatio, rectF.centerX(), rectF.centerY());

        landmarkMatrix.mapRect(tmpRect);
        float transX = 0;
        float transY = 0;

        // Shifts the zoom so the zoomed box does not run past the padded frame; the trace needs no
        // shift.
        if (left < 0) {
            transX = -left;
        } else if (right > width) {
            transX = width - right;
        }

        if (top < 0) {
            transY = -top;
        } else if (bottom > height) {
            transY = height - bottom;
        }
        m.postTranslate(transX, transY);

        // Expresses the result as translation relative to a plain zoom about the frame center. In
        // the trace, zoomValues[5] is 833*(1-2.5)=-1249.5 and initValues[5] is 888*(1-2.5)=-1332,
        // so transY is 82.5.
        Matrix initMatrix = new Matrix();
        initMatrix.reset();
        initMatrix.postScale(zoomRatio, zoomRatio, width / 2, height / 2);
        float[] initValues = new float[9];
        float[] zoomValues = new float[9];
        initMatrix.getValues(initValues);
        m.getValues(zoomValues);
        transX = zoomValues[2] - initValues[2];
        transY = zoomValues[5] - initValues[5];
        // Starts from an identity 4x4 matrix, since i%5==0 hits indices 0, 5, 10 and 15. The
        // layout places translation at 12 and 13, as in a column-major matrix, in units where the
        // frame spans 2 and y points up. The trace gives about -0.093 at index 13, and
        // applyFaceMatrix reads the same slots.
        float newValue[] = new float[16];
        for (int i = 0; i < 16; i++) {
            if (i % 5 == 0) {
                newValue[i] = 1.0f;
            } else {
                newValue[i] = 0.0f;
            }
        }
        newValue[0] = zoomRatio;
        newValue[5] = zoomRatio;
        newValue[12] = transX * 2f / width;
        newValue[13] = transY * -2f / height;
        return newValue;
    }

    /**
     * Takes the bounding box of the first 118 normalized landmarks and scales it to pixels of the
     * given size, so each face needs at least 118 points. An index at or beyond the face count
     * returns an all-zero rectangle.
     */
    public RectF getFaceRect(FaceData faceData, int faceIndex, int width, int height) {
        RectF rect = new RectF();
        rect.set(0, 0, 0, 0);
        if (faceData == null || faceIndex >= faceData.getFaceCount()) {
            return rect;
        }
        ArrayList<PointF> allLandmarks = faceData.getFaceLandmarkRatio(faceIndex, 2);
        float left = 1, right = 0, top = 1, bottom = 0;
        for (int i = 0; i < 118; i++) {
            PointF p = allLandmarks.get(i);
            left = Math.min(left, p.x);
            right = Math.max(right, p.x);
            top = Math.min(top, p.y);
            bottom = Math.max(bottom, p.y);
        }

        rect.set(left, top, right, bottom);
        rect.left *= width;
        rect.right *= width;
        rect.top *= height;
        rect.bottom *= height;
        return rect;
    }


    /**
     * When disabled, a miss in onTouchPoint neither animates nor calls the listener; hits are
     * unaffected.
     */
    public void setClickAnimationEnable(boolean enabled) {
        this.clickAnimationEnabled = enabled;
    }

    /**
     * Reverses the layout of computeZoomMatrix: it scales by matrix[0] about the view center and
     * converts the normalized translation at 12 and 13 back to pixels, negating y. The array needs
     * at least 14 entries.
     */
    public void applyFaceMatrix(float[] matrix) {
        this.matrix.reset();
        this.matrix.postScale(matrix[0], matrix[0], viewWidth / 2, viewHeight / 2);
        this.matrix.postTranslate(0.5f * viewWidth * matrix[12], -0.5f * viewHeight * matrix[13]);

        if (getVisibility() == VISIBLE) {
            postInvalidate();
        }

        updateLottieViewPosition();
    }

    /**
     * Posts to the UI thread, notifies the matrix listener first, then places the Lottie view's
     * top-left 23dp up and left of the zoomed brow anchor. The cast means the Lottie view must sit
     * in a FrameLayout, and the move is skipped while it is hidden or the anchor is unavailable.
     */
    private void updateLottieViewPosition() {
        ThreadUtils.runOnUiThread(() -> {
            if (FaceHotAreaView.this.matrixChangeListener != null) {
                FaceHotAreaView.this.matrixChangeListener.onMatrixChanged();
            }

            if (lottieView != null && lottieView.getVisibility() == VISIBLE) {
                float[] curEyeBrowPoint = getEyeBrowsPoint();
                if (curEyeBrowPoint == null) {
                    return;
                }
                int offset = DensityUtil.dpToPxInt(23);
                int top = (int) (curEyeBrowPoint[1] - offset);
                int left = (int) (curEyeBrowPoint[0] - offset);
                FrameLayout.LayoutParams lottieLp = (FrameLayout.LayoutParams) lottieView.getLayoutParams();
                lottieLp.leftMargin = left;
                lottieLp.topMargin = top;
                lottieView.setLayoutParams(lottieLp);
            }
        });
    }
}
