/*
 * Hosts one VisualPatch inside a RelativeLayout, draws its painter and decorations, and turns
 * touches into either content transforms or drags of the view itself. bindPatch sets up the shared
 * state: the checked flag copied from the patch's placed flag, the inner-layer flag, an optional
 * tap detector, two ContentTransforms built over the patch's scale and rotation matrices, a
 * translator chain and a touch tracker. onTouchEvent decides at ACTION_DOWN whether this view
 * consumes the gesture for its content, forwards it to another PatchView found through the
 * PatchAwareComponent, or declines it. PatchTouchListener, which setOnTouchListener always
 * installs, drags the view, clamps it to limitBound, and for BoundaryPatch keeps it on one axis
 * and pushes neighbouring patches. The checked state mirrors the patch's placed flag and is
 * reported to two listeners.
 */
package com.elrovio.puzzle.patchedworld;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elrovio.puzzle.patchedworld.codingUtil.ContentTransform;
import com.elrovio.puzzle.patchedworld.codingUtil.ExtendedTouchTranslator;
import com.elrovio.puzzle.patchedworld.codingUtil.MatrixMath;
import com.elrovio.puzzle.patchedworld.codingUtil.ScaleTouchTranslator;
import com.elrovio.puzzle.patchedworld.codingUtil.SimpleTouchTranslator;
import com.elrovio.puzzle.patchedworld.codingUtil.TouchEventToMatrixTranslator;
import com.elrovio.puzzle.patchedworld.codingUtil.TouchEventTracker;
import com.elrovio.puzzle.patchedworld.geometry.Polygon;
import com.renvozo.library.util.Debug.Debug;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Most Rect, PointF and float[] fields are reused scratch buffers, so a rect returned by rectAt or
 * getVisualBound, or a region built by the touch-region builders, is overwritten by the next call
 * to the same method.
 */
public class PatchView extends RelativeLayout {

    private static final String TAG = PatchView.class.getSimpleName();
    private boolean checked;
    /**
     * Set by setLimitBound and left as an all-zero rect when null is passed; drags are clamped to
     * it, isFullyVisible intersects with it, and fitTo and computeFitBounds receive it.
     */
    private Rect limitBound = new Rect(0, 0, 0, 0);
    /**
     * Passed to fitTo and computeFitBounds, and its reciprocal is used in applyRectTransform; a
     * value of 2.0 aligns the transforms with a factor of 0.5.
     */
    private float patchScale = 1.0f;
    /**
     * Used when the content is not fitted to measured factors: both transforms scale by 1.01,
     * which makes the content one percent larger than its frame.
     */
    private static final float overshootScale = 1.01f;
    private CheckedChangeListener checkedChangeListener;
    private CheckedChangeListener checkedChangeWidgetListener;
    /**
     * Guards against re-entry: a listener that calls setChecked during a notification still
     * changes the state, but it triggers no nested notifications.
     */
    private boolean notifyingChecked;
    @Nullable
    private VisualPatch patch;
    /**
     * When true, onDraw clips to clipRectF and a drag that leaves the view only partly inside
     * limitBound invalidates it, so the clip is redrawn.
     */
    private boolean clipToBounds = true;
    /**
     * Scratch matrix for isFullyVisible, reset on each call before it maps parent coordinates to
     * local ones.
     */
    private Matrix contentMatrix = new Matrix();
    /**
     * Set to the full view size in onSizeChanged, then overwritten by isFullyVisible with the
     * visible part of the view in local coordinates.
     */
    private RectF clipRectF = new RectF();
    private RectF contentRectF = new RectF();
    private Rect boundsRect = new Rect();
    private PatchAwareComponent patchAwareComponent;
    private TouchEventToMatrixTranslator touchEventToMatrixTranslator;
    private final Rect visualBoundRect = new Rect();
    private final Rect tempRect = new Rect();
    private final Rect moveRect = new Rect();
    private final PointF tempPoint = new PointF();
    private final RectF visualBoundRectF = new RectF();
    private float dragOffsetX;
    private float dragOffsetY;
    private final Rect drawingRect = new Rect();
    /**
     * Four corners as x,y pairs, clockwise from top-left, mapped through the patch's scale matrix
     * into transformedPoints to form the content hit polygon.
     */
    private final float[] touchBoxPoints = new float[8];
    private final float[] transformedPoints = new float[8];
    /**
     * True when any decoration is an InsetLayer; isContentTouched returns false without one, so a
     * patch with no inset layer never gets a gizmo touch.
     */
    private boolean hasInnerLayer = false;
    private Polygon contentTouchRegion = null;
    private final Rect paddedBound = new Rect();
    private final float[] paddedPoints = new float[8];
    private final float[] transformedPaddedPoints = new float[8];
    private Polygon contentPaddedRegion = null;
    /**
     * Recorded at ACTION_DOWN and kept for the whole gesture; a forwarded finishing event checks
     * it before it checks the patch.
     */
    private boolean touchDownInsideContent = false;

    /**
     * Decided at ACTION_DOWN and read for every later event of the gesture.
     */
    private boolean shouldConsumeContentTouch = true;
    /**
     * True while a gesture is being consumed for content; because ACTION_DOWN ORs it in, a new
     * down that arrives before the previous gesture finished keeps being consumed.
     */
    private boolean consumingContentTouch = false;

    /**
     * Pointer id of a touch that another PatchView forwards here; -1 means no particular pointer
     * is required.
     */
    private int forwardedPointerId = -1;
    private boolean consumingForwardedTouch = false;

    /**
     * True while events are being forwarded to touchDelegatingView, false again on the finishing
     * event.
     */
    private boolean delegatingTouch = false;
    @Nullable
    private PatchView touchDelegatingView;

    /**
     * Copied from the tracker state on each dispatched event; isTouchInteracting exposes it.
     */
    private boolean hasTouchInteractingIntention = false;
    /**
     * Set from outside through setTouchInteractingIntentionAware and cleared once the tracker
     * reports no interaction; while set, a forwarded tap does not check this view.
     */
    private boolean touchInteractingIntentionAware = false;

    /**
     * True when the gesture started on the padded inset region of a checked view and was not
     * forwarded; it makes the tracker pivot on the content center.
     */
    private boolean touchDownInsideGizmo = false;
    /**
     * Drag-side counterparts of the content flags, handled by PatchTouchListener.
     */
    private boolean shouldConsumeViewTouch = true;
    private boolean consumingViewTouch = false;
    private boolean dragging = false;
    @Nullable
    private PatchClickListener clickListenerWrapper = null;


    private GestureDetector gestureDetector;
    private TouchEventTracker touchEventTracker;
    /**
     * Patch center captured just before updatePatchBounds on each accepted move; the side filters
     * compare against it, and pushNeighbors measures how far the center moved from it.
     */
    private Point lastCenter = new Point();
    /**
     * Push offsets as [x, y]; one of the two is always zero, depending on the axis of the
     * BoundaryPatch.
     */
    private int[] offsets = new int[2];
    /**
     * Clip range computed by computeBoundaryLimit and handed to patch.setClipRect.
     */
    private Rect limitedRect = new Rect();
    /**
     * Filled by collectSelectedPatches during computeBoundaryLimit and cleared before and after,
     * so no views stay referenced between drags.
     */
    private List<PatchView> leftNeighbors = new ArrayList<>();
    private List<PatchView> rightNeighbors = new ArrayList<>();

    /**
     * Matches a different BoundaryPatch whose type is in this patch's left index list; an empty
     * list matches nothing, and a pair that is not two BoundaryPatches never matches.
     */
    private PatchFilter leftNeighborFilter = new PatchFilter() {
        @Override
        public boolean matches(@Nullable VisualPatch targetPatch) {
            boolean result = false;
            if (patch instanceof BoundaryPatch && targetPatch instanceof BoundaryPatch) {
                List<Integer> indexes = ((BoundaryPatch) patch).getLeftIndexes();
                result = targetPatch != patch && indexes.size() > 0 && indexes.contains(targetPatch.getType());
            }
            return result;

        }
    };
    /**
     * Same test as leftNeighborFilter, using the right index list; in vertical mode the same two
     * filters serve for top and bottom.
     */
    private PatchFilter rightNeighborFilter = new PatchFilter() {
        @Override
        public boolean matches(@Nullable VisualPatch targetPatch) {
            boolean result = false;
            if (patch instanceof BoundaryPatch && targetPatch instanceof BoundaryPatch) {
                List<Integer> indexes = ((BoundaryPatch) patch).getRightIndexes();
                result = targetPatch != patch && indexes.size() > 0 && indexes.contains(targetPatch.getType());
            }
            return result;
        }
    };


    /**
     * Filled during pushNeighbors, then cleared at its start and end.
     */
    private List<PatchView> leftOverlapping = new ArrayList<>();
    private List<PatchView> rightOverlapping = new ArrayList<>();
    private List<PatchView> movedPatches = new ArrayList<>();

    /**
     * Matches any non-null, different patch whose type is in this patch's index list; unlike the
     * axis filters it does not require the target to be placed.
     */
    private PatchFilter overlapFilter = new PatchFilter() {
        @Override
        public boolean matches(@Nullable VisualPatch targetPatch) {
            boolean result = false;
            if (patch instanceof BoundaryPatch) {
                BoundaryPatch boundaryPatch = (BoundaryPatch) patch;
                result = targetPatch != null && targetPatch != patch && boundaryPatch.getIndexList().contains(targetPatch.getType());
            }
            return result;
        }
    };

    /**
     * Like overlapFilter, but the target must also be placed and overlap this patch horizontally.
     */
    private PatchFilter horizontalOverlapFilter = new PatchFilter() {
        @Override
        public boolean matches(@Nullable VisualPatch targetPatch) {
            boolean result = false;
            if (patch instanceof BoundaryPatch) {
                BoundaryPatch boundaryPatch = (BoundaryPatch) patch;
                boolean overlap = targetPatch != null && patch != null && isOverlappingHorizontally(targetPatch);
                result = targetPatch != null && targetPatch != patch && boundaryPatch.getIndexList().contains(targetPatch.getType()) && targetPatch.isPlaced() && overlap;
            }
            return result;

        }

        // True when either of the other patch's vertical edges lies strictly inside this patch's
        // horizontal span. With this patch at 100..200, another at 150..250 matches through its
        // left edge, one at 50..250 does not match because neither edge is inside, and one at
        // exactly 100..200 does not match because the comparisons are strict.
        public boolean isOverlappingHorizontally(VisualPatch other){
            int left1 = other.getBoundary().left;
            int right1 = other.getBoundary().right;
            int left2 = patch.getBoundary().left;
            int right2 = patch.getBoundary().right;
            return (left1 > left2 && left1 < right2) ||  (right1> left2 && right1<right2);
        }
    };

    /**
     * Vertical twin of horizontalOverlapFilter, used when the boundary patch is not in outer mode.
     */
    private PatchFilter verticalOverlapFilter = new PatchFilter() {
        @Override
        public boolean matches(@Nullable VisualPatch targetPatch) {
            boolean result = false;
            if (patch instanceof BoundaryPatch) {
                BoundaryPatch boundaryPatch = (BoundaryPatch) patch;
                boolean overlap = targetPatch != null && patch != null&&  isOverlappingVertically(targetPatch);
                result = targetPatch != null && targetPatch != patch && boundaryPatch.getIndexList().contains(targetPatch.getType()) && targetPatch.isPlaced()&& overlap;
            }
            return result;
        }
        // Same strict edge test as isOverlappingHorizontally, using top and bottom: with this
        // patch at 100..200, another at 180..300 matches through its top edge.
        public boolean isOverlappingVertically(VisualPatch other) {
            int top1 = other.getBoundary().top;
            int bottom1 = other.getBoundary().bottom;
            int top2 = patch.getBoundary().top;
            int bottom2 = patch.getBoundary().bottom;

            return (top1 > top2 && top1 < bottom2) || (bottom1 > top2 && bottom1 < bottom2);
        }
    };

    /**
     * Matches a patch whose right edge, minus half this patch's width and 2, is at or left of
     * lastCenter.x. With width 100 and lastCenter.x 300, a right edge of 350 gives 350-50-2=298,
     * which is at most 300, so it matches.
     */
    private PatchFilter leftSideFilter = new PatchFilter() {
        @Override
        public boolean matches(@Nullable VisualPatch targetPatch) {
            return patch != null && targetPatch != null && targetPatch != patch && ((targetPatch.getBoundary().right - patch.getWidth()/2 - 2) <= lastCenter.x);
        }
    };
    /**
     * Matches a patch whose left edge, plus half this patch's width and 2, is at or right of
     * lastCenter.x. With width 100 and lastCenter.x 300, a left edge of 240 gives 292 and fails,
     * while 250 gives 302 and matches.
     */
    private PatchFilter rightSideFilter = new PatchFilter() {
        @Override
        public boolean matches(@Nullable VisualPatch targetPatch) {
            return patch != null && targetPatch != null && targetPatch != patch && (targetPatch.getBoundary().left + patch.getWidth()/2 + 2) >= lastCenter.x;
        }
    };
    /**
     * Vertical version of leftSideFilter that uses bottom, half the height and lastCenter.y.
     */
    private PatchFilter topSideFilter = new PatchFilter() {
        @Override
        public boolean matches(@Nullable VisualPatch targetPatch) {
            return patch != null && targetPatch != null && targetPatch != patch && (targetPatch.getBoundary().bottom - patch.getHeight()/2 - 2) <= lastCenter.y;
        }
    };
    /**
     * Vertical version of rightSideFilter that uses top, half the height and lastCenter.y.
     */
    private PatchFilter bottomSideFilter = new PatchFilter() {
        @Override
        public boolean matches(@Nullable VisualPatch targetPatch) {
            return patch != null && targetPatch != null && targetPatch != patch && (targetPatch.getBoundary().top + patch.getHeight()/2 + 2) >= lastCenter.y;
        }
    };
    /**
     * Created in bindPatch only when the patch has any effect; otherwise both stay null, and the
     * transform helpers skip them.
     */
    private ContentTransform intrinsicContentTransform = null;
    private ContentTransform onScreenContentTransform = null;

    /**
     * A tap toggles the checked state only while a patch is bound; it is fed by gestureDetector
     * and by handleSingleTap.
     */
    private GestureDetector.SimpleOnGestureListener singleTapListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (patch != null) {
                invertChecked();
                return true;
            } else {
                return super.onSingleTapUp(e);
            }
        }
    };

    /**
     * The layout constructors are private, so every instance comes from a public constructor that
     * binds a patch.
     */
    private PatchView(Context context) {
        super(context);
    }


    private PatchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private PatchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public PatchView(Context context, @NonNull VisualPatch patch) {
        this(context, patch, true, false);
    }

    public PatchView(Context context, VisualPatch patch, boolean hardware) {
        this(context, patch, true, hardware);
    }


    /**
     * The patch is bound before clipToBounds is assigned, and the chosen layer type lasts until
     * the first touch, which onTouchEvent switches to hardware on down and software on up.
     */
    public PatchView(Context context, @NonNull VisualPatch patch, boolean clip, boolean hardware) {
        super(context);
        setPatch(patch);
        clipToBounds = clip;
        setLayerType(hardware ? LAYER_TYPE_HARDWARE : LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Reaches the world model through the grandparent and returns null when the grandparent is not
     * a PatchedWorldView.
     */
    @Nullable
    private PatchGeometry getPatchedWorld() {
        if (getParent().getParent() instanceof PatchedWorldView) {
            return ((PatchedWorldView) getParent().getParent()).patchedWorldData;
        }
        return null;
    }


    /**
     * The animated path relies on the listener that animate() attaches to update the patch bounds
     * when the animation ends; the immediate path updates them right away.
     */
    public void moveTo(float x, float y, boolean animate, long duration) {
        tempPoint.set(x, y);
        if (animate) {
            animate().setDuration(duration).x(tempPoint.x).y(tempPoint.y);
        } else {
            setX(tempPoint.x);
            setY(tempPoint.y);
            updatePatchBounds();
        }
    }

    /**
     * Called by the PatchView that delegates a gesture here: true with the pointer id before each
     * forwarded event, false and -1 after the finishing event.
     */
    public void setForwardedTouch(boolean value, int pointerId) {
        consumingForwardedTouch = value;
        forwardedPointerId = pointerId;
    }

    /**
     * With a null class it only reports whether content touch is active; with a class it asks the
     * translator, using the tracker's current state, and it returns false when the translator or
     * tracker is missing.
     */
    public boolean consumeTouchFor(@NonNull MotionEvent event,
                                   @Nullable Class<? extends TouchEventToMatrixTranslator> clazz) {
        boolean can = false;
        if (clazz == null) {
            can = consumingContentTouch;
        } else if (consumingContentTouch &&
                touchEventToMatrixTranslator != null &&
                touchEventTracker != null) {
            can = touchEventToMatrixTranslator.canConsume(event, touchEventTracker.getState(), clazz);
        }
        return can;
    }

    public boolean isTouchInteracting() {
        return hasTouchInteractingIntention;
    }

    /**
     * Returns the shared tempRect at the given position with this view's current size, so callers
     * must use it before the next call.
     */
    private Rect rectAt(float x, float y) {
        tempRect.set((int) x, (int) y, (int) x + getWidth(), (int) y + getHeight());
        return tempRect;
    }

    /**
     * Requires a bound patch; it toggles the patch border and redraws.
     */
    public void setPatchFlag(boolean flag) {
        patch.setBorderVisible(flag);
        invalidate();
    }

    /**
     * boundsRect is set to (0,0,w,h) in onSizeChanged, so the fit uses the current view size.
     */
    public void fitToBounds(boolean fitScale, boolean calculateTranslation) {
        fitToRect(boundsRect, fitScale, calculateTranslation);
    }

    /**
     * Resets both patch matrices, re-centers the on-screen transform on the bounds, applies the
     * rect transform, and then reads scale and translation from the matrices. A rotatable patch
     * gets offsets proportional to the bounds: 400x300 bounds with alpha 0.25 and tilt 0 translate
     * by 100,0. Otherwise either the measured factors or the 1.01 overshoot are applied. Nothing
     * happens without a patch or transforms.
     */
    private void fitToRect(@NonNull Rect bounds, boolean fitScale, boolean calculateTranslation) {
        if (patch != null && onScreenContentTransform != null) {
            final Matrix transform = patch.getScaleMatrix();
            final Matrix rotation = patch.getRotationMatrix();

            // The same getters supply the matrices that bindPatch wraps in the ContentTransforms,
            // so this reset discards earlier gesture changes before the fit is rebuilt.
            transform.reset();
            rotation.reset();

            onScreenContentTransform.transform.setCenter(bounds.centerX(), bounds.centerY());
            applyRectTransform(bounds);
            float scaleFactor = MatrixMath.getScaleOf(transform);
            float rotationFactor = MatrixMath.getScaleOf(rotation);
            float offsetX = MatrixMath.getTranslationOf(transform);
            float offsetY = MatrixMath.getTranslationOf(rotation);

            if (patch.isRotatable()) {
                float scale = patch.getScale();
                float offsetXProportion = patch.getAlpha();
                float offsetYProportion = patch.getTilt();
                int opacity = patch.getOpacity();

                float offsetXAbs = bounds.width() * offsetXProportion;
                float offsetYAbs = bounds.height() * offsetYProportion;

                // Each adjustment is skipped at its neutral value: a zero offset, a scale of 1, or
                // an opacity of 0.
                if (offsetXAbs != 0 || offsetYAbs != 0) {
                    applyTranslation(offsetXAbs, offsetYAbs);
                }
                if (scale != 1.0f) {
                    applyScale(scale, scale);
                }
                if (opacity != 0) {
                    applyOffset(opacity, opacity);
                }
            } else {
                // fitScale chooses between the measured factors and a fixed 1.01;
                // calculateTranslation alone decides whether the measured translation is applied.
                if (fitScale) {
                    applyScale(scaleFactor, rotationFactor);
                } else {
                    applyScale(overshootScale, overshootScale);
                }
                if (calculateTranslation) {
                    applyOffset(offsetX, offsetY);
                }
            }
        }
    }

    /**
     * Needs both transforms, so it only works on patches with effects. A scalable patch gets a
     * cover scale, the larger of the two width and height ratios: a 400x300 rect over a 200x200
     * bitmap gives max(2, 1.5)=2 and a 400x400 fitted size. Every patch then aligns the on-screen
     * transform to the intrinsic one by 1/patchScale.
     */
    public void applyRectTransform(@NonNull Rect rect) {
        final RectF frame = new RectF(rect);
        onScreenContentTransform.transform.mapRect(frame);
        if (patch.isScalable()) {
            onScreenContentTransform.transform.setScaleFactor(overshootScale);
            intrinsicContentTransform.transform.setScaleFactor(overshootScale);

            // An ImagePatch is sized by its bitmap; any other patch uses its own width and height.
            float intrinsicWidth = patch instanceof ImagePatch ? (((ImagePatch) patch).getBitmapWidth()) : patch.getWidth();
            float intrinsicHeight = patch instanceof ImagePatch ? (((ImagePatch) patch).getBitmapHeight()) : patch.getHeight();

            float mapToScaleFactor = Math.max(rect.width() / intrinsicWidth, rect.height() / intrinsicHeight);
            float offsetX = intrinsicWidth * mapToScaleFactor;
            float offsetY = intrinsicHeight * mapToScaleFactor;

            frame.inset(-offsetX / 2, -offsetY / 2);
            onScreenContentTransform.applyFrame(
                    new ContentTransform.FitFrame(rect.width(), rect.height(), offsetX, offsetY, overshootScale)
            );
            onScreenContentTransform.setScale(overshootScale);
        }
        onScreenContentTransform.alignTo(intrinsicContentTransform, 1.0f / patchScale);
    }


    /**
     * Every animate() call attaches a listener to the shared animator, which replaces any earlier
     * one, so callers that need their own listener must set it after this call; only
     * onAnimationEnd acts, syncing the patch bounds to the final position.
     */
    @Override
    public ViewPropertyAnimator animate() {
        ViewPropertyAnimator animator = super.animate();
        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                updatePatchBounds();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return animator;
    }

    /**
     * Pushes the view's parent-space rect, the limit and the scale into the patch; it does nothing
     * without a patch.
     */
    public void updatePatchBounds() {
        if (patch != null) {
            patch.fitTo(getVisualBound(), limitBound, patchScale);
        }
    }

    /**
     * Truncates the float position to int, so a view at x=10.7 reports left 10; the returned rect
     * is shared.
     */
    private Rect getVisualBound() {
        visualBoundRect.set((int) getX(), (int) getY(), (int) getX() + getWidth(), (int) getY() + getHeight());
        return visualBoundRect;
    }

    private RectF getVisualBoundF() {
        visualBoundRectF.set(getX(), getY(), getX() + getWidth(), getY() + getHeight());
        return visualBoundRectF;
    }


    /**
     * Builds the gizmo hit area: the first InsetLayer's bounds, padded, mapped through the scale
     * matrix, and closed into a quad that is stored in contentPaddedRegion.
     */
    private Polygon buildContentTouchRegion() {
        computePaddedBounds();
        if (patch != null) {
            final Matrix transform = patch.getScaleMatrix();
            if (transform != null) {
                transform.mapPoints(transformedPaddedPoints, paddedPoints);
            }
        }
        contentPaddedRegion = new Polygon.PolygonBuilder()
                .addPoint(new PointF(transformedPaddedPoints[0], transformedPaddedPoints[1]))
                .addPoint(new PointF(transformedPaddedPoints[2], transformedPaddedPoints[3]))
                .addPoint(new PointF(transformedPaddedPoints[4], transformedPaddedPoints[5]))
                .addPoint(new PointF(transformedPaddedPoints[6], transformedPaddedPoints[7]))
                .closePath().build();
        return contentPaddedRegion;
    }

    /**
     * Builds the content hit area from computeDrawingBounds in the same way and stores it in
     * contentTouchRegion, which isInsideContent reads right after.
     */
    private Polygon createTouchRegion() {
        computeDrawingBounds();
        if (patch != null) {
            final Matrix transform = patch.getScaleMatrix();
            if (transform != null) {
                transform.mapPoints(transformedPoints, touchBoxPoints);
            }
        }
        contentTouchRegion = new Polygon.PolygonBuilder()
                .addPoint(new PointF(transformedPoints[0], transformedPoints[1]))
                .addPoint(new PointF(transformedPoints[2], transformedPoints[3]))
                .addPoint(new PointF(transformedPoints[4], transformedPoints[5]))
                .addPoint(new PointF(transformedPoints[6], transformedPoints[7]))
                .closePath().build();
        return contentTouchRegion;
    }

    /**
     * For an ImagePatch it takes the first ContentLayer that reports bounds for the current size
     * and falls back to the view's drawing rect when none does; any other patch always uses the
     * drawing rect.
     */
    private float[] computeDrawingBounds() {
        boolean computed = false;
        if (patch != null && patch instanceof ImagePatch) {
            final List<PatchDecoration> layers = patch.getDecorations();
            if (layers.size() >= 1) {
                // Locks the decoration list while iterating, as onDraw and bindPatch do, so code
                // that locks the same list cannot change it mid-loop.
                synchronized (patch.getDecorations()) {
                    for (final PatchDecoration layer : layers) {
                        if (layer instanceof ContentLayer) {
                            final Rect bound = layer.computeBounds(getWidth(), getHeight());
                            if (bound != null) {
                                drawingRect.set(bound);
                                computed = true;
                                break;
                            }
                        }
                    }
                }
            }
            if (!computed) {
                getDrawingRect(drawingRect);
            }
        } else {
            getDrawingRect(drawingRect);
        }
        touchBoxPoints[0] = drawingRect.left;
        touchBoxPoints[1] = drawingRect.top;
        touchBoxPoints[2] = drawingRect.right;
        touchBoxPoints[3] = drawingRect.top;
        touchBoxPoints[4] = drawingRect.right;
        touchBoxPoints[5] = drawingRect.bottom;
        touchBoxPoints[6] = drawingRect.left;
        touchBoxPoints[7] = drawingRect.bottom;
        return touchBoxPoints;
    }

    /**
     * Takes the first InsetLayer that reports bounds and grows it by 50 on each side:
     * 100,100,300,300 becomes 50,50,350,350. If none reports bounds, paddedBound keeps its
     * previous value.
     */
    private float[] computePaddedBounds() {
        final List<PatchDecoration> layers = patch.getDecorations();
        if (layers.size() >= 1) {
            for (final PatchDecoration layer : layers) {
                if (layer instanceof InsetLayer) {
                    final Rect bound = layer.computeBounds(getWidth(), getHeight());
                    if (bound != null) {
                        paddedBound.set(bound);
                        paddedBound.inset(-50, -50);
                        break;
                    }
                }
            }
        }

        paddedPoints[0] = paddedBound.left;
        paddedPoints[1] = paddedBound.top;
        paddedPoints[2] = paddedBound.right;
        paddedPoints[3] = paddedBound.top;
        paddedPoints[4] = paddedBound.right;
        paddedPoints[5] = paddedBound.bottom;
        paddedPoints[6] = paddedBound.left;
        paddedPoints[7] = paddedBound.bottom;
        return paddedPoints;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Draws the painter first, then each decoration inside its own save/restore so none leaks
     * canvas state to the next; InsetLayer decorations appear only while checked. For
     * BoundaryPatch views bindPatch sets willNotDraw, so Android skips this method.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        if (clipToBounds) {
            canvas.clipRect(clipRectF);
        }

        if (patch != null) {
            patch.getPainter().draw(canvas);
            synchronized (patch.getDecorations()) {
                for (final PatchDecoration layer : patch.getDecorations()) {
                    canvas.save();
                    if (layer instanceof InsetLayer) {
                        if (checked) {
                            layer.draw(canvas);
                        }
                    } else {
                        layer.draw(canvas);
                    }
                    canvas.restore();
                }
            }

        }
        canvas.restore();
    }

    /**
     * The first real size from 0x0 on a patch with effects triggers a fit that uses the overshoot
     * scale and no translation; later size changes only update the three rects.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            if (w != 0 && h != 0) { // size changed
                contentRectF.set(0, 0, w, h);
                boundsRect.set(0, 0, w, h);
                clipRectF.set(0, 0, w, h);
                if (patch.hasAnyEffect() && oldh == 0 && oldw == 0) {
                    fitToRect(boundsRect, false, false);
                }
            }
        }
    }

    /**
     * Intersects the view's parent-space rect with limitBound and maps the result into local
     * coordinates, leaving it in clipRectF for onDraw. A 100x100 view at x=50 with the limit at
     * 0..120 keeps 50..120, which maps to 0..70 locally, so the method returns false and the right
     * 30 pixels are clipped.
     */
    private boolean isFullyVisible() {
        contentMatrix.reset();
        RectF bound = getVisualBoundF();
        RectF newRect = new RectF();
        newRect.setIntersect(bound, new RectF(limitBound));
        contentMatrix.setRectToRect(bound, contentRectF, Matrix.ScaleToFit.FILL);
        contentMatrix.mapRect(clipRectF, newRect);
        return contentRectF.equals(clipRectF);
    }

    /**
     * Hit-tests the padded inset region with the event's view-local coordinates; false without a
     * patch or an inset layer.
     */
    public boolean isContentTouched(@NonNull MotionEvent event) {
        if (patch != null && hasInnerLayer) {
            buildContentTouchRegion();
            final PointF point = new PointF(event.getX(), event.getY());
            return contentPaddedRegion.contains(point);
        }
        return false;
    }

    /**
     * Hit-tests the mapped content quad with view-local coordinates; false without a patch.
     */
    public boolean isInsideContent(@NonNull MotionEvent event) {
        if (patch != null) {
            createTouchRegion();
            final PointF point = new PointF(event.getX(), event.getY());
            return contentTouchRegion.contains(point);
        }
        return false;
    }

    public boolean isDelegating() {
        return delegatingTouch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Patches without effects, or frozen and not yet placed, get only tap detection and
        // default handling. Inside a world that scrolls on Y with a selected poster patch, this
        // view is recorded as the original owner and returns false, which on ACTION_DOWN means
        // Android sends it no more events of that gesture.
        if (patch == null || !patch.hasAnyEffect() || (patch.isFrozen() && !patch.isPlaced())) {
            if (gestureDetector != null) {
                gestureDetector.onTouchEvent(event);
            }

            if (getParent().getParent() instanceof PatchedWorldView) {
                PatchedWorldView patchedWorldView = (PatchedWorldView) getParent().getParent();
                if (patchedWorldView.isWorldScrollableOnYAxis() && patchedWorldView.hasSelectedPosterPatch()) {
                    patchedWorldView.setTouchOriginalOwner(this);
                    return false;
                } else {
                    return super.onTouchEvent(event);
                }

            } else {
                return super.onTouchEvent(event);
            }
        }

        final boolean initTouch = event.getActionMasked() == MotionEvent.ACTION_DOWN;
        final boolean finishingTouch = event.getActionMasked() == MotionEvent.ACTION_UP ||
                event.getActionMasked() == MotionEvent.ACTION_CANCEL;
        final boolean selected = patch.isSelected();
        boolean testConsumed = true;

        if (initTouch) {
            // A hardware layer is used while a gesture runs and a software layer once it ends.
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
            // Each gesture looks up its delegate anew.
            touchDelegatingView = null;

            touchDownInsideContent = isInsideContent(event);
            // The gizmo needs a checked view and a touch of its own; forwarded touches never start
            // a gizmo gesture.
            touchDownInsideGizmo = !consumingForwardedTouch && isContentTouched(event) && checked;

            // Pivoting on the on-screen transform's center makes multi-finger gestures act around
            // the content center rather than the fingers.
            if (touchDownInsideGizmo) {
                touchEventTracker.setPivot(onScreenContentTransform.transform.getCenterX(),
                        onScreenContentTransform.transform.getCenterY());
            }

            // Without a PatchAwareComponent every touch may be consumed.
            testConsumed = patchAwareComponent == null || patchAwareComponent.tryConsumeTouch(this, event);
            // Consumes when a gesture is already being consumed, or when the component allows it
            // and the down hit content, hit the gizmo, or the patch is not selected. A selected
            // patch touched outside both regions yields false and falls through to delegation.
            shouldConsumeContentTouch = consumingContentTouch
                    || (testConsumed && (touchDownInsideContent || touchDownInsideGizmo || !selected));

            // A forwarded gesture continues only if it was being consumed and the first pointer
            // matches the forwarded id, or the id is unset.
            if (consumingForwardedTouch) {
                //保证连续遵循事件运转
                boolean con = shouldConsumeContentTouch && // 上一个事件需要消费当前事件才有可能被消费
                        (forwardedPointerId < 0 || forwardedPointerId == event.getPointerId(0));
                shouldConsumeContentTouch = con;
            }
        } else if (finishingTouch) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        // Cleared on every event; only the delegation branch below sets it again.
        delegatingTouch = false;
        if (shouldConsumeContentTouch) {

            // A forwarded gesture that started inside content and ends here checks this view,
            // unless interaction awareness was set.
            if (!touchInteractingIntentionAware && touchDownInsideContent && consumingForwardedTouch && finishingTouch) {
                setChecked(true);
            }

            // Forwarded events skip tap detection, so a forwarded tap cannot also toggle through
            // singleTapListener.
            if (gestureDetector != null && !consumingForwardedTouch) {
                gestureDetector.onTouchEvent(event);
            }
            consumingContentTouch = true;
            dispatchToTranslator(event);

            // Clearing on UP or CANCEL makes the next ACTION_DOWN decide from scratch.
            if (finishingTouch) {
                //this is the last event
                consumingContentTouch = false;
            }

            return true;
        } else {
            consumingContentTouch = false;
        }

        // Delegation applies only to this view's own touches on a selected patch that the
        // component allowed.
        if (!consumingForwardedTouch &&
                patchAwareComponent != null &&
                testConsumed &&
                selected) {

            // The other view is looked up once per gesture and raised, and raising also calls
            // onPatchUpdated on the component.
            if (touchDelegatingView == null) {
                touchDelegatingView = patchAwareComponent.findOtherPatchView(this, event);
                if (touchDelegatingView != null) {
                    touchDelegatingView.bringToFront();
                }
            }
            if (touchDelegatingView != null) {
                delegatingTouch = !finishingTouch;
                // The finishing event is forwarded before the forwarded state is reset, so the
                // target still sees it as forwarded; later events then go back to being the
                // target's own.
                if (finishingTouch) {
                    touchDelegatingView.dispatchTouchEvent(event);
                    touchDelegatingView.setForwardedTouch(false, -1);
                    touchDelegatingView = null;
                } else {
                    touchDelegatingView.setForwardedTouch(true, event.getPointerId(0));
                    touchDelegatingView.dispatchTouchEvent(event);
                }
                return true;
            }
        }

        // A down that is neither consumed nor delegated unchecks this view; returning false then
        // stops the rest of the gesture from reaching it.
        if (initTouch) {
            setChecked(false);
        }
        return false;
    }


    /**
     * Gizmo gestures are tracked with 0 as the pointer argument, others with the tracker's own
     * maximum; when the tracker yields no state, or there is no translator, nothing is dispatched
     * and nothing is redrawn.
     */
    private void dispatchToTranslator(@NonNull MotionEvent event) {
        final TouchEventTracker tracker = touchEventTracker;
        TouchEventTracker.TouchState state = tracker.track(event, touchDownInsideGizmo ? 0 : tracker.getState().getMaxPointers());
        if (touchEventToMatrixTranslator != null && state != null) {
            hasTouchInteractingIntention = state.isInteracting();
            if (!hasTouchInteractingIntention) {
                // Awareness lasts only while the tracker reports interaction.
                touchInteractingIntentionAware = false;
            }
            touchEventToMatrixTranslator.prepare(touchDownInsideGizmo, touchDownInsideGizmo);
            touchEventToMatrixTranslator.dispatch(event, state);
            invalidate();
        }
    }

    /**
     * Builds a multi-line snapshot of the touch flags; before KitKat the action name is
     * unavailable and its prefix is omitted.
     */
    @NonNull
    private String describeTouchState(@NonNull MotionEvent event) {
        StringBuilder builder = new StringBuilder();
        String actionString = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            actionString = MotionEvent.actionToString(event.getActionMasked());
        }
        return builder.append("TouchStates: \n")
                .append(!TextUtils.isEmpty(actionString) ? (actionString + ": ") : "")
                .append("\n\tTouchDelegatingView exists ? ").append(touchDelegatingView != null)
                .append("\n\tTouch down inside content: ").append(touchDownInsideContent)
                .append("\n\tTouchDownInsideGizmo: ").append(touchDownInsideGizmo)
                .append("\n\tShould consume touch for content: ").append(shouldConsumeContentTouch)
                .append("\n\tIs consuming touch for content: ").append(consumingContentTouch)
                .append("\n\tIs consuming Forwarded Touch: ").append(consumingForwardedTouch)
                .append("\n\tIs delegating touch: ").append(delegatingTouch)
                .append("\n\tHas touch interacting intention: ").append(hasTouchInteractingIntention)
                .append("\n\tTouch interacting intention aware: ").append(touchInteractingIntentionAware)
                .append("\n\tShould consume touch for view: ").append(shouldConsumeViewTouch)
                .append("\n\tIs consuming touch for view: ").append(consumingViewTouch)
                .append("\n\tIs dragging: ").append(dragging)
                .toString();
    }

    public interface CheckedChangeListener {
        void onCheckedChanged(PatchView view, boolean isChecked);
    }


    @ViewDebug.ExportedProperty
    public boolean isChecked() {
        return checked;
    }

    /**
     * Goes through the same listener as detected taps, so it toggles only when a patch is bound;
     * the boolean result is dropped.
     */
    public void handleSingleTap(MotionEvent e) {
        singleTapListener.onSingleTapUp(e);
    }

    /**
     * Always notifies the listeners; toggleChecked can skip them by passing false.
     */
    public void setChecked(boolean checked) {
        setCheckedInternal(checked, true);
    }

    public void toggleChecked(boolean animate) {
        setCheckedInternal(!checked, animate);
    }

    public boolean isConsumingTouch() {
        return consumingContentTouch || consumingViewTouch;
    }

    public void invertChecked() {
        setChecked(!checked);
    }

    /**
     * The on-screen transform gets the first factor and the intrinsic one the second; a transform
     * that is null is skipped.
     */
    private void applyScale(float scaleFactor, float rotationFactor) {
        if (onScreenContentTransform != null) {
            onScreenContentTransform.scaleBy(scaleFactor);
        }
        if (intrinsicContentTransform != null) {
            intrinsicContentTransform.scaleBy(rotationFactor);
        }
    }

    /**
     * The on-screen transform gets the first value and the intrinsic one the second, each through
     * offsetBy.
     */
    private void applyOffset(float offsetX, float offsetY) {
        if (onScreenContentTransform != null) {
            onScreenContentTransform.offsetBy(offsetX);
        }
        if (intrinsicContentTransform != null) {
            intrinsicContentTransform.offsetBy(offsetY);
        }
    }

    /**
     * The intrinsic translation is multiplied by its current scale factor: 100,0 at a factor of
     * 1.01 becomes 101,0.
     */
    private void applyTranslation(float offsetX, float offsetY) {
        if (onScreenContentTransform != null) {
            onScreenContentTransform.translateBy(offsetX, offsetY);
        }
        if (intrinsicContentTransform != null) {
            intrinsicContentTransform.translateBy(
                    offsetX * intrinsicContentTransform.transform.getScaleFactor(),
                    offsetY * intrinsicContentTransform.transform.getScaleFactor());
        }
    }

    /**
     * Copies the rect's values, so the caller may reuse its Rect; null resets the limit to an
     * all-zero rect.
     */
    public void setLimitBound(float patchScale, Rect limitBound) {
        this.patchScale = patchScale;
        if (limitBound != null) {
            this.limitBound.set(limitBound);
        } else {
            this.limitBound.set(0, 0, 0, 0);
        }

    }

    /**
     * No-op when the state is unchanged. Otherwise it mirrors the state into the patch's placed
     * flag, refreshes the drawable state, and notifies the general listener and then the widget
     * listener only when animate is true and no notification is already in progress.
     */
    public void setCheckedInternal(boolean checked, boolean animate) {
        if (this.checked != checked) {
            this.checked = checked;
            if (patch != null) patch.setPlaced(checked);
            refreshDrawableState();
            if (notifyingChecked) {
                return;
            }
            notifyingChecked = true;
            if (animate) {
                if (checkedChangeListener != null) {
                    checkedChangeListener.onCheckedChanged(this, this.checked);
                }
                if (checkedChangeWidgetListener != null) {
                    checkedChangeWidgetListener.onCheckedChanged(this, this.checked);
                }
            }
            notifyingChecked = false;
            invalidate();
        }
    }

    public VisualPatch getPatch() {
        return patch;
    }

    /**
     * Binds without an overlay decoration.
     */
    public void setPatch(VisualPatch patch) {
        bindPatch(patch, null);
    }


    /**
     * bind visual patch to patch view.
     *
     * @param newPatch new visual patch to bind.
     * @param overlay  overlay decoration.
     */
    public void bindPatch(@NonNull VisualPatch newPatch, @Nullable Overlay overlay) {

        // BoundaryPatch views are marked will-not-draw; all others draw through onDraw.
        patch = newPatch;
        if (!(patch instanceof BoundaryPatch)) {
            setWillNotDraw(false);

        } else {
            setWillNotDraw(true);
        }
        // Copied directly, so binding fires no checked-change callbacks.
        checked = patch.isPlaced();


        // Recomputed on each bind, so it reflects only the new patch's decorations.
        hasInnerLayer = false;
        synchronized (patch.getDecorations()) {
            for (final PatchDecoration layer : patch.getDecorations()) {
                if (layer != null && layer instanceof InsetLayer) {
                    hasInnerLayer = true;
                }
            }
        }
        // Taps are detected only for PosterPhotoPatch.
        if (patch instanceof PosterPhotoPatch) {
            gestureDetector = new GestureDetector(getContext(), singleTapListener);
        }

        // Installs a default click listener once; setOnClickListener also makes the view
        // clickable, which affects super.onTouchEvent.
        if (patch.hasAnyEffect()) {
            if (clickListenerWrapper == null) {
                setOnClickListener(new PatchClickListener(null));
            }
            // The intrinsic transform wraps the rotation matrix and the on-screen transform wraps
            // the scale matrix, so gestures edit the patch's matrices directly.
            intrinsicContentTransform = new ContentTransform(new ContentTransform.ContentTransformBuilder()
                    .setOnScreen(false).setScalable(patch.isScalable()), patch.getRotationMatrix(), "Intrinsic");
            onScreenContentTransform = new ContentTransform(new ContentTransform.ContentTransformBuilder()
                    .setOnScreen(true).setScalable(patch.isScalable()), patch.getScaleMatrix(), "OnScreen");
            // The chain depends on the effects: filtered uses the extended translator, plus a
            // 0.005 scale step when blurred and a drag translator with step 4 when sharpened;
            // blurred alone uses a scale translator, plus a drag one when sharpened; anything else
            // uses a plain drag translator. Both transforms are then bound, and the tracker is
            // created with 4.
            if (patch.isFiltered()) {
                touchEventToMatrixTranslator = new ExtendedTouchTranslator(this);
                if (patch.isBlurred()) {
                    touchEventToMatrixTranslator.addTranslator(new ScaleTouchTranslator(0.005f));
                }
                if (patch.isSharpened()) {
                    touchEventToMatrixTranslator.addTranslator(new SimpleTouchTranslator().setDragEnabled(true).setScaleStep(4f));
                }
            } else if (patch.isBlurred()) {
                touchEventToMatrixTranslator = new ScaleTouchTranslator(this);
                if (patch.isSharpened()) {
                    touchEventToMatrixTranslator.addTranslator(new SimpleTouchTranslator().setDragEnabled(true));
                }
            } else {
                touchEventToMatrixTranslator = new SimpleTouchTranslator(this).setDragEnabled(true);
            }
            touchEventToMatrixTranslator.bindTransform(onScreenContentTransform).bindTransform(intrinsicContentTransform);
            touchEventTracker = new TouchEventTracker(true, 4);
        }
        // Passing null still installs PatchTouchListener through the override, which enables
        // dragging for enabled patches.
        if (patch.isEnabled()) {
            setOnTouchListener(null);
        }
        // A supplied overlay is hidden and attached; without one, a non-rotatable PosterPhotoPatch
        // gets a fresh hidden overlay.
        if (overlay != null) {
            overlay.setVisible(false, true);
            newPatch.setOverlay(overlay);
        } else {
            if (patch instanceof PosterPhotoPatch && !(patch.isRotatable())) {
                overlay = new Overlay();
                overlay.setVisible(false, true);
                newPatch.setOverlay(overlay);
            }
        }

        // Non-rotatable poster patches also get an extra hidden overlay with a fixed colour on
        // every bind.
        if (patch instanceof PosterPhotoPatch && !(patch.isRotatable())) {
            Overlay innerOverlay = new Overlay();
            innerOverlay.setColor(0xfffb5986);
            innerOverlay.setVisible(false, true);
            patch.addOverlay(innerOverlay);
        }

    }


    /**
     * Package-private second notification target, called after the general listener.
     */
    void setOnCheckedChangeWidgetListener(CheckedChangeListener listener) {
        this.checkedChangeWidgetListener = listener;
    }

    public void setOnCheckedChangeListener(CheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    public void setPatchAwareComponent(PatchAwareComponent patchAwareComponent) {
        this.patchAwareComponent = patchAwareComponent;
    }

    public void setTouchInteractingIntentionAware(boolean flag) {
        this.touchInteractingIntentionAware = flag;
    }

    /**
     * Refits without measured scale or translation, which leaves the overshoot scale on
     * non-rotatable patches.
     */
    public void resetToBounds() {
        fitToBounds(false, false);
    }

    /**
     * setX and setY work through translation, so clearing it puts the view back at the position
     * its layout params give.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        setTranslationX(0);
        setTranslationY(0);
    }

    /**
     * Poster patches get a label formatted with their type in the default locale; others use the
     * view's hash code.
     */
    public String getName() {
        if (patch instanceof PosterPhotoPatch) {
            return String.format(Locale.getDefault(), "索引 %d", patch.getType());
        } else {
            return "" + this.hashCode();
        }
    }


    public TouchEventToMatrixTranslator getTouchEventToMatrixTranslator() {
        return touchEventToMatrixTranslator;
    }

    /**
     * Mirrors the dragging flag into the patch's ready flag.
     */
    public void setDragging(boolean isDragging) {
        dragging = isDragging;
        if (patch != null) {
            patch.setReady(isDragging);
        }
    }


    public boolean isDragging() {
        return dragging;
    }


    public ContentTransform getPatchIntrinsicContentTransform() {
        return intrinsicContentTransform;
    }

    public ContentTransform getPatchOnScreenContentTransform() {
        return onScreenContentTransform;
    }


    /**
     * Reports the patch's placed flag, not the view's own selection; onTouchEvent reads the
     * patch's isSelected instead.
     */
    @Override
    public boolean isSelected() {
        return patch != null && patch.isPlaced();
    }

    /**
     * Notifies the component after reordering so it can update its view of the patches.
     */
    @Override
    public void bringToFront() {
        super.bringToFront();
        if (patchAwareComponent != null) {
            patchAwareComponent.onPatchUpdated(this);
        }
    }

    /**
     * Runs at drag start for a BoundaryPatch. It widens the patch bounds toward the nearest
     * selected neighbour on each side, or toward the world edge when there is none, minus a gap of
     * 20% of the base size. With bounds 300..500 and base width 200 the gap is 40; a nearest left
     * distance of 100 gives a left of 300-60=240, and a right edge gap of 150 gives 500+110=610.
     */
    private void computeBoundaryLimit() {
        if (!(patch instanceof BoundaryPatch)) {
            return;
        }
        clearNeighborLists();
        BoundaryPatch boundary = ((BoundaryPatch) patch);
        Rect bounds = boundary.getBoundary();
        boolean outerMode = boundary.isOuterMode();
        if (outerMode) {
            //右左
            int minimumGap = (int) (patch.getBaseWidth() * 0.2f);
            // A false return means no neighbour was collected on that side, so the world-edge
            // distance is used instead.
            boolean left = patchAwareComponent.collectSelectedPatches(leftNeighbors, leftNeighborFilter);
            boolean right = patchAwareComponent.collectSelectedPatches(rightNeighbors, rightNeighborFilter);
            int remainLeft = Integer.MAX_VALUE;
            int remainRight = Integer.MAX_VALUE;

            if (left) {
                for (PatchView patchView : leftNeighbors) {
                    int distance = patch.distanceX(patchView.getPatch());
                    if (distance < remainLeft) {
                        remainLeft = distance;
                    }
                }
            } else {
                remainLeft = patch.getAbsCenterX();
            }

            if (right) {
                for (PatchView patchView : rightNeighbors) {
                    int distance = patch.distanceX(patchView.getPatch());
                    if (distance < remainRight) {
                        remainRight = distance;
                    }
                }
            } else {
                remainRight = patch.getOffsetFromCenterX();
            }

            int minBoundLeft =  remainLeft - minimumGap;
            int minBoundRight =  remainRight - minimumGap;
            int expandedLeft = bounds.left - minBoundLeft;
            int expandedRight = bounds.right + minBoundRight;
            Debug.b(TAG,
                    "## Left-Right range before: "
                            + " l: " +  bounds.left
                            + " top: " + bounds.top
                            + " r: " + bounds.right
                            + " b: " + bounds.bottom
                            + " distance to world left: " + patch.getAbsCenterX()
                            + " distance to world right: " + patch.getOffsetFromCenterX()
                            + " remain left: " + remainLeft
                            + " remain right: " + remainRight
                            + " mini: " + minimumGap
                            + "\n limited left: " + expandedLeft
                            + " limited right: " + expandedRight);

            limitedRect.set(expandedLeft, bounds.top, expandedRight, bounds.bottom);
            Debug.b(TAG, "## Left-Right range after: "
                    + expandedLeft
                    + " t: "
                    + bounds.top
                    + " r: "
                    + expandedRight
                    + " b: "
                    + bounds.bottom

            );
        } else {
            //上下
            int minimumGap = (int) (patch.getBaseHeight() * 0.2f);
            // Vertical mode reuses the left and right lists and filters as top and bottom.
            boolean top = patchAwareComponent.collectSelectedPatches(leftNeighbors, leftNeighborFilter);
            boolean bottom = patchAwareComponent.collectSelectedPatches(rightNeighbors, rightNeighborFilter);
            int remainLeft = Integer.MAX_VALUE;
            int remainRight = Integer.MAX_VALUE;

            if (top) {
                for (PatchView patchView : leftNeighbors) {
                    int distance = patch.distanceY(patchView.getPatch());
                    if (distance < remainLeft) {
                        remainLeft = distance;
                    }
                }
            } else {
                remainLeft = patch.getAbsCenterY();
            }

            if (bottom) {
                for (PatchView patchView : rightNeighbors) {
                    int distance = patch.distanceY(patchView.getPatch());
                    if (distance < remainRight) {
                        remainRight = distance;
                    }
                }
            } else {
                remainRight = patch.getBottomGap();
            }

            int minBoundTop =  remainLeft - minimumGap;
            int minBoundBottom =  remainRight - minimumGap;
            int expandedTop = bounds.top - minBoundTop;
            int expandedBottom = bounds.bottom + minBoundBottom;
            Debug.b(TAG,
                    "## Top-Bottom range before: "
                            + " l: " +  bounds.left
                            + " top: " + bounds.top
                            + " r: " + bounds.right
                            + " b: " + bounds.bottom
                            + " distance to world top: " + patch.getAbsCenterY()
                            + " distance to world bottom: " + patch.getBottomGap()
                            + " remain top: " + remainLeft
                            + " remain bottom: " + remainRight
                            + " mini: " + minimumGap
                            + "\n limited top: " + expandedTop
                            + " limited bottom: " + expandedBottom);
            limitedRect.set(bounds.left, expandedTop, bounds.right, expandedBottom);
            Debug.b(TAG, "## Top-Bottom range after: "
                    + " l: " + bounds.left
                    + " top: " + expandedTop
                    + " r: " + bounds.right
                    + " b: " + expandedBottom
            );

        }

        // Hands the widened range to the patch, then drops the neighbour references.
        patch.setClipRect(limitedRect);
        clearNeighborLists();

    }

    private void clearMoveLists() {
        movedPatches.clear();
        leftOverlapping.clear();
        rightOverlapping.clear();
    }

    private void clearNeighborLists() {
        leftNeighbors.clear();
        rightNeighbors.clear();
    }

    /**
     * Runs after each accepted move of a BoundaryPatch. It measures how far the center moved since
     * lastCenter, grows overlapping neighbours on the near side by that amount and resizes those
     * on the far side by its negative, then refreshes all moved views in one call.
     */
    private void pushNeighbors() {
        if (!(patch instanceof BoundaryPatch)) {
            return;
        }
        BoundaryPatch boundary = ((BoundaryPatch) patch);
        boolean outerMode = boundary.isOuterMode();
        clearMoveLists();
        if (outerMode) {
            // With the center at x=320 and lastCenter.x at 300 the offset is 20: left neighbours
            // growBy(20,0) and right neighbours resizeBy(-20,0).
            offsets[0] = patch.getCenter().x - lastCenter.x;
            offsets[1] = 0;
            //右左
            boolean left = patchAwareComponent.collectMatchingPatches(leftOverlapping, leftSideFilter, overlapFilter);
            boolean right = patchAwareComponent.collectMatchingPatches(rightOverlapping, rightSideFilter, overlapFilter);
            if (left) {
                for (PatchView patchView : leftOverlapping) {
                    VisualPatch visualPatch = patchView.getPatch();
                    if (visualPatch != null) {
                        visualPatch.growBy(offsets[0], 0);
                        movedPatches.add(patchView);
                    }
                }
            }
            if (right) {
                for (PatchView patchView : rightOverlapping) {
                    VisualPatch visualPatch = patchView.getPatch();
                    if (visualPatch != null) {
                        visualPatch.resizeBy(-offsets[0],0);
                        movedPatches.add(patchView);
                    }
                }
            }

        } else {
            offsets[0] = 0;
            offsets[1] = patch.getCenter().y - lastCenter.y;
            //上下
            boolean top = patchAwareComponent.collectMatchingPatches(leftOverlapping, topSideFilter, overlapFilter);
            boolean bottom = patchAwareComponent.collectMatchingPatches(rightOverlapping, bottomSideFilter, overlapFilter);
            if (top) {
                for (PatchView patchView : leftOverlapping) {
                    VisualPatch visualPatch = patchView.getPatch();
                    if (visualPatch != null) {
                        visualPatch.growBy(0, offsets[1]);
                        movedPatches.add(patchView);
                    }
                }
            }
            if (bottom) {
                for (PatchView patchView : rightOverlapping) {
                    VisualPatch visualPatch = patchView.getPatch();
                    if (visualPatch != null) {
                        visualPatch.resizeBy(0,-offsets[1]);
                        movedPatches.add(patchView);
                    }
                }
            }
        }
        // Skips the refresh call when nothing moved.
        if (!movedPatches.isEmpty()) {
            patchAwareComponent.refreshPatches(movedPatches.toArray(new PatchView[movedPatches.size()]));
        }
        clearMoveLists();
    }

    /**
     * For a BoundaryPatch it returns true only when the component has a poster patch matching the
     * axis overlap filter; any other patch returns true.
     */
    private boolean canMoveWithoutOverlap() {
        if (patch instanceof BoundaryPatch && patch!=null) {
            BoundaryPatch boundaryPatch = ((BoundaryPatch) patch);
            boolean outerMode = boundaryPatch.isOuterMode();
            if (outerMode) {
               return patchAwareComponent.hasPosterPatchMatching(horizontalOverlapFilter);
            } else {
                return patchAwareComponent.hasPosterPatchMatching(verticalOverlapFilter);
            }
        } else {
            return true;
        }
    }

    /**
     * Gives the wrapped listener the first chance; the drag logic runs only when that listener
     * declines and the patch is enabled.
     */
    private class PatchTouchListener implements View.OnTouchListener {
        final OnTouchListener listener;

        PatchTouchListener(OnTouchListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (listener != null && listener.onTouch(v, event)) {
                return true;
            }
            if (patch != null && patch.isEnabled()) {
                final boolean initTouch = event.getActionMasked() == MotionEvent.ACTION_DOWN;
                if (initTouch) {
                    if (patch instanceof BoundaryPatch) {
                        // A BoundaryPatch drag starts only when canMoveWithoutOverlap returns
                        // true; otherwise the down is declined.
                        if (!canMoveWithoutOverlap()) {
                            return false;
                        }
                    }
                    boolean testConsumed = patchAwareComponent == null || patchAwareComponent.tryConsumeTouch(PatchView.this, event);
                    // Decided once per gesture at ACTION_DOWN and kept for its later events.
                    shouldConsumeViewTouch = consumingViewTouch || testConsumed;
                }

                if (!shouldConsumeViewTouch) {
                    return false;
                }

                consumingViewTouch = true;
                final int action = event.getActionMasked();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // The offset is taken in raw screen coordinates, so movement does not
                        // depend on the view shifting under the finger: a view at x=100 with raw x
                        // 250 gives -150, and raw x 270 later places it at 120.
                        dragOffsetX = v.getX() - event.getRawX();
                        dragOffsetY = v.getY() - event.getRawY();
                        if (patch instanceof BoundaryPatch) {
                            computeBoundaryLimit();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        //移动
                        boolean offMove = false;
                        float destinationX = event.getRawX() + dragOffsetX;
                        float destinationY = event.getRawY() + dragOffsetY;

                        if (getParent().getParent()
                                instanceof PatchedWorldView) {
                            PatchedWorldView patchedWorldView =
                                    (PatchedWorldView) getParent().getParent();
                            PatchGeometry model = patchedWorldView.patchedWorldData;
                            // Clamps the top-left so the whole view stays inside limitBound: x
                            // ranges from limit.left to limit.right minus the view width.
                            if (model != null && !model.isBoundsLimited()) {
                                destinationX = Math.max(destinationX, limitBound.left);
                                destinationX = Math.min(destinationX, limitBound.right - v.getWidth());
                                destinationY = Math.max(destinationY, limitBound.top);
                                destinationY = Math.min(destinationY, limitBound.bottom - v.getHeight());
                            }

                            // A shadowed patch within 10px of its layout position on both axes
                            // snaps back to that position.
                            if (getPatch() != null && getPatch().isShadowed()
                                    && (Math.abs(destinationX - v.getLeft()) <= 10
                                    && Math.abs(destinationY - v.getTop()) <= 10)) {
                                destinationX = v.getLeft();
                                destinationY = v.getTop();
                            }
                        }

                        // a boundary patch moves along one axis only; the move is dropped when
                        // the resulting bounds are not accepted by the patch
                        boolean blockY;
                        boolean blockX;
                        // Outer mode blocks Y, so the move is horizontal only. The candidate rect
                        // fixes the blocked axis at the current position, is fitted by the patch,
                        // and is shrunk by 2 on each side before the acceptance test; a rejected
                        // rect also blocks the free axis.
                        if (patch instanceof BoundaryPatch) {
                            blockY = ((BoundaryPatch) patch).isOuterMode();
                            blockX = !blockY;
                            patch.computeFitBounds(rectAt(blockX ? getX() : destinationX, blockY ? getY() : destinationY),
                                    limitBound, patchScale, moveRect);
                            moveRect.inset(2, 2);
                            if (blockY) {
                                blockX = !patch.acceptsBounds(moveRect);
                            } else {
                                blockY = !patch.acceptsBounds(moveRect);
                            }
                        } else {
                            blockY = false;
                            blockX = false;
                        }
                        // No block moves both axes, a double block drops the move, and a single
                        // block moves only the other axis.
                        if (!blockX && !blockY) {
                            v.setX(destinationX);
                            v.setY(destinationY);
                        } else if (blockX && blockY) {
                            offMove = true;
                        } else if (blockX) {
                            v.setY(destinationY);
                        } else {
                            v.setX(destinationX);
                        }

                        // Because of short-circuiting, isFullyVisible, which also refreshes
                        // clipRectF, runs only for clipping views whose move was applied.
                        if (clipToBounds && !offMove && !isFullyVisible()) {
                            v.invalidate();
                        }
                        // lastCenter is taken before updatePatchBounds so that pushNeighbors sees
                        // the shift the fit produced.
                        if (patch != null && !offMove) {
                            lastCenter.set(patch.getCenter().x, patch.getCenter().y);
                            updatePatchBounds();
                            if (patch instanceof BoundaryPatch && patchAwareComponent != null) {
                                pushNeighbors();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Ends view consumption; the next ACTION_DOWN recomputes
                        // shouldConsumeViewTouch.
                        consumingViewTouch = false;
                        break;
                }
                return true;
            } else {
                return false;
            }

        }
    }

    /**
     * Every click listener is wrapped, and the wrapper is remembered so bindPatch does not install
     * a default over it.
     */
    @Override
    public void setOnClickListener(@Nullable View.OnClickListener listener) {
        super.setOnClickListener(clickListenerWrapper = new PatchClickListener(listener));
    }

    /**
     * Every touch listener is wrapped in PatchTouchListener, so the drag logic still runs whenever
     * the caller's listener returns false.
     */
    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        super.setOnTouchListener(new PatchTouchListener(listener));
    }

    /**
     * Forwards clicks to the wrapped listener; a null listener makes clicks no-ops while the view
     * stays clickable.
     */
    private class PatchClickListener implements View.OnClickListener {
        final View.OnClickListener listener;

        PatchClickListener(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onClick(v);
            }
        }
    }

}
