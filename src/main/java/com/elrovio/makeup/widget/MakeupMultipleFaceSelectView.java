/*
 * Overlay view for choosing faces on a photo. It fills everything outside the face rectangles with
 * a fixed color, draws corner brackets and an OK icon on each face, and turns taps into selection
 * changes reported through OnMultipleFaceSelectListener. Touches go through GestureHelper:
 * onMajorFingerDown marks the face under the finger, onMajorScroll drops it if the finger leaves,
 * and onMajorFingerUp either toggles it (multi mode) or selects it alone (single mode). In single
 * mode an optional blink fades a nine-patch frame in and out around the face, and while the blink
 * runs onDraw draws only that frame. Faces are looked up by key 0 to size()-1.
 */
package com.elrovio.makeup.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.elrovio.util.common.ClickThrottle;
import com.renvozo.beautyplusme.R;
import com.renvozo.library.util.bitmap.BitmapChecker;
import com.renvozo.library.util.display.DensityUtil;
import com.elrovio.beautymain.widget.gesturewidget.GestureHelper;

import java.util.ArrayList;
import java.util.List;

public class MakeupMultipleFaceSelectView extends View implements GestureHelper.GestureListener {

    public interface OnMultipleFaceSelectListener {
        /**
         * In single mode this is called on every finger-up with the face index and
         * showBlingAnimation; when the blink ran, it is called again with false once the blink
         * ends.
         */
        void onSelectionChanged(int which, boolean tellViewHaveClosed);

        /**
         * In multi mode this is called on every finger-up with the indexes of all faces currently
         * selected.
         */
        void onSelectionConfirmed(int[] indexs);
    }

    /**
     * Border width of 1 dp in pixels; it is also the inset for the brackets and the margin for the
     * clip rectangles.
     */
    private final float strokeWidth;
    /**
     * Equals -3 dp in pixels and is multiplied by the face scale to shrink the icon cut-out from
     * the brackets; because it is negative it moves the left, top and right edges inward.
     */
    private final float iconOffsetScale;

    /**
     * Equals 100 dp in pixels and is the face side length that counts as scale 1 when sizing the
     * OK icon.
     */
    private final int referenceSize;

    /**
     * Extra space added around a face rectangle when the nine-patch frame is placed;
     * framePaddingLeft is applied to the top edge as well.
     */
    private final int framePaddingLeft;

    private final int framePaddingRight;

    private final int framePaddingBottom;


    /**
     * Reused destination rectangle for nine-patch drawing, allocated in initResources.
     */
    private RectF ninePatchRect;

    /**
     * Read by key 0 to size()-1; single selection also expects each key to equal that face's
     * getIndex.
     */
    private SparseArray<MakeupFaceData> faceData;
    /**
     * The face under the finger between a down and its up; it is cleared on the up, or when a
     * scroll leaves its rectangle.
     */
    private MakeupFaceData touchedFace;
    private boolean singleFaceMode;
    /**
     * Defaults to fully transparent, so brackets in this color stay invisible until a color is
     * set.
     */
    private int normalRectColor = 0x00000000;
    private int selectedRectColor = 0xFFFF0000;
    /**
     * Given to borderPaint for the frame of a touched face when showOkOnlySelected is off.
     */
    private final int highlightColor = 0xff00ff00;
    private GestureHelper gestureHelper;
    private Matrix matrix;


    private Bitmap okIcon;

    private Bitmap frameBitmap;
    private Paint bitmapPaint;
    private Paint selectedPaint = null;
    /**
     * Cached nine-patch for the blink, created on the first animated draw.
     */
    private NinePatch framePatch = null;
    private Paint borderPaint;
    /**
     * When true, only touched or selected faces get the OK icon, and those faces get a full
     * rectangle instead of corner brackets.
     */
    private boolean showOkOnlySelected = false;


    private OnMultipleFaceSelectListener selectListener;
    private RectF iconRect;
    private Path facesPath;
    /**
     * 选择脸之后展示动画
     */
    private boolean showBlingAnimation;
    /**
     * Shared by all four blink animators: the animated int from 0 to 255 becomes borderPaint's
     * alpha, which the animated frame in onDraw uses.
     */
    private ValueAnimator.AnimatorUpdateListener alphaUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int value = (int) animation.getAnimatedValue();
            borderPaint.setAlpha(value);
            invalidate();
        }
    };

    /**
     * Rectangle of the face being blinked; it is that face's own RectF object, not a copy.
     */
    private RectF animatingRect;
    private boolean animating;
    /**
     * Holds pair keys such as "(0,1)(1,0)" for faces whose overlap has already been cut out during
     * the current drawFaces pass.
     */
    private StringBuilder pairKeys;

    public MakeupMultipleFaceSelectView(Context context) {
        this(context, null);
    }

    /**
     * 设置一个人脸选中
     */
    private void setFaceRectSelected(int which) {
        // Does nothing when there is no data. Otherwise it selects only the face stored under key
        // which and clears every other face, comparing each key with the index passed in.
        if (faceData == null || faceData.size() < 1) {
            return;
        }
        int index;
        for (index = 0; index < faceData.size(); index++) {
            MakeupFaceData faceData = this.faceData.get(index);
            faceData.setIsSelected(index == which);
        }
    }

    /**
     * Returns null when there is no data; otherwise it returns the getIndex values of selected
     * faces in key order, which is an empty array when none are selected.
     */
    public int[] getSelectFaceIndex() {
        if (faceData == null || faceData.size() == 0)
            return null;
        List<Integer> indexs = new ArrayList<Integer>();
        for (int i = 0; i < faceData.size(); ++i) {
            MakeupFaceData faceData = this.faceData.get(i);
            if (faceData != null && faceData.isSelected()) {
                indexs.add(faceData.getIndex());
            }
        }
        int size = indexs.size();
        int[] returnVal = new int[size];
        for (int i = 0; i < size; ++i) {
            returnVal[i] = indexs.get(i);
        }
        return returnVal;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // During the blink only the frame around animatingRect is drawn, with no fill, brackets or
        // icons.
        if (!animating) {
            drawFaces(canvas);
        } else {
            if (animatingRect != null && BitmapChecker.isAvailable(frameBitmap)) {
                if (framePatch == null) {
                    framePatch = new NinePatch(frameBitmap, frameBitmap.getNinePatchChunk(), null);
                }
                framePatch.setPaint(borderPaint);
                // At 2 px per dp the paddings are 30, 22 and 20 px, so a face spanning 100..300
                // horizontally gets a frame spanning 70..322.
                ninePatchRect.set(animatingRect.left - framePaddingLeft,
                        animatingRect.top - framePaddingLeft,
                        animatingRect.right + framePaddingRight,
                        animatingRect.bottom + framePaddingBottom);
                framePatch.draw(canvas, ninePatchRect);
            }
        }
    }

    public void onCancel(PointF point, MotionEvent event) {

    }

    @Override
    public boolean onMajorFingerDown(MotionEvent event) {
        // A down that ClickThrottle reports as a fast click is rejected before any hit test.
        if (ClickThrottle.isFastClick()) {
            return false;
        }
        if (faceData != null && faceData.size() > 0) {
            // Only the first face in key order that contains the point is marked, so the lower key
            // wins where faces overlap.
            for (int i = 0; i < faceData.size(); ++i) {
                MakeupFaceData faceData = this.faceData.get(i);
                if (faceData.getFaceRect().contains(event.getX(), event.getY())) {
                    faceData.setIsTouched(true);
                    touchedFace = faceData;
                    invalidate();
                    break;
                }
            }
        }
        return true;
    }

    @Override
    public boolean onMajorFingerUp(MotionEvent event) {
        // Acts only if the finger went down on a face and did not scroll off it.
        if (touchedFace != null && touchedFace.isTouched()) {
            int faceIndex = touchedFace.getIndex();
            // Multi mode toggles the face; single mode selects it and clears all others.
            if (!singleFaceMode) {
                touchedFace.setIsSelected(!touchedFace.isSelected());
            } else {
                setFaceRectSelected(faceIndex);
                if (showBlingAnimation) {
                    animating = true;
                    animatingRect = touchedFace.getFaceRect();
                    // Four 150 ms steps played in sequence give two fade-in/fade-out blinks
                    // lasting 600 ms in total.
                    ValueAnimator bri1 = ValueAnimator.ofInt(0, 255);
                    bri1.addUpdateListener(alphaUpdateListener);
                    bri1.setDuration(150);
                    ValueAnimator bri2 = ValueAnimator.ofInt(255, 0);
                    bri2.addUpdateListener(alphaUpdateListener);
                    bri2.setDuration(150);
                    ValueAnimator bri3 = ValueAnimator.ofInt(0, 255);
                    bri3.addUpdateListener(alphaUpdateListener);
                    bri3.setDuration(150);
                    ValueAnimator bri4 = ValueAnimator.ofInt(255, 0);
                    bri4.addUpdateListener(alphaUpdateListener);
                    bri4.setDuration(150);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playSequentially(bri1, bri2, bri3, bri4);
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // The listener gets a second call with false once the blink ends, and
                            // alpha goes back to full so later bracket drawing is not left faded.
                            if (selectListener != null && singleFaceMode) {
                                selectListener.onSelectionChanged(faceIndex, false);
                            }
                            borderPaint.setAlpha(255);
                            animating = false;
                            invalidate();
                        }
                    });
                    animatorSet.start();
                }
            }
            // Clearing the touch before the redraw lets drawFaces show the face as untouched
            // again.
            touchedFace.setIsTouched(false);
            touchedFace = null;
            invalidate();
            if (selectListener != null) {
                if (singleFaceMode) {
                    // This call runs at once, before any blink has finished.
                    selectListener.onSelectionChanged(faceIndex, showBlingAnimation);
                } else {
                    // Reports the whole selection after the toggle, not just the face that was
                    // tapped.
                    selectListener.onSelectionConfirmed(getSelectFaceIndex());
                }
            }
        }
        return true;
    }

    @Override
    public boolean onMinorFingerDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onMinorFingerUp(MotionEvent event) {
        return false;
    }

    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {


    }

    @Override
    public void onLongPress(MotionEvent event) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromLeftToRight(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromRightToLeft(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromTopToBottom(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onFlingFromBottomToTop(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onTap(MotionEvent e1, MotionEvent e2) {
        return false;
    }

    @Override
    public void onSingleTap(MotionEvent e1, MotionEvent e2) {

    }

    @Override
    public boolean onDoubleTap(MotionEvent e1, MotionEvent e2, MotionEvent e3) {
        return false;
    }

    @Override
    public boolean onMajorScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Dragging out of the touched face cancels the tap, so the following finger-up changes
        // nothing.
        if (touchedFace != null && touchedFace.isTouched() && !touchedFace.getFaceRect().contains(e2.getX(), e2.getY())) {
            touchedFace.setIsTouched(false);
            touchedFace = null;
            invalidate();
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onLongPressUp(MotionEvent event) {
        return false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to GestureHelper, whose result becomes this view's result; the
        // callbacks above do the actual work.
        return gestureHelper.onTouchEvent(event);
    }

    /**
     * Stored as given without copying and with no redraw; the view later changes the touch and
     * selection flags on these same objects.
     */
    public void setFaceDataSource(SparseArray<MakeupFaceData> faceData) {
        this.faceData = faceData;
    }

    public void setIsSelectSingleFace(boolean singleFaceMode) {
        this.singleFaceMode = singleFaceMode;
    }

    public void setNeedShowBlingAnimation(boolean showBlingAnimation) {
        this.showBlingAnimation = showBlingAnimation;
    }

    public void setNormalRectColor(int normalRectColor) {
        this.normalRectColor = normalRectColor;
    }

    public void setOnMultipleFaceSelectListener(OnMultipleFaceSelectListener l) {
        selectListener = l;
    }

    public void setSelectedRectColor(int selectedRectColor) {
        this.selectedRectColor = selectedRectColor;
    }

    public void setShowOkOnlySelected(boolean showOkOnlySelected) {
        this.showOkOnlySelected = showOkOnlySelected;
    }

    public MakeupMultipleFaceSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initResources() {
        gestureHelper = new GestureHelper(getContext(), this);
        // Both bitmaps are decoded once here; frameBitmap is later wrapped in NinePatch using its
        // own nine-patch chunk.
        okIcon = BitmapFactory.decodeResource(getResources(), R.drawable.make_up_multi_face_ok_icon);
        frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.selfie_makeup_multiple_face_ic_selecet);
        // borderPaint draws the brackets, the touch frame and the blink frame, and its color and
        // alpha change during drawing and animation.
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        borderPaint.setColor(normalRectColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(strokeWidth);
        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        selectedPaint.setColor(selectedRectColor);
        selectedPaint.setStyle(Paint.Style.STROKE);
        selectedPaint.setStrokeWidth(strokeWidth);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        facesPath = new Path();
        ninePatchRect = new RectF();
        matrix = new Matrix();
        iconRect = new RectF();
        clipRect = new RectF();
    }

    public MakeupMultipleFaceSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Pixel sizes are fixed before initResources runs, because the paints read strokeWidth.
        strokeWidth = DensityUtil.dpToPx(1f);
        iconOffsetScale = DensityUtil.dpToPxFloat(-3);

        referenceSize = DensityUtil.dpToPx(100);

        framePaddingLeft = DensityUtil.dpToPx(15);

        framePaddingRight = DensityUtil.dpToPx(11);

        framePaddingBottom = DensityUtil.dpToPx(10);

        initResources();
    }

    /**
     * 重置状态
     */
    public void resetState() {
        // Clears the data and blink flags, but it does not cancel a running AnimatorSet (whose end
        // callback still fires) and does not request a redraw.
        faceData = null;
        singleFaceMode = false;
        borderPaint.setAlpha(255);
        animatingRect = null;
        animating = false;
    }

    private RectF intersect(RectF f1, RectF f2) {
        // Returns the overlap rectangle, or null when the rectangles do not overlap or either is
        // null; rectangles that only touch give a zero-width result.
        if (isOverlapping(f1, f2)) {
            RectF rectF = new RectF();
            rectF.set(Math.max(f1.left, f2.left), Math.max(f1.top, f2.top), Math.min(f1.right, f2.right),
                    Math.min(f1.bottom, f2.bottom));
            return rectF;
        }
        return null;
    }

    private RectF clipRect;

    private void drawFaces(Canvas canvas) {
        // Rebuilt on every pass so overlaps are cut out afresh each draw.
        pairKeys = new StringBuilder();
        facesPath.reset();
        // The union of all face rectangles becomes the hole that stays unfilled.
        if (faceData != null && faceData.size() > 0) {
            for (int i = 0; i < faceData.size(); i++) {
                RectF rectF = faceData.get(i).getFaceRect();
                if (rectF != null) {
                    facesPath.addRect(rectF, Path.Direction.CW);
                }
            }
        }
        canvas.save();
        // With the DIFFERENCE clip, the fill covers everything except the faces.
        canvas.clipPath(facesPath, Region.Op.DIFFERENCE);
        canvas.drawColor(0xE6222222);
        canvas.restore();
        if (faceData != null && faceData.size() > 0) {
            for (int i = 0; i < faceData.size(); i++) {
                MakeupFaceData face = faceData.get(i);
                if (face == null) {
                    continue;
                }
                // A touched face gets the highlighted nine-patch frame instead of brackets, and a
                // new NinePatch is built on every draw.
                if (!showOkOnlySelected && face.isTouched()) {
                    borderPaint.setColor(highlightColor);
                    if (BitmapChecker.isAvailable(frameBitmap)) {
                        NinePatch ninePatch = new NinePatch(frameBitmap, frameBitmap.getNinePatchChunk(), null);
                        ninePatch.setPaint(borderPaint);
                        ninePatchRect.set(face.getFaceRect().left - framePaddingLeft,
                                face.getFaceRect().top - framePaddingLeft,
                                face.getFaceRect().right + framePaddingRight,
                                face.getFaceRect().bottom + framePaddingBottom);
                        ninePatch.draw(canvas, ninePatchRect);
                    }
                }
                // Single mode draws every bracket in the normal color; multi mode marks selected
                // faces with selectedRectColor.
                if (singleFaceMode) {
                    borderPaint.setColor(normalRectColor);
                } else {
                    borderPaint.setColor(face.isSelected() ? selectedRectColor : normalRectColor);
                }
                //缩放图标
                float faceWidth = face.getFaceRect().width();
                float faceHeight = face.getFaceRect().height();
                // With referenceSize at 200 px, a 250x300 face gives scale 1.5 and icon scale
                // 0.96, while a 100x80 face gives 0.32, which is raised to the 0.42 floor; the
                // icon scale never exceeds 1.
                float scale = Math.max(faceWidth, faceHeight) / referenceSize;
                float finalScale = 0.64f * scale;
                if (finalScale > 1) {
                    finalScale = 1;
                } else if (finalScale < 0.42f) {
                    finalScale = 0.42f;

                }
                // With iconOffsetScale at -6 px and scale 1.5, offset is -9 px.
                float offset = iconOffsetScale * scale;
                matrix.reset();
                matrix.postScale(finalScale, finalScale);
                int oldWidth = okIcon.getWidth();
                int oldHeight = okIcon.getHeight();
                // Moves the scaled icon's top-left inward from the face's bottom-right corner by
                // two thirds of its scaled height horizontally and its scaled width vertically, so
                // one third hangs outside. For example, a 60 px square icon at scale 0.5 sits 20
                // px in.
                matrix.postTranslate(face.getFaceRect().right - oldHeight * finalScale / 3 * 2,
                        face.getFaceRect().bottom - oldWidth * finalScale / 3 * 2);
                iconRect.set(0, 0, oldWidth, oldHeight);
                matrix.mapRect(iconRect);
                canvas.save();
                // Everything drawn for this face is clipped to its rectangle grown by strokeWidth.
                clipRect.set(face.getFaceRect());
                clipRect.inset(-strokeWidth, -strokeWidth);
                Path clipPath = new Path();
                Path excludePath = new Path();
                canvas.clipRect(clipRect);
                // Cuts the icon area out of the brackets whenever the icon may show; the area is
                // shrunk by offset on three sides and grown by strokeWidth at the bottom.
                if (!showOkOnlySelected || showOkOnlySelected && (face.isTouched() || face.isSelected())) {
                    clipPath.addRect(iconRect.left - offset, iconRect.top - offset, iconRect.right + offset, iconRect.bottom + strokeWidth, Path.Direction.CW);
                }
                int j = 0;
                // Collects every other face into excludePath and cuts each overlap, grown by 1.5
                // strokes, out of this face's brackets. A pair is cut only for the face that comes
                // first in key order, so the later face draws its brackets across the shared area.
                // Faces with equal getIndex are treated as the same face.
                for (; j < faceData.size(); j++) {
                    MakeupFaceData face2 = faceData.get(j);
                    String key = "(" + face.getIndex() + "," + face2.getIndex() + ")";
                    String reverse = "(" + face2.getIndex() + "," + face.getIndex() + ")";
                    if (face.getIndex() != face2.getIndex()) {
                        excludePath.addRect(face2.getFaceRect(), Path.Direction.CW);
                        if (pairKeys.indexOf(key) == -1) {
                            RectF f = intersect(face.getFaceRect(), face2.getFaceRect());
                            if (f != null) {
                                float offsetStrokeWidth = strokeWidth * 1.5f;
                                f.inset(-offsetStrokeWidth, -offsetStrokeWidth);
                                clipPath.addRect(f, Path.Direction.CW);
                                pairKeys.append(key);
                                pairKeys.append(reverse);
                            }
                        }
                    }
                }
                // After this clip, brackets and the selection rectangle cannot paint over the icon
                // area or over overlaps already cut.
                canvas.clipPath(clipPath, Region.Op.DIFFERENCE);

                // With showOkOnlySelected, a touched or selected face gets a full rectangle;
                // otherwise each untouched face gets four L-shaped corners.
                if (showOkOnlySelected && (face.isTouched() || face.isSelected())) {
                    selectedPaint.setColor(selectedRectColor);
                    canvas.drawRect(face.getFaceRect(), selectedPaint);
                } else if (!face.isTouched()) {
                    RectF rect = face.getFaceRect();
                    // Every arm is a quarter of the height long and inset by strokeWidth from the
                    // edge, so a 200 px tall face gets 50 px arms.
                    float len = (rect.bottom - rect.top) / 4;
                    Path p = new Path();
                    p.moveTo(rect.left + strokeWidth, rect.top + len);
                    p.lineTo(rect.left + strokeWidth, rect.top + strokeWidth);
                    p.lineTo(rect.left + len, rect.top + strokeWidth);
                    canvas.drawPath(p, borderPaint);
                    p.reset();
                    p.moveTo(rect.right - len, rect.top + strokeWidth);
                    p.lineTo(rect.right - strokeWidth, rect.top + strokeWidth);
                    p.lineTo(rect.right - strokeWidth, rect.top + len);
                    canvas.drawPath(p, borderPaint);
                    p.reset();
                    p.moveTo(rect.right - strokeWidth, rect.bottom - len);
                    p.lineTo(rect.right - strokeWidth, rect.bottom - strokeWidth);
                    p.lineTo(rect.right - len, rect.bottom - strokeWidth);
                    canvas.drawPath(p, borderPaint);
                    p.reset();
                    p.moveTo(rect.left + len, rect.bottom - strokeWidth);
                    p.lineTo(rect.left + strokeWidth, rect.bottom - strokeWidth);
                    p.lineTo(rect.left + strokeWidth, rect.bottom - len);
                    canvas.drawPath(p, borderPaint);
                }
                canvas.restore();
                // No icon is drawn for a touched face that shows the frame, nor, with
                // showOkOnlySelected, for a face that is neither touched nor selected.
                boolean condition1 = !showOkOnlySelected && face.isTouched();
                boolean condition2 = showOkOnlySelected && !face.isTouched() && !face.isSelected();
                if (condition1 || condition2) {
                    continue;
                }
                canvas.save();
                // The icon is hidden wherever it would cover another face's rectangle.
                canvas.clipPath(excludePath, Region.Op.DIFFERENCE);
                canvas.drawBitmap(okIcon, null, iconRect, bitmapPaint);
                canvas.restore();
            }
        }
    }

    /**
     * 两个矩形是否重叠
     *
     * @param src  矩形一
     * @param dest 矩形二
     * @return 两个矩形是否重叠
     */
    private boolean isOverlapping(RectF src, RectF dest) {
        // Compares the distance between centres with half the summed sizes on each axis; because
        // of <=, rectangles whose edges only touch count as overlapping, so 0..100 and 100..200
        // give 100 <= 100.
        if (src == null || dest == null) {
            return false;
        }
        boolean overlapX = Math.abs(dest.centerX() - src.centerX()) <= (src.width() / 2.0f + dest.width() / 2.0f);
        boolean overlapY = Math.abs(dest.centerY() - src.centerY()) <= (src.height() / 2.0f + dest.height() / 2.0f);
        return overlapX && overlapY;
    }

    @Override
    public void onScaleEnd(GestureHelper gestureHelper) {

    }

    @Override
    public boolean onScale(GestureHelper gestureHelper) {
        return false;
    }

    @Override
    public boolean onScaleBegin(GestureHelper l) {
        return false;
    }
}
