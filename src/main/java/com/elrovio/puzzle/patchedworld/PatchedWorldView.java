/*
 * Hosts a scrollable collage: a FrameLayout world layer holds one PatchView per locked patch of a
 * PatchGeometry, and a PatchedWorldDrawable paints the world behind them. Setting the data and a
 * size change lead into relayout, which runs updateBaseScale, rebuildWorld, buildWorldLayer and
 * then layoutPatchView for each view. patchViews and patchRects share the same keys and are walked
 * by position with valueAt, so a position found by a hit test also picks the layout rect. Touch
 * handling tracks the finger in world-layer coordinates. In fixed mode, releasing over another
 * poster photo swaps their photo state. In Y-scroll mode, a long press zooms out, slots are
 * swapped live while dragging, and a Handler loop scrolls near the top and bottom edges.
 */
package com.elrovio.puzzle.patchedworld;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elrovio.puzzle.patchedworld.codingUtil.ExtendedTouchTranslator;
import com.elrovio.puzzle.patchedworld.size.WorldSizeInfo;
import com.elrovio.util.ResourceUtils;
import com.renvozo.beautyplusme.R;
import com.renvozo.library.util.display.DensityUtil;
import com.renvozo.library.util.Debug.Debug;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 拼接世界视图
 */
public class PatchedWorldView extends ScrollView implements PatchAwareComponent {

    private static final String TAG = "PatchedWorldView";
    private static final float DEFAULT_SCALE = 1.0f;
    /**
     * Fixed thickness, in world pixels, of the strip that applyWorldSize builds for each
     * BoundaryPatch.
     */
    private static final int BOUNDARY_SIZE = 150;
    public static final String TEXT_EDITABLE = "textEditable";
    /**
     * 支持拖拽移动的最小缩放
     */
    private static final float MIN_ZOOM = 0.5f;
    /**
     * Scale that animateScale zooms the world layer out to; it equals MIN_ZOOM, so the long-click
     * handler treats reaching it as already zoomed out.
     */
    private static final float ZOOM_OUT_SCALE = 0.5f;
    private static final int ANIM_DURATION = 400;
    private static final long ANIM_SCALE_DURATION = 500;
    /**
     * Marks that no drag start or swap target is known; findPosterIndexAt also returns -1 on a
     * miss.
     */
    private static final int INVALID_INDEX = -1;
    //四个移动方向的常量
    private static final int SWAP_DIRECTION_0 = 0;
    private static final int SWAP_DIRECTION_1 = 1;
    private static final int SWAP_DIRECTION_2 = 2;
    private static final int SWAP_DIRECTION_3 = 3;
    /**
     * True from beginZoomGesture until endTouchScroll; while set, onInterceptTouchEvent steals
     * every event in Y-scroll mode and onTouchEvent consumes all of them.
     */
    private boolean zooming;
    /**
     * State handed back by onRestoreInstanceState; relayout reads its checkedId to check that
     * patch again after the views are rebuilt.
     */
    private PatchedWorldView.SavedState savedState;
    /**
     * The four zone edges are screen y values set by beginZoomGesture from the view height; at
     * height 1200 they are top 400, bottom 800, fast top 240 and fast bottom 960.
     */
    private int bottomScrollZone;
    private int topScrollZone;
    private int bottomFastScrollZone;
    private int topFastScrollZone;
    /**
     * Largest scroll offset, worldHeight minus view height, worked out on each ACTION_DOWN; the
     * runnable only scrolls down while getScrollY() is below it.
     */
    private int maxScrollY;
    /**
     * The patch view under the finger at ACTION_DOWN; the real view is hidden while the preview
     * image stands in for it.
     */
    private PatchView dragPatchView;
    /**
     * Finger y in world-layer coordinates: (screen y + scrollY) / worldScale at down, then moved
     * by scaled deltas and by auto-scroll steps.
     */
    private float worldY;
    private PatchView swapTargetView;
    /**
     * Latest screen y from ACTION_MOVE, compared against the scroll zones by autoScrollRunnable.
     */
    private float lastTouchY;
    /**
     * Set at down and then overwritten on every move with the previous event's y, so dy in
     * ACTION_MOVE is a per-event delta.
     */
    private float downTouchY;
    private AnimatorSet zoomOutAnimator;
    private float worldX;
    private AnimatorSet zoomInAnimator;
    private float lastTouchX;
    private GestureDetector gestureDetector;
    /**
     * Result of findPosterIndexAt at touch down, later used as a position into patchRects and
     * patchViews; -1 when no poster photo was hit.
     */
    private int dragStartIndex;
    private int swapTargetIndex;
    private WorldAwareComponent worldAwareComponent;
    /**
     * Single child of this ScrollView that holds every patch view, the mask view and the drag
     * preview; null before the first build, which makes dispatchTouchEvent fall back to plain
     * ScrollView handling.
     */
    private FrameLayout worldLayer;
    protected PatchedWorldDrawable patchedWorldDrawable;
    // base ui and data
    protected PatchGeometry patchedWorldData;
    /**
     * 布局显示时整个世界缩放至总的缩放
     */
    protected float baseScale;
    /**
     * Half-transparent copy of the dragged patch added to the world layer; releaseDragView,
     * endDrag and endZoomGesture remove it and set it back to null.
     */
    private ImageView dragPreviewView;
    /**
     * dragX and dragY are the preview's top-left in world-layer coordinates; they start at the
     * dragged patch's rect and move by the same deltas as the finger.
     */
    private float dragX;
    /**
     * Screen y of the last UP or CANCEL while zooming; endZoomGesture scrolls so that worldY lines
     * up with it again.
     */
    private float touchY;
    private float dragY;
    /**
     * For each position, the placement group of a non-poster patch; buildWorldLayer sizes it to
     * patchViews and shiftPatches rewrites entries when slots swap.
     */
    private int[] patchGroups;
    private PatchView.CheckedChangeListener patchCheckedListener;
    private OnCheckedChangeListener checkedChangeListener;
    private AlbumClickListener albumClickListener;
    /**
     * View accepted by tryConsumeTouch for the current gesture; cleared on UP or CANCEL and, while
     * interacting, passed on to worldAwareComponent.
     */
    private PatchView touchedPatch;
    /**
     * In Y-scroll mode the next single tap goes to this view once and then clears it;
     * setTouchOriginalOwner only takes direct children of the world layer.
     */
    private PatchView touchOriginalOwner;

    protected final Rect viewBounds = new Rect();     // the real view bounds after layout.
    /**
     * Keys are the patch's index in the geometry's patch list, and only locked patches get an
     * entry, so keys can have gaps; callers iterate by position, not by key.
     */
    private final SparseArray<PatchView> patchViews = new SparseArray<>();
    /**
     * Holds one layout rect per patch view under the same keys, filled by layoutPatchView; during
     * a Y-scroll drag, swapRects and shiftPatches move these rects and the views animate to them.
     */
    private SparseArray<RectF> patchRects = new SparseArray<>();
    /**
     * Centre of the drag preview in world-layer coordinates; buildWorldLayer uses its y as the new
     * layer's pivot.
     */
    private final PointF dragCenter = new PointF();
    /**
     * Currently checked patch id.
     */
    private int checkedId = -1;

    private boolean updatingChecked = false; // To protect against a feedback loop.

    /**
     * Public list cleared on every rebuild, so it has to be filled again after relayout before
     * playSlideAnimations has anything to play.
     */
    public final List<ImageView> slideViews = new ArrayList<>();

    //是否使用世界遮罩视图
    private boolean useWorldMaskView = false;
    //世界遮罩视图
    protected WorldMaskView worldMaskView = null;
    //是否支持交换照片
    private boolean supportSwapPatchPhoto = true;
    //用户选择的表情数目
    private int expressionAmount = -1;
    //用户选择的照片数目
    private int photoAmount = -1;
    //是否画布可以上下滚动
    private boolean worldScrollableOnYAxis = false;

    /**
     * When true, ACTION_DOWN records a drag start and fixed-mode drags show a preview and swap on
     * release; when false, no drag start is recorded.
     */
    private boolean photoPatchConfined = true;

    /**
     * Maps a placement group number to the positions of the non-poster patches in it; shiftPatches
     * looks the lists up by the two swapped poster positions and then swaps them.
     */
    private final SparseArray<List<Integer>> groupedIndices = new SparseArray<>();
    /**
     * Each flag is latched off once worldY leaves the world in that direction and comes back on
     * when scrolling turns the other way, on UP/CANCEL and in endTouchScroll.
     */
    private boolean canScrollUp = true;
    private boolean canScrollDown = true;

    /**
     * Created on the thread that builds the view, so the auto-scroll runnable runs on that
     * thread's looper.
     */
    private final Handler scrollHandler = new Handler();
    /**
     * One auto-scroll tick: picks a step from where the finger sits in the zones, scrolls by it,
     * shifts the drag position by the same world distance and calls handleScrollMove, which posts
     * the next tick.
     */
    private final Runnable autoScrollRunnable = new Runnable() {
        // Step sizes in screen pixels per tick, used for the slow and fast zones.
        int slowSpeed = 10;
        int fastSpeed = 40;
        int scrollDelta = 0;

        @Override
        public void run() {
            // Drops any tick already queued so that only the one posted by handleScrollMove below
            // stays pending.
            scrollHandler.removeCallbacks(autoScrollRunnable);
            if (worldY < 0) {
                canScrollUp = false;
            } else if (worldY > worldHeight) {
                canScrollDown = false;
            }
            // Example at height 1200: lastTouchY 200 lies in the top zone (under 400) and in the
            // fast zone (under 240), so the step is -40; at 300 it would be -10.
            if (lastTouchY < topScrollZone && worldY > 0 && canScrollUp && getScrollY() > 0) {
                canScrollDown = true;
                //向上滚动
                scrollDelta = -(lastTouchY < topFastScrollZone ? fastSpeed : slowSpeed);
            } else if (lastTouchY > bottomScrollZone && worldY < worldHeight && canScrollDown
                    && getScrollY() < maxScrollY) {
                canScrollUp = true;
                //向下滚动
                scrollDelta = lastTouchY > bottomFastScrollZone ? fastSpeed : slowSpeed;
            } else {
                // Outside both zones the step is zero, but handleScrollMove still posts the next
                // tick in Y-scroll mode, so the loop keeps running until endTouchScroll stops it.
                scrollDelta = 0;
                scrollHandler.removeCallbacks(autoScrollRunnable);
            }
            // 滚动时同步移动拖拽位置
            worldY += scrollDelta / worldScale;
            // Screen pixels become world pixels by dividing by the scale: a 40 px scroll at scale
            // 0.5 moves worldY and dragY by 80.
            dragY += scrollDelta / worldScale;
            smoothScrollBy(0, scrollDelta);
            handleScrollMove();
        }
    };
    private float worldHeight = -1;
    private boolean animatingZoom = false;
    private float worldScale = DEFAULT_SCALE;
    /**
     * Long press starts the Y-scroll drag; only with more than one photo, and only if ACTION_DOWN
     * found a patch to drag. It returns true in every other case, so the long click counts as
     * handled.
     */
    private final View.OnLongClickListener patchLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (photoAmount > 1) {
                if (dragPatchView == null) {
                    return false;
                }
                // Already at the zoomed-out scale, so the gesture starts at once without running
                // the zoom-out animation.
                if (worldScale == MIN_ZOOM) {
                    beginZoomGesture();
                } else {
                    animateScale(true);
                }
            }
            return true;
        }
    };
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // In Y-scroll mode a tap goes to the registered owner once, and the selection is
            // cleared only when no owner is set; in fixed mode every tap clears the selection.
            if (worldScrollableOnYAxis) {
                if (touchOriginalOwner != null) {
                    touchOriginalOwner.handleSingleTap(e);
                    touchOriginalOwner = null;
                } else {
                    checkPatchAt(-1);
                }
            } else {
                checkPatchAt(-1);
            }
            return super.onSingleTapUp(e);
        }
    };

    public PatchedWorldView(final Context context) {
        super(context);
        init();
    }

    public PatchedWorldView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PatchedWorldView(final Context context, final AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The checked listener is made once here and attached to every poster view in buildWorldLayer;
     * the gesture detector is fed from onTouchEvent.
     */
    private void init() {
        // Make sure onDraw is called
        setWillNotDraw(false);
        patchCheckedListener = new CheckedChangeHandler();
        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    /**
     * 让照片和边界组件把触摸事件交给本视图协调
     */
    protected void attachPatchAware(@NonNull PatchView patchView) {
        // Only poster photo and boundary patches get this view as their coordinator, so only they
        // can go through tryConsumeTouch and findOtherPatchView here.
        VisualPatch patch = patchView.getPatch();
        if (patch instanceof PosterPhotoPatch || patch instanceof BoundaryPatch) {
            patchView.setPatchAwareComponent(this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (worldLayer == null) {
            return super.dispatchTouchEvent(ev);
        }
        boolean isDown = ev.getActionMasked() == MotionEvent.ACTION_DOWN;
        boolean isCancel = ev.getActionMasked() == MotionEvent.ACTION_CANCEL;
        boolean isUpOrCancel = isCancel || ev.getActionMasked() == MotionEvent.ACTION_UP;
        // Runs before the switch so that the touched patch and scroll latches reset even when the
        // event does not enter the switch below.
        if (isUpOrCancel) {
            touchedPatch = null;
            if (worldScrollableOnYAxis) {
                canScrollUp = true;
                canScrollDown = true;
                animateZoomIn();
                // The end of the scroll gesture is posted 50 ms later, after the zoom-in animation
                // has started.
                postDelayed(this::endTouchScroll, 50);
            }
        }
        // The switch runs for every ACTION_DOWN, for every event in Y-scroll mode, and otherwise
        // only while some patch view claims the event; any other event ends a drag in progress.
        if (isDown || worldScrollableOnYAxis || (supportSwapPatchPhoto && findTouchPatchView(ev) != null)) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if (worldLayer.getChildCount() == 0) {
                        break;
                    }
                    //接收touch事件开始即计算相关数值
                    // worldX worldY 是画布上相对于worldLayer的坐标位置
                    lastTouchX = ev.getX();
                    downTouchY = ev.getY();
                    worldX = lastTouchX;
                    // Example: down at screen y 300 with scrollY 500 at scale 0.5 gives worldY
                    // (300 + 500) / 0.5 = 1600; x is taken as is, without scroll or scale.
                    worldY = (downTouchY + getScrollY()) / worldScale;
                    //更新坐标，算出可以滚动的距离
                    worldHeight = worldLayer.getHeight();
                    // Example: a 3000 px world in a 1200 px view allows scrolling up to 1800.
                    maxScrollY = (int) (worldHeight - getHeight());
                    if (photoPatchConfined) {
                        dragStartIndex = findPosterIndexAt(worldX, worldY);
                        // The bounds check stops a stale or out-of-range index from reaching
                        // valueAt.
                        if (dragStartIndex != -1 && dragStartIndex < patchRects.size()) {
                            dragPatchView = getPatchViewAt(dragStartIndex);
                            RectF patchRectF = patchRects.valueAt(dragStartIndex);
                            if (patchRectF != null) {
                                dragX = patchRectF.left;
                                dragY = patchRectF.top;
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Lifting the finger while zooming out reverses the animation and ends the
                    // scroll gesture right away.
                    if (zoomOutAnimator != null && zoomOutAnimator.isRunning()) {
                        zoomOutAnimator.cancel();
                        animateZoomIn();
                        endTouchScroll();
                    }
                    if (!worldScrollableOnYAxis && photoPatchConfined) {
                        // Fixed mode: place the preview once more, swap photo state with the patch
                        // under the finger, then take down highlight and preview.
                        finishDragMove();
                        // Release the highlight of the swap target
                        if (swapTargetView != null) {
                            swapTargetView.setPatchFlag(false);
                        }
                        notifyAndEndDrag();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    final float newScreenX = ev.getX();
                    final float newScreenY = ev.getY();
                    lastTouchY = newScreenY;
                    final float dx = newScreenX - lastTouchX;
                    final float dy = newScreenY - downTouchY;
                    lastTouchX = newScreenX;
                    downTouchY = newScreenY;
                    worldX += dx;
                    // Only the vertical delta is divided by the scale; x deltas are added
                    // unscaled.
                    worldY += (dy / worldScale);
                    dragX += dx;
                    dragY += (dy / worldScale);
                    // Live preview only happens in fixed mode; in Y-scroll mode onTouchEvent moves
                    // the preview while zooming.
                    if (!worldScrollableOnYAxis && photoPatchConfined && dragPatchView != null) {
                        showDragImage(false);
                        updateDragImagePosition();
                        updateDragTarget();
                    }
                    break;
            }
        } else {
            // 触摸不在可交换的照片上时结束拖拽
            if (swapTargetView != null) {
                swapTargetView.setPatchFlag(false);
            }
            if (dragPreviewView != null) {
                notifyAndEndDrag();
            }
        }
        // Forwards every event of the gesture to the outside component while the accepted patch
        // reports that it is interacting.
        if (worldAwareComponent != null && touchedPatch != null && touchedPatch.isTouchInteracting()) {
            worldAwareComponent.onPatchTouch(touchedPatch, ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public int getCheckedId() {
        return checkedId;
    }

    public PatchView getCheckedPatchView() {
        // findViewById searches this view's own hierarchy, so the id has to belong to a current
        // patch view.
        if (checkedId != -1) {
            View checkPatchView = findViewById(checkedId);
            if (checkPatchView instanceof PatchView) {
                return (PatchView) checkPatchView;
            }
        }
        return null;
    }

    public int getExpressionAmount() {
        return expressionAmount;
    }

    public SparseArray<PatchView> getPatchViews() {
        return patchViews;
    }

    public PatchGeometry getPatchedWorld() {
        return patchedWorldData;
    }

    public PatchedWorldDrawable getPatchedWorldDrawable() {
        return patchedWorldDrawable;
    }

    public int getPhotoAmount() {
        return photoAmount;
    }

    @Override
    public void invalidate() {
        super.invalidate();
        if (worldMaskView != null) {
            worldMaskView.invalidate();
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (patchedWorldDrawable != null) {
            patchedWorldDrawable.drawWorld(canvas, false);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        // Intercepts only in Y-scroll mode with no poster photo selected; during a zoom gesture it
        // takes every event, otherwise ScrollView decides.
        return !hasSelectedPosterPatch() && worldScrollableOnYAxis && (zooming || super.onInterceptTouchEvent(ev));
    }

    @Override
    protected void onOverScrolled(final int scrollX, final int scrollY, final boolean clampedX, final boolean clampedY) {
        // While the world is scaled, an overscroll past half the world layer's height is dropped,
        // so the scroll position does not change.
        if (worldScale != DEFAULT_SCALE && worldLayer != null) {
            // 缩放时不允许滚动超过世界高度的一半
            if (scrollY > worldLayer.getHeight() / 2) {
                return;
            }
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        // The saved checked id is only stored here; it is applied on the next relayout, after the
        // views exist again.
        PatchedWorldView.SavedState savedState = (PatchedWorldView.SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        this.savedState = savedState;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        PatchedWorldView.SavedState ss = new PatchedWorldView.SavedState(superState);
        ss.checkedId = checkedId;
        return ss;
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            // Only the first layout, coming from a 0x0 size, may reset the scroll to the top;
            // later size changes keep it.
            refreshLayout(oldw == 0 && oldh == 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector != null) {
            // Every event reaches the gesture detector first, so taps are seen even when zooming
            // consumes the event.
            gestureDetector.onTouchEvent(event);
        }
        // While zooming, every event is consumed here. Otherwise the drag view is released on UP
        // or CANCEL and, in Y-scroll mode, the scroll view handles the event.
        if (zooming) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Recorded before endTouchScroll because endZoomGesture reads touchY to
                    // restore the scroll.
                    touchY = event.getY();
                    endTouchScroll();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (zooming) {
                        handleScrollMove();
                    }
                    break;
            }
            return true;
        } else {
            if (event.getActionMasked() == MotionEvent.ACTION_CANCEL || event.getActionMasked() == MotionEvent.ACTION_UP) {
                releaseDragView();
            }
            if (worldScrollableOnYAxis) {
                return super.onTouchEvent(event);
            }
        }
        // In fixed mode events are not consumed here, so they go back up the hierarchy.
        return false;
    }

    public void setExpressionAmount(int expressionAmount) {
        this.expressionAmount = expressionAmount;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    public void setOnClickAlbumListener(AlbumClickListener albumClickListener) {
        this.albumClickListener = albumClickListener;
    }

    public void setPatchedWorldDrawable(PatchedWorldDrawable patchedWorldDrawable) {
        // Only the reference changes; nothing is redrawn until the next invalidate.
        if (this.patchedWorldDrawable != patchedWorldDrawable) {
            this.patchedWorldDrawable = patchedWorldDrawable;
        }
    }

    public void setPhotoAmount(int photoAmount) {
        this.photoAmount = photoAmount;
    }

    public void setPhotoPatchConfined(boolean photoPatchConfined) {
        this.photoPatchConfined = photoPatchConfined;
    }

    public void setSupportSwapPatchPhoto(boolean supportSwapPatchPhoto) {
        this.supportSwapPatchPhoto = supportSwapPatchPhoto;
    }

    public void setTouchOriginalOwner(PatchView touchOriginalOwner) {
        // Views that are not direct children of the current world layer, or any view while there
        // is no layer, are ignored.
        if (worldLayer != null && worldLayer.indexOfChild(touchOriginalOwner) != -1) {
            this.touchOriginalOwner = touchOriginalOwner;
        }
    }

    public void setUseWorldMaskView(boolean use) {
        useWorldMaskView = use;
    }

    public void setWorldAwareComponent(WorldAwareComponent worldAwareComponent) {
        this.worldAwareComponent = worldAwareComponent;
    }

    public void setWorldScrollableOnYAxis(boolean worldScrollableOnYAxis) {
        this.worldScrollableOnYAxis = worldScrollableOnYAxis;
    }

    /**
     * Unlike endDrag, the dragged view is made visible again without being moved back to its start
     * rect.
     */
    private void releaseDragView() {
        if (dragPatchView != null) {
            dragPatchView.setVisibility(VISIBLE);
            dragPatchView.setDragging(false);
        }
        worldLayer.removeView(dragPreviewView);
        dragPreviewView = null;
        dragPatchView = null;
        swapTargetView = null;
    }

    //完成拖拽移动时执行的代码
    private void finishDragMove() {
        // Position the preview at the release point, then apply the swap for whatever lies under
        // worldX, worldY.
        updateDragImagePosition();
        updateSwapTarget();
    }

    /**
     * Shared by zoom-gesture moves and the auto-scroll tick: moves the preview, may swap slots,
     * and in Y-scroll mode posts the next tick 15 ms later.
     */
    private void handleScrollMove() {
        updateDragImagePosition();
        swapPatches();
        if (worldScrollableOnYAxis) {
            // 每15ms继续自动滚动
            scrollHandler.postDelayed(autoScrollRunnable, 15);
        }
    }

    private void beginZoomGesture() {
        // Zones are measured from the current height each time; the real patch is hidden and the
        // preview is shown right away, since setIn is true.
        if (dragPatchView != null) {
            zooming = true;
            int height = getHeight();
            topScrollZone = height / 3;
            bottomScrollZone = topScrollZone * 2;
            topFastScrollZone = height / 5;
            bottomFastScrollZone = topFastScrollZone * 4;
            dragPatchView.setVisibility(INVISIBLE);
            showDragImage(true);
        }
    }

    /**
     * In fixed mode only photo state is swapped, so the dragged view returns to its own start rect
     * top-left before the preview is removed.
     */
    private void endDrag() {
        // Clearing dragPatchView and swapTargetView here is what lets the next ACTION_DOWN start a
        // fresh drag.
        if (dragPatchView != null) {
            dragPatchView.setVisibility(VISIBLE);
            dragPatchView.setDragging(false);
            if (dragStartIndex != -1 && dragStartIndex < patchRects.size()) {
                if (patchRects.valueAt(dragStartIndex) != null) {
                    dragPatchView.setX(patchRects.valueAt(dragStartIndex).left);
                    dragPatchView.setY(patchRects.valueAt(dragStartIndex).top);
                }
            }
        }
        worldLayer.removeView(dragPreviewView);
        dragPreviewView = null;
        dragPatchView = null;
        swapTargetView = null;
        if (worldMaskView != null) {
            worldMaskView.invalidate();
        }
    }

    private void endZoomGesture() {
        // patchRects at the start index may already hold the new slot after swapPatches, so the
        // view lands where the live swap put it.
        if (dragPatchView != null) {
            dragPatchView.setVisibility(VISIBLE);
            dragPatchView.setDragging(false);
            if (dragStartIndex != INVALID_INDEX) {
                dragPatchView.setX(patchRects.valueAt(dragStartIndex).left);
                dragPatchView.setY(patchRects.valueAt(dragStartIndex).top);
                dragPatchView.updatePatchBounds();
            }
        }
        worldLayer.removeView(dragPreviewView);
        dragPreviewView = null;
        dragPatchView = null;
        swapTargetView = null;
        if (zooming) {
            //把缩放轴校正回来
            worldLayer.setPivotX(getWidth() / 2);
            worldLayer.setPivotY(worldY);
            scrollTo(0, (int) (worldY - touchY));
        }
    }

    private void endTouchScroll() {
        // Stops the tick loop before the gesture ends; zooming is cleared last because
        // endZoomGesture checks it.
        canScrollUp = true;
        canScrollDown = true;
        scrollHandler.removeCallbacks(autoScrollRunnable);
        endZoomGesture();
        zooming = false;
    }

    //视图恢复到正常大小
    private void animateZoomIn() {
        // Nothing to do when already at normal scale and no zoom is running.
        if (worldScale == DEFAULT_SCALE && !animatingZoom) {
            return;
        }
        // Built once per world layer; clearWorldViews drops it, so after a rebuild a new set
        // targets the new layer. Horizontal scale is animated on this view and vertical scale on
        // the world layer.
        if (zoomInAnimator == null) {
            zoomInAnimator = new AnimatorSet();
            ObjectAnimator horZoomIn = ObjectAnimator.ofFloat(this, "scaleX", DEFAULT_SCALE).setDuration(ANIM_SCALE_DURATION);
            ObjectAnimator verZoomIn = ObjectAnimator.ofFloat(worldLayer, "scaleY", DEFAULT_SCALE).setDuration(ANIM_SCALE_DURATION);
            zoomInAnimator.playTogether(horZoomIn, verZoomIn);
            zoomInAnimator.addListener(new Animator.AnimatorListener() {
                // Hash of the layer that was current at start; if a rebuild swaps the layer during
                // the animation, onAnimationEnd leaves worldScale alone.
                int boundHash = -1;

                @Override
                public void onAnimationStart(Animator animation) {
                    animatingZoom = true;
                    boundHash = worldLayer.hashCode();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (worldLayer != null && worldLayer.hashCode() == boundHash) {
                        worldScale = DEFAULT_SCALE;
                    }
                    animatingZoom = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        zoomInAnimator.start();
        if (worldAwareComponent != null) {
            worldAwareComponent.onZoomIn(this);
        }
    }

    //视图缩小以便拖动照片
    private void animateScale(final boolean startDrag) {
        // Already zoomed out and idle: only start the drag if asked.
        if (worldScale == ZOOM_OUT_SCALE && !animatingZoom) {
            if (startDrag) {
                beginZoomGesture();
            }
            return;
        }
        // The pivot sits at the finger's world x centre and y, so the part under the finger stays
        // put while scaling.
        worldLayer.setPivotX(getWidth() / 2);
        worldLayer.setPivotY(worldY);
        if (!startDrag) {
            // A zoom-out that does not start a drag also scrolls to a quarter of the view height.
            scrollTo(0, getHeight() / 4);
        }
        // The set and its listener are made once per world layer, so the listener keeps the
        // startDrag value of the call that created it.
        if (zoomOutAnimator == null) {
            zoomOutAnimator = new AnimatorSet();
            ObjectAnimator horZoomOut = ObjectAnimator.ofFloat(this, "scaleX", ZOOM_OUT_SCALE).setDuration(ANIM_SCALE_DURATION);
            ObjectAnimator verZoomOut = ObjectAnimator.ofFloat(worldLayer, "scaleY", ZOOM_OUT_SCALE).setDuration(ANIM_SCALE_DURATION);
            zoomOutAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // worldScale only changes when the animation finishes, so touch maths uses the
                    // old scale until then.
                    worldScale = ZOOM_OUT_SCALE;
                    animatingZoom = false;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    // The drag preview appears as soon as the zoom-out begins rather than when it
                    // ends.
                    if (startDrag) {
                        beginZoomGesture();
                    }
                    animatingZoom = true;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            zoomOutAnimator.playTogether(horZoomOut, verZoomOut);
        }
        zoomOutAnimator.start();
        if (worldAwareComponent != null) {
            worldAwareComponent.onZoomOut(this);
        }
    }

    private void updateSwapTarget() {
        //用来根据释放时候的坐标查找交换的目标
        swapTargetIndex = findPosterIndexAt(worldX, worldY);
        //判断是原地释放还是交换
        if (swapTargetIndex == dragStartIndex || dragStartIndex == -1 || swapTargetIndex == -1 || dragPatchView == null) {
            PatchView view = getPatchViewAt(swapTargetIndex);
            if (view != null) {
                view.setPatchFlag(false);
                view.invalidate();
            }
            return;
        }
        PatchView swapTargetPatchView = getPatchViewAt(swapTargetIndex);
        //照片不真正移动，是照片属性快速调换
        if (swapTargetPatchView != null) {
            // The views stay in place; the dragged patch takes state from the target through
            // applyPatchState, then both views reset to their bounds and the selection is cleared.
            PosterPhotoPatch dragPatch = (PosterPhotoPatch) dragPatchView.getPatch();
            PosterPhotoPatch swappingPatch = (PosterPhotoPatch) swapTargetPatchView.getPatch();
            dragPatch.applyPatchState(swappingPatch);
            dragPatchView.resetToBounds();
            swapTargetPatchView.resetToBounds();
            clearChecked();
            invalidate();
        }
    }

    //拖动经过其他照片时交换两者的位置
    private void swapPatches() {
        // A miss keeps the previous target, so passing over a gap between posters does not lose
        // it.
        int swapIndex = findPosterIndexAt(worldX, worldY);
        if (swapIndex != -1) {
            swapTargetIndex = swapIndex;
        }
        //和原始位置刚好相等或者两者无效位置
        if (swapTargetIndex == dragStartIndex || dragStartIndex == -1 || swapTargetIndex == -1) {
            return;
        }
        PatchView swapTargetPatchView = getPatchViewAt(swapTargetIndex);
        //source index和target index 表示触发交换的两者序号
        int srcIndex = dragStartIndex;
        int targetIndex = swapTargetIndex;
        RectF srcRect = patchRects.valueAt(srcIndex);
        RectF targetRect = patchRects.valueAt(targetIndex);
        if (srcRect == null || targetRect == null) {
            return;
        }
        // 拖过对方足够距离后才交换
        boolean goUp = srcRect.top < targetRect.top;
        // Example: src top 0, target top 500 and 400 high; the swap waits until worldY reaches 0 +
        // 400. When dragging upward with a 300-high src, worldY must fall to target top + 300.
        if (goUp && worldY < srcRect.top + targetRect.height()) {
            return;
        }
        if (!goUp && worldY > targetRect.top + srcRect.height()) {
            return;
        }
        // Only the vertical directions are used: 1 when the dragged slot sits above the target, 0
        // otherwise.
        int direction = goUp ? SWAP_DIRECTION_1 : SWAP_DIRECTION_0;
        //交换两者的位置
        swapRects(srcIndex, targetIndex, direction);
        // 同组的其他组件跟随移动
        shiftPatches(srcIndex, targetIndex, direction);
        if (swapTargetPatchView != null) {
            // After swapRects the target rect holds the other slot, so the target view slides
            // there over 400 ms while the dragged view slides to its new rect.
            swapTargetPatchView.animate().x(patchRects.valueAt(targetIndex).left).y(patchRects.valueAt(targetIndex).top).setDuration(ANIM_DURATION);
            swapTargetView = getPatchViewAt(swapTargetIndex);
        }
        if (dragPatchView != null) {
            dragPatchView.animate().x(patchRects.valueAt(srcIndex).left).y(patchRects.valueAt(srcIndex).top).setDuration(ANIM_DURATION);
        }

    }

    private void notifyAndEndDrag() {
        // The listener hears about the drag end before endDrag clears the drag state.
        if (checkedChangeListener != null) {
            checkedChangeListener.onDragEnd();
        }
        endDrag();
    }

    /**
     * Called at the start of each relayout so that no drag or zoom state outlives the views it
     * points at.
     */
    private void resetTouchState() {
        swapTargetView = null;
        dragPatchView = null;
        swapTargetIndex = INVALID_INDEX;
        dragStartIndex = INVALID_INDEX;
        downTouchY = 0;
        lastTouchX = 0;
        worldY = 0;
        worldX = 0;
        animatingZoom = false;
        worldScale = DEFAULT_SCALE;
    }

    //根据拖动位置更新交换目标的高亮
    private void updateDragTarget() {
        PatchView oldTargetPatchView = swapTargetView;
        swapTargetIndex = findPosterIndexAt(worldX, worldY);
        // Over a different slot (or over none) the real view is hidden, the preview is shown and
        // the target is highlighted; back over the start slot only the old highlight is cleared.
        if (swapTargetIndex != dragStartIndex) {
            // The caller only calls this with a drag view set and after showDragImage, so both
            // views exist here.
            dragPreviewView.setVisibility(View.VISIBLE);
            dragPatchView.setVisibility(INVISIBLE);
            dragPatchView.setDragging(true);
            if (checkedChangeListener != null) {
                checkedChangeListener.onDragTargetChanged();
            }
            swapTargetView = getPatchViewAt(swapTargetIndex);
            if (swapTargetView != null) {
                swapTargetView.setPatchFlag(true);
            }
            if (oldTargetPatchView != swapTargetView && oldTargetPatchView != null) {
                oldTargetPatchView.setPatchFlag(false);
            }
            if (worldMaskView != null) {
                worldMaskView.invalidate();
            }
        } else if (oldTargetPatchView != null) {
            oldTargetPatchView.setPatchFlag(false);
            if (worldMaskView != null) {
                worldMaskView.invalidate();
            }
        }
    }

    //把拖拽图片移到当前位置
    private void updateDragImagePosition() {
        if (dragPreviewView != null) {
            dragPreviewView.setX(dragX);
            dragPreviewView.setY(dragY);
            // The centre is kept in world-layer coordinates; buildWorldLayer later uses it as a
            // pivot.
            dragCenter.set(dragPreviewView.getX() + dragPreviewView.getWidth() / 2, dragPreviewView.getY() + dragPreviewView.getHeight() / 2);
        }
    }

    //用来算出缩放比例
    public void updateBaseScale() {
        // Fit modes 0 and 1 get the scale from the root patch, and mode 3 fits the root width with
        // padding to the view width; other modes keep the previous baseScale. Both calls receive
        // viewBounds, which layout and the mask read later.
        if (patchedWorldData != null) {
            VisualPatch root = patchedWorldData.getRootPatch();
            final int fitMode = patchedWorldData.getFitMode();
            if (fitMode == 0 || fitMode == 1) {
                baseScale = root.computeOffsetX(getWidth(), getHeight(), viewBounds);
            } else if (fitMode == 3) {
                baseScale = PatchGeometry.computeFitScale(root.getWidth(), getWidth(), patchedWorldData.getPadding(), viewBounds);
            }
        }
    }

    protected void postInvalidateMask() {
        // Uses a posted invalidate, so the mask redraws on its next frame instead of right now.
        if (worldMaskView != null) {
            worldMaskView.postInvalidate();
        }
    }

    public void playSlideAnimations() {
        // Each view gets its own loaded Animation; fillAfter keeps the final slid-in position
        // after the animation ends.
        for (ImageView other : slideViews) {
            Animation otherAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_bottom);
            otherAnimation.setFillAfter(true);
            other.startAnimation(otherAnimation);
        }
    }

    @Nullable
    public PatchView getPosterPhotoPatchView(final int type) {
        for (int i = 0; i < patchViews.size(); i++) {
            PatchView patchView = patchViews.valueAt(i);
            VisualPatch patch = patchView.getPatch();
            if (patch instanceof PosterPhotoPatch) {
                PosterPhotoPatch ppp = (PosterPhotoPatch) patch;
                if (ppp.getType() == type) {
                    return patchView;
                }
            }
        }
        return null;
    }

    //重新创建所有的patch view
    private void rebuildWorld(final float scale) {
        // Old views, maps and animators go first, so the new maps only hold views for this build.
        clearWorldViews();
        worldMaskView = null;
        worldScale = scale;
        if (patchedWorldData != null) {
            // 获取全部patch，创建对应的patch view
            synchronized (patchedWorldData.getPatches()) {
                LinkedList<VisualPatch> patches = patchedWorldData.getPatches();
                for (VisualPatch patch : patches) {
                    // Only patches that report isLocked get a view; all others are left out of the
                    // world.
                    if (!patch.isLocked()) {
                        continue;
                    }
                    // The key is the patch's first position in the list, so it matches how the
                    // geometry orders its patches.
                    int index = patches.indexOf(patch);
                    PatchView patchView = createPatchView(patch, patchedWorldData.getFitMode() == 3);
                    patchViews.put(index, patchView);
                    patchRects.put(index, new RectF());//和patchView数目一样的RectF
                }
            }
            // The layer is built after the maps are filled because patchGroups is sized from
            // patchViews and layout writes into patchRects.
            buildWorldLayer(scale);
            post(this::requestLayout);
            if (worldScrollableOnYAxis) {
                // In Y-scroll mode a rebuilt world that starts scaled is animated back to normal
                // scale 50 ms later.
                postDelayed(this::animateZoomIn, 50);
            }
        }
    }

    /**
     * 排列patch view, 根据patch算出其在视图中的位置和宽高。
     */
    private ViewGroup.MarginLayoutParams layoutPatchView(@NonNull PatchView patchView) {
        // Example: mapped bounds (40, 100, 540, 700) give a 500x600 layout at margins 40 and 100,
        // and the same rect goes into patchRects for this view's position.
        VisualPatch visualPatch = patchView.getPatch();
        if (visualPatch != null) {
            Rect bounds = new Rect();
            visualPatch.mapRect(viewBounds, baseScale, bounds);
            //宽高和其左上作为layout的位置
            int layoutWidth = bounds.width();
            int layoutHeight = bounds.height();
            ViewGroup.MarginLayoutParams params = new FrameLayout.LayoutParams(layoutWidth, layoutHeight);
            params.leftMargin = bounds.left;
            params.topMargin = bounds.top;
            int index = patchViews.indexOfValue(patchView);
            patchRects.valueAt(index).set(params.leftMargin, params.topMargin, params.leftMargin + params.width, params.topMargin + params.height);
            if (visualPatch instanceof PosterPhotoPatch) {
                PosterPhotoPatch patch = (PosterPhotoPatch) visualPatch;
                // Poster photos carry their vertical spacing as a bottom margin; other patches are
                // instead added to their placement group.
                params.bottomMargin = patch.getSpacingY();
            } else {
                int group = visualPatch.getPlacementGroup();
                patchGroups[index] = group;
                List<Integer> groups = groupedIndices.get(group);
                if (groups == null) {
                    groups = new ArrayList<>();
                    groupedIndices.put(group, groups);
                }
                if (!groups.contains(index)) {
                    groups.add(index);//之前赋值的group对应的index加入
                }
            }
            patchView.setLimitBound(baseScale, viewBounds);
            patchView.setLayoutParams(params);
            return params;
        }
        return null;
    }

    /**
     * Returns the previous data only when it changes, and null otherwise. The new data's images
     * are loaded, a fresh drawable is made and the selection is reset without notifying; the views
     * are not rebuilt here.
     */
    public PatchGeometry setPatchedWorldData(PatchGeometry patchedWorld) {
        PatchGeometry oldData = null;
        if (this.patchedWorldData != patchedWorld) {
            oldData = this.patchedWorldData;
            this.patchedWorldData = patchedWorld;
            if (patchedWorld != null) {
                patchedWorld.loadImages(getContext());
            }
            PatchedWorldDrawable patchedWorldDrawable = this.patchedWorldData == null ? null : new PatchedWorldDrawable(patchedWorld);
            setPatchedWorldDrawable(patchedWorldDrawable);
            updateCheckedId(-1, false);
        }
        return oldData;
    }

    public boolean isWorldScrollableOnYAxis() {
        return worldScrollableOnYAxis;
    }

    public void refreshLayout(boolean enableScroll) {
        relayout(DEFAULT_SCALE, enableScroll);
    }

    //缩放、更新数据后调用此函数重新layout
    public void relayout(final float scale, boolean enableScroll) {
        // A view with no size yet can't be laid out; onSizeChanged calls back once a size arrives.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Order matters: drag state is reset, baseScale and viewBounds are computed from the
        // current size, and only then are views created and laid out from them.
        resetTouchState();
        // 获取适应自身窗口的缩放比
        updateBaseScale();
        // 重新创建所有的patch view以重新布局
        rebuildWorld(scale);
        if (scale == 1 && enableScroll) {
            scrollTo(0, 0);
        }
        // savedState is kept after use, so its checked id is applied again on every later
        // relayout.
        if (savedState != null && savedState.checkedId >= 0) {
            //restore
            checkPatchAt(savedState.checkedId);
        }
    }

    /**
     * Create a new {@link PatchView}.
     */
    protected PatchView createPatchView(@NonNull final VisualPatch patch, final boolean isFitScreenWidth) {
        return new PatchView(getContext(), patch, isFitScreenWidth);
    }

    /**
     * Only mirrored patches that pass the filter (or every mirrored patch with no filter) get the
     * scaled spacing and a fresh layout; e.g. spacing 12 at scale 1.5 becomes 18.
     */
    public void applyScale(final float scale, @Nullable PatchFilter filter) {
        if (patchedWorldData != null) {
            int newSpacing = (int) (patchedWorldData.getSpacing() * scale);
            for (int i = 0; i < patchViews.size(); i++) {
                PatchView view = patchViews.valueAt(i);
                if (view != null) {
                    VisualPatch patch = view.getPatch();
                    boolean accepted = filter == null || filter.accept(patch);
                    if (accepted && patch != null && patch.isMirrored()) {
                        patch.setSpacing(newSpacing, newSpacing);
                        layoutPatchView(view);
                    }
                }
            }
        }
    }

    private void buildWorldLayer(final float scale) {
        // A new layer each time, scaled around the horizontal centre and the last drag centre's y.
        worldLayer = new FrameLayout(getContext());
        worldLayer.setPivotX(getWidth() / 2);
        worldLayer.setPivotY(dragCenter.y);
        worldLayer.setScaleX(scale);
        worldLayer.setScaleY(scale);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Transition groups exist from API 21, so older platforms skip this call.
            worldLayer.setTransitionGroup(true);
        }

        addView(worldLayer);
        patchGroups = new int[patchViews.size()];
        for (int i = 0; i < patchViews.size(); i++) {
            final PatchView patchView = patchViews.valueAt(i);
            if (patchView == null) {
                continue;
            }
            // In Y-scroll mode, several photos enable long-press dragging, while a single photo is
            // only made clickable.
            if ((patchView.getPatch() instanceof PosterPhotoPatch) && worldScrollableOnYAxis) {
                if (photoAmount > 1) {
                    patchView.setOnLongClickListener(patchLongClickListener);
                } else if (photoAmount == 1) {
                    patchView.setClickable(true);
                }
            }
            ViewGroup.LayoutParams params = layoutPatchView(patchView);
            if (params != null) {
                worldLayer.addView(patchView, params);
            } else {
                worldLayer.addView(patchView);
            }
            if (patchView.getPatch() instanceof PosterPhotoPatch) {
                // A view without an id gets its patch type, which is the id that checkPatchAt and
                // the checked listener work with.
                if (patchView.getId() == -1) {
                    patchView.setId(patchView.getPatch().getType());
                }
                patchView.setOnCheckedChangeWidgetListener(patchCheckedListener);
            }
            attachPatchAware(patchView);
        }
        // The mask view is added last, so it sits above every patch view, and covers exactly
        // viewBounds.
        if (useWorldMaskView) {
            if (worldMaskView == null) {
                worldMaskView = new WorldMaskView(getContext());
                worldMaskView.setOnClickAlbumListener(() -> {
                    if (albumClickListener != null) {
                        albumClickListener.onAlbumClick();
                    }
                });
            }
            worldMaskView.setPatchedWorld(patchedWorldData);
            worldMaskView.setPatchedWorldMaskDrawable(new PatchedWorldMaskDrawable(patchedWorldData));
            worldMaskView.setMaskDrawable(ResourceUtils.decodeBitmap(getResources(), R.drawable.puzzle_album_icon),
                    DensityUtil.dpToPx(40f));

            FrameLayout.LayoutParams maskParams = new FrameLayout.LayoutParams(viewBounds.width(), viewBounds.height());
            maskParams.leftMargin = viewBounds.left;
            maskParams.topMargin = viewBounds.top;
            worldLayer.addView(worldMaskView, maskParams);
        }
    }

    /**
     * 清除拼接世界视图，去除所有的patch形成对应的view.
     */
    protected final void clearWorldViews() {
        // The views are removed without asking for a layout, and the animators are dropped because
        // they point at the old layer.
        this.removeAllViewsInLayout();
        this.worldLayer = null;

        this.zoomOutAnimator = null;
        this.zoomInAnimator = null;
        slideViews.clear();
        patchViews.clear();
        patchRects.clear();
        groupedIndices.clear();
    }

    public void applyWorldSize(WorldSizeInfo info) {
        // Turns each patch's normalized bounds into pixel bounds for the new world size, then
        // relays out with scrolling reset to the top.
        if (patchedWorldData == null) {
            return;
        }
        (patchedWorldData).setWorldHeight(info.getHeight());
        (patchedWorldData).setWorldWidth(info.getWidth());
        patchedWorldData.recalculate();
        LinkedList<VisualPatch> patches = (patchedWorldData).getPatches();
        if (patches != null && !patches.isEmpty()) {
            for (int i = 0; i < patches.size(); i++) {
                VisualPatch currentPatch = patches.get(i);
                if (currentPatch != null) {
                    Rect boundary = currentPatch.boundary;
                    RectF normalizedBounds = currentPatch.normalizedBounds;
                    // A patch with no normalized bounds stops the whole pass, leaving later
                    // patches untouched and skipping refreshLayout.
                    if (normalizedBounds == null) {
                        return;
                    }
                    if (currentPatch instanceof BoundaryPatch) {
                        BoundaryPatch boundaryPatch = (BoundaryPatch) currentPatch;
                        final boolean isOuterMode = boundaryPatch.isOuterMode();
                        // Outer mode makes a 150 px wide vertical strip centred on the bounds:
                        // with left 0.2, right 0.4 and width 1000 the centre is 300, so the strip
                        // runs from 225 to 375.
                        if (isOuterMode) {
                            boundary.left = (int) ((normalizedBounds.left + (normalizedBounds.right - normalizedBounds.left) / 2.0f) * info.getWidth() - BOUNDARY_SIZE / 2.0f);
                            boundary.right = boundary.left + BOUNDARY_SIZE;
                            boundary.top = (int) (normalizedBounds.top * info.getHeight());
                            boundary.bottom = (int) (normalizedBounds.bottom * info.getHeight());
                            currentPatch.setWidth(boundary.right - boundary.left);
                            currentPatch.setHeight(boundary.bottom - boundary.top);
                            currentPatch.position.set(boundary.left, boundary.top);
                        } else {
                            // Otherwise the strip is 150 px tall and centred on the vertical
                            // middle of the bounds, spanning their full width.
                            boundary.left = (int) (normalizedBounds.left * info.getWidth());
                            boundary.right = (int) (normalizedBounds.right * info.getWidth());
                            boundary.top = (int) ((normalizedBounds.top + (normalizedBounds.bottom - normalizedBounds.top) / 2.0f) * info.getHeight() - BOUNDARY_SIZE / 2.0f);
                            boundary.bottom = boundary.top + BOUNDARY_SIZE;
                            currentPatch.setWidth(boundary.right - boundary.left);
                            currentPatch.setHeight(boundary.bottom - boundary.top);
                            currentPatch.position.set(boundary.left, boundary.top);
                        }
                    } else {
                        // Plain patches scale directly: (0.1, 0.2, 0.5, 0.6) in a 1000x2000 world
                        // become (100, 400, 500, 1200).
                        boundary.left = (int) (normalizedBounds.left * info.getWidth());
                        boundary.right = (int) (normalizedBounds.right * info.getWidth());
                        boundary.top = (int) (normalizedBounds.top * info.getHeight());
                        boundary.bottom = (int) (normalizedBounds.bottom * info.getHeight());
                        currentPatch.setWidth(boundary.right - boundary.left);
                        currentPatch.setHeight(boundary.bottom - boundary.top);
                        currentPatch.position.set(boundary.left, boundary.top);
                    }
                    currentPatch.baseWidth = info.getWidth();
                    currentPatch.baseHeight = info.getHeight();
                }
            }
            refreshLayout(true);
        }
    }

    @Override
    public synchronized boolean tryConsumeTouch(PatchView patchView, MotionEvent event) {
        // Another view already consuming the touch blocks this one; otherwise this view becomes
        // the touched patch for forwarding.
        PatchView consumingPatchView = getPatchViewConsumingTouch();
        if (consumingPatchView != null && consumingPatchView != patchView) {
            return false;
        }
        touchedPatch = patchView;
        return true;
    }

    @Override
    public synchronized PatchView findOtherPatchView(PatchView self, MotionEvent event) {
        // Returns the first poster view, in position order, other than self that is not delegating
        // and whose content contains the event.
        for (int i = 0; i < patchViews.size(); i++) {
            PatchView pv = patchViews.valueAt(i);
            VisualPatch patch = pv.getPatch();
            if (!(patch instanceof PosterPhotoPatch)) {
                continue;
            }
            if (pv != self
                    && !pv.isDelegating()
                    && pv.isInsideContent(event)) {
                return pv;
            }
        }
        return null;
    }

    private PatchView getPatchViewConsumingTouch() {
        // Returns the first view in position order that reports consuming the touch, or null.
        for (int i = 0; i < patchViews.size(); i++) {
            PatchView patchView = patchViews.valueAt(i);
            if (patchView.isConsumingTouch()) {
                return patchView;
            }
        }
        return null;
    }

    @Override
    public void onPatchUpdated(PatchView patchView) {
        if (patchedWorldData != null) {
            patchedWorldData.notifyPatchChanged(patchView.getPatch());
        }
    }

    @Override
    public boolean collectSelectedPatches(@NonNull List<PatchView> list, @NonNull PatchFilter... filters) {
        // A view is added only if every filter accepts its patch, and with no filters every view
        // is added; the result tells whether anything was added.
        boolean collected = false;
        start:
        for (int i = 0; i < patchViews.size(); i++) {
            PatchView patchView = patchViews.valueAt(i);
            VisualPatch patch = patchView.getPatch();
            for (PatchFilter filter : filters) {
                if (!filter.accept(patch)) {
                    continue start;
                }
            }
            collected = true;
            list.add(patchView);
        }
        return collected;
    }

    @Override
    public boolean hasPosterPatchMatching(@NonNull PatchFilter... filters) {
        next:
        for (int i = 0; i < patchViews.size(); i++) {
            PatchView patchView = patchViews.valueAt(i);
            VisualPatch patch = patchView.getPatch();
            if (patch instanceof PosterPhotoPatch) {
                Debug.log("patchview","照片组件："+patch.getType());
                for (PatchFilter filter : filters) {
                    if (!filter.accept(patch)) {
                        continue next;
                    }
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void refreshPatches(PatchView... patchViews) {
        // The parameter shadows the field, so only the views passed in are laid out again before
        // the redraw.
        if (patchViews != null) {
            for (PatchView pv : patchViews) {
                layoutPatchView(pv);
            }
        }
        invalidate();
    }

    private void setCheckedId(int setCheckedId) {
        updateCheckedId(setCheckedId, true);
    }

    /**
     * 重置底层的所有patch view
     */
    private void redrawAllPatches() {
        // Lays out every view from its patch again with the current baseScale, then redraws.
        for (int i = 0; i < patchViews.size(); i++) {
            PatchView pv = patchViews.valueAt(i);
            if (pv != null) {
                layoutPatchView(pv);
            }
        }
        invalidate();
    }

    //找到包含该点的最上层照片组件，返回它在世界布局中的子视图索引
    private int findPosterIndexAt(float x, float y) {
        // When several posters contain the point, the highest child wins. buildWorldLayer adds
        // patch views in position order, so the child index matches the position until the layer's
        // children change. In Y-scroll mode only the vertical range is tested, and bounds are
        // exclusive.
        if (worldLayer == null || patchViews.size() == 0) {
            return -1;
        }
        int findIndex = -1;
        int flashParentIdx = -1;
        for (int i = 0; i < patchViews.size(); i++) {
            VisualPatch patch = patchViews.valueAt(i).getPatch();
            if (patch instanceof PosterPhotoPatch) {
                RectF patchBounds = patchRects.valueAt(i);
                boolean contains = worldScrollableOnYAxis ? y > patchBounds.top && y < patchBounds.bottom :
                        x > patchBounds.left && x < patchBounds.right && y > patchBounds.top && y < patchBounds.bottom;
                if (contains) {
                    int newIdx = worldLayer.indexOfChild(patchViews.valueAt(i));
                    boolean needUpdate = (findIndex == -1) || (flashParentIdx < newIdx);
                    if (needUpdate) {
                        findIndex = i;
                        flashParentIdx = newIdx;
                    }
                }
            }
        }
        return flashParentIdx;
    }

    //找到第一个包含该点的照片组件的索引
    private int findFirstPosterIndexAt(float x, float y) {
        // Unlike findPosterIndexAt, returns the loop position of the first matching poster without
        // comparing stacking order.
        for (int i = 0; i < patchViews.size(); i++) {
            if (patchViews.valueAt(i).getPatch() instanceof PosterPhotoPatch) {
                RectF patchBounds = patchRects.valueAt(i);
                if (worldScrollableOnYAxis && y > patchBounds.top && y < patchBounds.bottom) {
                    return i;
                }
                if (!worldScrollableOnYAxis && x > patchBounds.left && x < patchBounds.right
                        && y > patchBounds.top && y < patchBounds.bottom) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Nullable
    public PatchView getImagePatchView(final int type) {
        // Returns the first image patch view in position order with a matching type, or null.
        for (int i = 0; i < patchViews.size(); i++) {
            PatchView patchView = patchViews.valueAt(i);
            VisualPatch patch = patchView.getPatch();
            if (patch instanceof ImagePatch && ((ImagePatch) patch).getType() == type) {
                return patchView;
            }
        }
        return null;
    }

    public Bitmap createScaledBitmap(float scale) {
        // Both exports are delegated to the drawable and return null while no world data is set.
        if (patchedWorldDrawable != null) {
            return patchedWorldDrawable.renderScaledBitmap(scale);
        }
        return null;
    }

    public Bitmap createBitmap(int width, int height) {
        if (patchedWorldDrawable != null) {
            return patchedWorldDrawable.renderBitmap(width, height);
        }
        return null;
    }

    /**
     * Each rect keeps its own size but takes the other's slot, aligned to the edge named by the
     * direction. Example, direction 1 with src (0,0,100,200) and target (0,300,100,400): target
     * becomes (0,0,100,100) and src becomes (0,200,100,400). Directions 2 and 3 are the horizontal
     * forms.
     */
    private void swapRects(int src, int target, @IntRange(from = 0L, to = 3L) int dir) {
        final RectF srcRect = patchRects.valueAt(src);
        final RectF targetRect = patchRects.valueAt(target);
        final float srcLeft = srcRect.left;
        final float srcTop = srcRect.top;
        final float srcRight = srcRect.right;
        final float srcBottom = srcRect.bottom;
        final float tarLeft = targetRect.left;
        final float tarTop = targetRect.top;
        final float tarRight = targetRect.right;
        final float tarBottom = targetRect.bottom;
        switch (dir) {
            case SWAP_DIRECTION_0:
                srcRect.set(tarLeft, tarTop, tarLeft + srcRect.width(), tarTop + srcRect.height());
                targetRect.set(srcLeft, srcBottom - targetRect.height(), srcLeft + targetRect.width(), srcBottom);
                break;
            case SWAP_DIRECTION_1:
                srcRect.set(tarLeft, tarBottom - srcRect.height(), tarLeft + srcRect.width(), tarBottom);
                targetRect.set(srcLeft, srcTop, srcLeft + targetRect.width(), srcTop + targetRect.height());
                break;
            case SWAP_DIRECTION_2:
                srcRect.set(tarLeft, tarTop, tarLeft + srcRect.width(), tarTop + srcRect.height());
                targetRect.set(srcRight - targetRect.width(), srcTop, srcRight, srcTop + targetRect.height());
                break;
            case SWAP_DIRECTION_3:
                srcRect.set(tarRight - srcRect.width(), tarTop, tarRight, tarTop + srcRect.height());
                targetRect.set(srcLeft, srcTop, srcLeft + targetRect.width(), srcTop + targetRect.height());
                break;
        }
    }

    /**
     * Moves the group members tied to the two swapped slots by the size difference and swaps their
     * group lists. Example: src 200 high and target 100 high give disY 100, negated to -100 for
     * direction 1. Dynamic image patches stay still, and only z-orders 1 and 3 also shift
     * sideways.
     */
    private void shiftPatches(int src, int target, @IntRange(from = 0L, to = 3L) int dir) {
        RectF srcRect = patchRects.valueAt(src);
        RectF targetRect = patchRects.valueAt(target);
        float disY = srcRect.height() - targetRect.height();
        float disX = srcRect.width() - targetRect.width();
        List<Integer> srcGroup = groupedIndices.get(src);
        List<Integer> tagGroup = groupedIndices.get(target);
        List<Integer> dragGroup = null;
        List<Integer> targetGroup = null;
        // 交换两组组件所属的位置
        if (srcGroup != null) {
            for (Integer index : srcGroup) {
                // 更新索引至下一次交换，以便于重复交换
                patchGroups[index] = target;
            }
        }
        if (tagGroup != null) {
            for (Integer index : tagGroup) {
                patchGroups[index] = src;
            }
        }

        if (dir == SWAP_DIRECTION_1) {
            dragGroup = tagGroup;
            targetGroup = srcGroup;
            disX = -disX;
            disY = -disY;
        } else {
            dragGroup = srcGroup;
            targetGroup = tagGroup;
        }
        if (dragGroup != null) {
            for (Integer index : dragGroup) {
                PatchView patchView = patchViews.valueAt(index);
                VisualPatch patch = patchView.getPatch();
                //动态图片不跟随移动
                if (patch instanceof ImagePatch && ((ImagePatch) patch).isDynamic()) {
                    continue;
                }
                boolean supportHorizontalShift = patch.getZOrder() == 1 || patch.getZOrder() == 3;
                RectF posterRectF = patchRects.valueAt(index);
                //层级为1或3的组件同时水平偏移
                posterRectF.offset(supportHorizontalShift ? disX : 0, disY);
                patchView.animate().x(posterRectF.left).y(posterRectF.top).setDuration(ANIM_DURATION);
            }
        }
        if (targetGroup != null) {
            for (Integer index : targetGroup) {
                PatchView patchView = patchViews.valueAt(index);
                VisualPatch patch = patchView.getPatch();
                if (patch instanceof ImagePatch && ((ImagePatch) patch).isDynamic()) {
                    continue;
                }
                boolean supportHorizontalShift = patch.getZOrder() == 1 || patch.getZOrder() == 3;
                RectF posterRectF = patchRects.valueAt(index);
                // The target-side group moves only sideways; its vertical position stays.
                posterRectF.offset(supportHorizontalShift ? disX : 0, 0);
                patchView.animate().x(posterRectF.left).y(posterRectF.top).setDuration(ANIM_DURATION);
            }
        }
        // 交换两个位置的分组
        groupedIndices.put(src, tagGroup);
        groupedIndices.put(target, srcGroup);
    }

    //拦截手势
    private PatchView findTouchPatchView(MotionEvent event) {
        // Returns the first view in position order that claims the event through the extended
        // touch translator, or null.
        PatchView result = null;
        for (int i = 0; i < patchViews.size(); i++) {
            PatchView patchView = patchViews.valueAt(i);
            if (patchView != null && patchView.consumeTouchFor(event, ExtendedTouchTranslator.class)) {
                result = patchView;
                break;
            }
        }
        return result;
    }

    //显示半透明的拖拽图片
    private void showDragImage(boolean setIn) {
        // Made once per drag at the dragged view's size; later calls only refresh its alpha, image
        // and position.
        if (dragPreviewView == null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dragPatchView.getWidth(), dragPatchView.getHeight());
            dragPreviewView = new ImageView(getContext());
            worldLayer.addView(dragPreviewView, params);
            dragPreviewView.setVisibility(setIn ? VISIBLE : INVISIBLE);
        }
        dragPreviewView.setAlpha(0.5f);
        // Only image patches give the preview a bitmap; for other patches it stays empty and is
        // positioned by updateDragImagePosition.
        if (dragPatchView.getPatch() instanceof ImagePatch) {
            dragPreviewView.setImageBitmap(((ImagePatch) dragPatchView.getPatch()).getSourceBitmap());
            dragPreviewView.setX(dragX);
            dragPreviewView.setY(dragY);
            dragCenter.set(dragPreviewView.getX() + dragPreviewView.getWidth() / 2, dragPreviewView.getY() + dragPreviewView.getHeight() / 2);
        }
    }

    public boolean hasSelectedPosterPatch() {
        // True when any poster view is selected; onInterceptTouchEvent uses it to leave touches to
        // the children.
        for (int i = 0; i < patchViews.size(); i++) {
            PatchView poster = patchViews.valueAt(i);
            if (poster.getPatch() instanceof PosterPhotoPatch && poster.isSelected()) {
                return true;
            }
        }
        return false;
    }

    public PatchView getPatchViewAt(int position) {
        // position indexes the sparse array in order, not by key, so gaps in the keys do not
        // matter; -1 and out-of-range positions give null.
        if (position == -1) {
            return null;
        }
        if (position < patchViews.size()) {
            int key = patchViews.keyAt(position);
            return patchViews.get(key);
        }
        return null;
    }

    private void updateCheckedId(int checkedId, boolean notify) {
        // The field is always updated; the listener is told only when notify is true.
        this.checkedId = checkedId;
        if (notify && checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(this, checkedId);
        }
    }

    /**
     * Only the checked id is saved; the constructor reads it back in the same order that
     * writeToParcel writes it.
     */
    private static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator<PatchedWorldView.SavedState> CREATOR = new Parcelable.Creator<PatchedWorldView.SavedState>() {
            @Override
            public PatchedWorldView.SavedState createFromParcel(Parcel in) {
                return new PatchedWorldView.SavedState(in);
            }

            @Override
            public PatchedWorldView.SavedState[] newArray(int size) {
                return new PatchedWorldView.SavedState[size];
            }
        };
        int checkedId;

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in) {
            super(in);
            checkedId = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(checkedId);
        }
    }

    public void checkPatchAt(int position) {
        // The argument is used as a view id, so -1 clears the selection; changes made this way
        // always notify the listener.
        setCheckedIndex(position, true);
    }

    private void setCheckedIndex(int index, boolean fromTap) {
        // Checking the already checked id is a no-op, while -1 always proceeds so a clear still
        // notifies.
        if (index != -1 && index == checkedId) {
            return;
        }
        if (checkedId != -1) {
            setPatchChecked(checkedId, false);
        }
        if (index != -1) {
            setPatchChecked(index, true);
        }
        updateCheckedId(index, fromTap);
        postInvalidateMask();
    }

    private void setPatchChecked(int patchId, boolean checked) {
        // A missing id or a view that is not a PatchView is skipped.
        final View checkedView = findViewById(patchId);
        if (checkedView != null && checkedView instanceof PatchView) {
            ((PatchView) checkedView).setChecked(checked);
        }
    }

    public void clearChecked() {
        checkPatchAt(-1);
    }

    /**
     * Listener for checked changes and drag events from this view.
     */
    public interface OnCheckedChangeListener {

        /**
         * <p>Called when the checked patch has changed. When the
         * selection is cleared, checkedId is {@code -1}.</p>
         *
         * @param group     the view in which the checked patch has changed
         * @param checkedId the id of the newly checked patch
         */
        void onCheckedChanged(@NonNull PatchedWorldView group, int checkedId);

        /**
         * Sent from notifyAndEndDrag before the drag state is cleared.
         */
        void onDragEnd();

        /**
         * Sent on each fixed-mode move while the finger is over a slot other than the drag start.
         */
        void onDragTargetChanged();

    }

    /**
     * Keeps one checked poster: when a view changes state, the previously checked view is
     * unchecked, and the view's id (or -1 when unchecked) becomes the new checked id with
     * notification.
     */
    private class CheckedChangeHandler implements PatchView.CheckedChangeListener {

        @Override
        public void onCheckedChanged(PatchView patchView, boolean checked) {
            if (updatingChecked) {
                return;
            }
            // The flag makes any nested call that arrives while the old view is being unchecked
            // return at once.
            updatingChecked = true;
            if (checkedId != -1) {
                setPatchChecked(checkedId, false);
            }
            updatingChecked = false;
            int id = checked ? patchView.getId() : -1;
            setCheckedId(id);
            postInvalidateMask();
        }
    }
}
