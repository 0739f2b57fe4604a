/*
 * Shows a before/after pair of bitmaps in a zoomable GestureImageView, split by a draggable
 * vertical line, plus an optional single-image mode. setBitmaps posts animateZoomInToMax, which
 * decodes the indicator and mask drawables on a background task and then, on the UI thread, builds
 * paints, clip rects and label boxes and sets ready. animateToFit sweeps the split across the
 * image under a mask and then eases it back to the middle in compare mode. onDraw reads the shared
 * split state (splitX, splitPoint and the two clip rects), which the touch handlers and animators
 * change.
 */
package com.elrovio.aieditor;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.elrovio.beautymain.widget.gesturewidget.GestureImageView;
import com.elrovio.util.ResourceUtils;
import com.elrovio.util.TaskExecutor;
import com.elrovio.util.task.NamedTask;
import com.renvozo.beautyplusme.R;
import com.renvozo.library.util.bitmap.BitmapChecker;
import com.renvozo.library.util.display.DensityUtil;

import core.framework.app.AppContextHolder;

public class EffectContactView extends GestureImageView {

    /**
     * Split position, usually in view pixels. During the first animateToFit phase it holds bitmap
     * pixels instead.
     */
    private int splitX = 0; // 分割线的位置
    private Paint linePaint; // 分割线画笔
    private TextPaint textPaint;

    /**
     * Annotation type whose constants are the values accepted by setShowMode and read by onDraw.
     */
    public @interface ShowMode {
        int MODE_SINGLE = 0; // 单独查看选取的照片
        int MODE_ANIMATION = 1; // 动画
        int MODE_COMPARE = 2; // 对比查看
    }

    /**
     * Bitmap-space rect for the before image, drawn right of the split; its left edge follows the
     * split.
     */
    private Rect beforeClipRect = new Rect();
    /**
     * Bitmap-space rect for the after image, drawn left of the split; its right edge follows the
     * split.
     */
    private Rect afterClipRect = new Rect();

    private Rect maskSrcRect = new Rect();
    /**
     * Where the mask is drawn, trailing the split during the sweep. It stays empty until
     * animateToFit first runs, so the mask draws nothing before then.
     */
    private Rect maskDstRect = new Rect();

    private Rect singleRect = new Rect();

    private int showMode = ShowMode.MODE_ANIMATION;


    private Bitmap beforeBitmap;
    private Bitmap afterBitmap;
    private Bitmap maskBitmap;
    private Bitmap singleBitmap;
    private Bitmap indicatorBitmap;

    /**
     * The split in view coordinates (y is always 0). drawCompare maps it through the inverted
     * image matrix into mappedSplitPoint to get the bitmap column.
     */
    private float[] splitPoint = new float[2];
    private float[] mappedSplitPoint = new float[2];
    private Matrix inverseMatrix = new Matrix();
    /**
     * Touch area of the split handle, rebuilt on each compare draw. Until then it is empty, so no
     * press can hit it.
     */
    private RectF handleBounds = new RectF();
    private RectF imageBounds = new RectF();

    //开关
    private boolean contactAnimating; //是否处于动画中
    /**
     * While false, onDraw draws nothing outside single mode, and animateToFit only sets
     * pendingAnimation.
     */
    private boolean ready; //动画是否已准备好
    private boolean pendingAnimation; //是否已触发动画，但由于 ready = false 暂未执行
    private boolean handlePressed; //是否分割线的拖动手柄 已经被选中

    // 标签文字
    private String beforeText = null;
    private String afterText = null;
    // 距离底部和两边的间距
    private float labelMargin;
    // 标题内部四周的间距
    private float labelPadding;

    private RectF afterLabelRect;
    private RectF beforeLabelRect;

    /**
     * Region of the offscreen label layer that is cleared, so each label only shows over its own
     * image.
     */
    private RectF clipRect;
    private PorterDuffXfermode clearXfermode;


    private OnTouchHotListener touchHotListener;  // 分割线手柄被按下的监听器


    public EffectContactView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Pinch scales the image, and multi-finger drags pan it. One-finger scrolls reach
        // onMajorScroll, which uses them for the handle.
        setPinchAction(GestureImageView.PinchAction.SCALE);
        setScrollAction(GestureImageView.ScrollAction.MULTIPLE_POINTERS_DRAG);
        setMaxScale(4);
        setMinScale(1);
        beforeText = ResourceUtils.getString(R.string.ai_editor_before);
        afterText = ResourceUtils.getString(R.string.ai_editor_after);
    }

    @Override
    public void onDraw(Canvas canvas) {

        // Cached here so other code can read the latest image bounds after a draw.
        imageBounds.set(getCurrentImageBounds());

        // Single mode returns before the ready check, so the original photo can show while the
        // pair is still being prepared.
        if (showMode == ShowMode.MODE_SINGLE && BitmapChecker.isAvailable(singleBitmap)) {
            canvas.concat(getImageMatrix());
            canvas.drawColor(ResourceUtils.getColor(R.color.color_f2f6f9));
            // Source and destination are both the full bitmap. The concatenated image matrix does
            // the scaling to view space.
            canvas.drawBitmap(singleBitmap, singleRect, singleRect, null);
            return;
        }


        if (!ready) {
            return;
        }

        if (showMode == ShowMode.MODE_COMPARE) {
            drawCompare(canvas);
        } else if (showMode == ShowMode.MODE_ANIMATION) {
            drawAnimation(canvas);
        }
    }

    @Override
    public boolean onMajorFingerDown(MotionEvent event) {
        // Touches are swallowed during the animations and are not passed to the superclass, so the
        // user can't zoom or drag mid-animation.
        if (contactAnimating) {
            return true;
        }
        // The assignment records whether this gesture grabbed the handle; onMajorScroll uses it
        // until the next finger down.
        if (handlePressed = handleBounds.contains(event.getX(), event.getY())) {
            if (touchHotListener != null) {
                touchHotListener.onHandleTouched();
            }
        }
        return super.onMajorFingerDown(event);
    }

    /**
     * 滑动时调用
     */
    @Override
    public boolean onMajorScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (handlePressed) {
            // 更新 分割线的位置
            splitX -= distanceX;
            if (splitX < 0) {
                splitX = 0;
            } else if (splitX > getWidth()) {
                splitX = getWidth();
            }

            imageBounds.set(getCurrentImageBounds());
            // Clamped to the image's on-screen bounds, so the split never lands over the empty
            // margins. splitX itself may still sit outside them, which lets the handle keep
            // following the finger.
            int splitImageX = splitX;
            if (splitImageX < imageBounds.left) {
                splitImageX = (int) imageBounds.left;
            } else if (splitImageX > imageBounds.right) {
                splitImageX = (int) imageBounds.right;
            }
            splitPoint[0] = splitImageX;
            splitPoint[1] = 0;
            // These are view coordinates. When the image matrix is not identity, drawCompare
            // replaces them with mapped bitmap coordinates.
            beforeClipRect.left = splitImageX;
            afterClipRect.right = splitImageX;
            postInvalidate();
            return true;
        }
        // Both branches return true, so one-finger scrolls never reach the superclass handling.
        return true;
    }

    public void setOnTouchHotListener(OnTouchHotListener listener) {
        this.touchHotListener = listener;
    }

    /**
     * 设置原图
     */
    public void setOriBitmap(Bitmap bitmap) {
        // Posted so the bitmap swap and invalidate run on the UI thread. A bitmap that
        // BitmapChecker rejects is ignored.
        post(() -> {
            if (BitmapChecker.isAvailable(bitmap)) {
                singleBitmap = bitmap;
                setImageBitmap(singleBitmap);
                singleRect = new Rect(0, 0, singleBitmap.getWidth(), singleBitmap.getHeight());
                invalidate();
            }
        });

    }


    /**
     * Does not invalidate. The new mode shows on the next draw, or is picked up when the first
     * animation phase ends.
     */
    public void setShowMode(@EffectContactView.ShowMode int showMode) {
        this.showMode = showMode;
    }

    /**
     * 初始化 paint
     */
    private void updateDisplayRect() {

        linePaint = new Paint();
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);

        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2);

        int w = beforeBitmap.getWidth();
        int h = beforeBitmap.getHeight();

        // Both clip rects take their size from beforeBitmap. At first the before image covers
        // everything and the after rect has zero width, until the caller moves the split.
        beforeClipRect.set(0, 0, w, h);
        afterClipRect.set(0, 0, 0, h);

        // 设置遮罩位图的绘制区域
        maskSrcRect.set(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());

        clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    }


    /**
     * 初始化显示内容位置
     */
    private void animateZoomInStep() {
        // labelMargin is the outer gap, labelHeight the vertical inset and labelPadding the
        // horizontal inset. Each is converted from dp with DensityUtil.dp2px.
        labelMargin = DensityUtil.dp2px(12);
        float labelHeight = DensityUtil.dp2px(5);
        labelPadding = DensityUtil.dp2px(7);

        // 计算文字绘制的位置
        Rect afterLabelBounds = measureText(afterText);
        Rect beforeLabelBounds = measureText(beforeText);

        // measureText returns null only for empty text. drawCompare skips labels under the same
        // condition, so it never reads null rects.
        if (afterLabelBounds != null && beforeLabelBounds != null) {
            // After label sits bottom-left. For example, margin 36, inset 15, padding 21, a 60x30
            // text box and a view 1920 high give (36, 1824, 138, 1884).
            afterLabelRect = new RectF(
                    labelMargin,
                    getHeight() - labelMargin - afterLabelBounds.height() - labelHeight * 2,
                    labelMargin + afterLabelBounds.width() + labelPadding * 2,
                    getHeight() - labelMargin);
            // Before label mirrors it at bottom-right, measured in from getWidth().
            beforeLabelRect = new RectF(
                    getWidth() - labelMargin - beforeLabelBounds.width() - labelPadding * 2,
                    getHeight() - labelMargin - beforeLabelBounds.height() - labelHeight * 2,
                    getWidth() - labelMargin,
                    getHeight() - labelMargin);
        }

    }

    private void animateZoomInToMax() {
        // Cleared first so drawing pauses and any animateToFit call is deferred while the
        // resources are decoded off the UI thread.
        ready = false;
        TaskExecutor.execute(new NamedTask("EFFECT-CONTACT") {

            @Override
            public void execute() {
                // If either bitmap is unusable, nothing is posted and ready stays false. In that
                // case only single mode can draw.
                if (BitmapChecker.isAvailable(beforeBitmap) && BitmapChecker.isAvailable(afterBitmap)) {
                    indicatorBitmap = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.drawable.ai_editor_view_indicator);
                    maskBitmap = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.drawable.img_aieditor_animation_mask);
                    // The field rebuild, ready, setImageBitmap and any deferred animateToFit run
                    // on the UI thread.
                    post(() -> {
                        // Order matters. Paints and clip rects come first, then the label boxes
                        // that need textPaint, then the split is placed at half the view width.
                        updateDisplayRect();
                        animateZoomInStep();
                        splitX = (int) (0.5f * getWidth());
                        splitPoint[0] = splitX;
                        splitPoint[1] = 0;
                        beforeClipRect.left = splitX;
                        afterClipRect.right = splitX;
                        clipRect = new RectF(0, 0, 10, getHeight());
                        imageBounds.set(getCurrentImageBounds());
                        ready = true;
                        // The image is set only after ready is true. The GestureImageView bounds
                        // and matrix then follow afterBitmap's size.
                        setImageBitmap(afterBitmap);
                        // Runs a sweep that was asked for before preparation finished.
                        if (pendingAnimation) {
                            pendingAnimation = false;
                            animateToFit();
                        }
                        invalidate();
                    });
                }
            }
        });
    }

    /**
     * If called before preparation finishes, it is deferred via pendingAnimation. Phase one sweeps
     * the split across the bitmap in 1800 ms. Phase two switches to compare mode and moves the
     * split from full view width to half in 500 ms. contactAnimating is cleared when phase two ends, or
     * when phase one ends outside animation mode.
     */
    public void animateToFit() {
        if (ready) {
            contactAnimating = true;
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
            animator.addUpdateListener(animation -> {
                float ratio = (float) animation.getAnimatedValue();
                // Phase one works in bitmap pixels. For example, a 1000 px wide bitmap at ratio
                // 0.3 puts the split at column 300.
                int tx = (int) (beforeBitmap.getWidth() * ratio);
                splitX = tx;
                beforeClipRect.left = splitX;
                afterClipRect.right = splitX;
                // The mask ends at the split and extends one mask-width to its left. A 120 px mask
                // at split 300 spans columns 180 to 300, at full bitmap height.
                maskDstRect.set(tx - maskBitmap.getWidth(), 0, splitX, afterClipRect.bottom);
                postInvalidate();
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (showMode == ShowMode.MODE_ANIMATION) {
                        showMode = ShowMode.MODE_COMPARE;
                        ValueAnimator contactAnimator = ValueAnimator.ofFloat(1, 0.5f).setDuration(500L);
                        contactAnimator.addUpdateListener(contactAnimation -> {
                            float contactRatio = (float) contactAnimation.getAnimatedValue();
                            // Phase two goes back to view pixels, from getWidth() down to half of
                            // it. It is then clamped to the image bounds, the same way
                            // onMajorScroll does.
                            splitX = (int) (getWidth() * contactRatio);
                            imageBounds.set(getCurrentImageBounds());
                            //用 image 的边界来裁剪分割线位置
                            int splitImageX = splitX;
                            if (splitImageX < imageBounds.left) {
                                splitImageX = (int) imageBounds.left;
                            } else if (splitImageX > imageBounds.right) {
                                splitImageX = (int) imageBounds.right;
                            }

                            // Updated so drawCompare can remap the split when the image matrix is
                            // not identity.
                            splitPoint[0] = splitImageX;
                            splitPoint[1] = 0;
                            beforeClipRect.left = splitImageX;
                            afterClipRect.right = splitImageX;
                            postInvalidate();
                        });
                        contactAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                contactAnimating = false;
                            }
                        });
                        contactAnimator.start();
                    } else {
                        contactAnimating = false;
                    }
                }
            });
            animator.setDuration(1800L);
            animator.start();
        } else {
            pendingAnimation = true;
        }
    }

    /**
     * 绘制双图对比
     */
    private void drawCompare(Canvas canvas) {
        if (BitmapChecker.isAvailable(beforeBitmap) && BitmapChecker.isAvailable(afterBitmap)) {
            canvas.save();

            // The image matrix maps bitmap space to view space. The bitmaps below are drawn in
            // bitmap coordinates.
            Matrix matrix = getImageMatrix();
            canvas.concat(matrix);

            // With an identity matrix, view and bitmap pixels match, so the clip rects set by
            // scrolling or animation are used as they are.
            if (!matrix.isIdentity()) {
                if (splitX >= getCurrentImageBounds().left && splitX <= getCurrentImageBounds().right) {
                    matrix.invert(inverseMatrix);
                    inverseMatrix.mapPoints(mappedSplitPoint, splitPoint);
                    beforeClipRect.left = (int) mappedSplitPoint[0];
                    afterClipRect.right = (int) mappedSplitPoint[0];
                } else if (splitX < getCurrentImageBounds().left) {
                    beforeClipRect.left = 0;
                    afterClipRect.right = 0;
                } else {
                    beforeClipRect.left = beforeBitmap.getWidth();
                    afterClipRect.right = beforeBitmap.getWidth();
                }

            }

            canvas.drawColor(ResourceUtils.getColor(R.color.color_f2f6f9));
            canvas.drawBitmap(afterBitmap, afterClipRect, afterClipRect, null);
            // The two rects meet at the split column, so each bitmap fills only its own side over
            // the background color.
            canvas.drawBitmap(beforeBitmap, beforeClipRect, beforeClipRect, null);

            // Restored here so the handle and labels below are drawn in plain view coordinates.
            canvas.restore();
        }

        if (BitmapChecker.isAvailable(indicatorBitmap)) {
            // The handle is centered on the split line and vertically in the view. The two lines
            // run from the view's top and bottom edges to the handle.
            canvas.drawBitmap(indicatorBitmap, splitX - indicatorBitmap.getWidth() / 2f, (getHeight() - indicatorBitmap.getHeight()) / 2f, null);
            canvas.drawLine(splitX, 0, splitX, (getHeight() - indicatorBitmap.getHeight()) / 2f, linePaint);
            canvas.drawLine(splitX, getHeight(), splitX, (getHeight() + indicatorBitmap.getHeight()) / 2f, linePaint);
            // The hit area is a square whose side is the indicator width, centered on the handle.
            handleBounds.set(splitX - indicatorBitmap.getWidth() / 2f,
                    (getHeight() - indicatorBitmap.getWidth()) / 2f,
                    splitX + indicatorBitmap.getWidth() / 2f,
                    (getHeight() + indicatorBitmap.getWidth()) / 2f);
        }

        // Labels are hidden while either animation runs.
        if (!TextUtils.isEmpty(beforeText) && !TextUtils.isEmpty(afterText) && !contactAnimating) {
            // An offscreen layer lets the CLEAR draw below erase only label pixels, not the images
            // already on the canvas.
            int layerId = canvas.saveLayer(0, 0, getWidth(), getHeight(), linePaint, Canvas.ALL_SAVE_FLAG);
            //绘制底图
            textPaint.clearShadowLayer();
            textPaint.setColor(ResourceUtils.getColor(R.color.color_7f000000));
            canvas.drawRoundRect(afterLabelRect, afterLabelRect.height() / 2f, afterLabelRect.height() / 2f, textPaint);

            textPaint.setColor(ResourceUtils.getColor(R.color.color_7f000000));
            canvas.drawRoundRect(beforeLabelRect, beforeLabelRect.height() / 2f, beforeLabelRect.height() / 2f, textPaint);

            //绘制文字
            textPaint.setColor(0xffffffff);
            //绘制文字阴影
            textPaint.setShadowLayer(3, 0, 0, 0xff000000);
            textPaint.setTextSize(DensityUtil.dp2px(14));

            // Baseline that centers the glyphs vertically. For example, a box from 1824 to 1884
            // with ascent -39 and descent 10 gives 1854 + 14.5, which becomes 1868.
            int afterTextY = (int) ((afterLabelRect.bottom + afterLabelRect.top) / 2f - (textPaint.descent() + textPaint.ascent()) / 2);
            int beforeTextY = (int) ((beforeLabelRect.bottom + beforeLabelRect.top) / 2f - (textPaint.descent() + textPaint.ascent()) / 2);

            canvas.drawText(afterText, labelMargin + labelPadding, afterTextY, textPaint);
            canvas.drawText(beforeText, getWidth() - beforeLabelRect.width() - labelMargin + labelPadding, beforeTextY, textPaint);

            //处理绘制过的遮罩
            if (splitX <= afterLabelRect.left) {
                clipRect.set(afterLabelRect);
            } else if (splitX <= afterLabelRect.right) {
                clipRect.set(splitX, afterLabelRect.top, afterLabelRect.right, afterLabelRect.bottom);
            } else if (splitX >= beforeLabelRect.left && splitX < beforeLabelRect.right) {
                clipRect.set(beforeLabelRect.left, beforeLabelRect.top, splitX, beforeLabelRect.bottom);
            } else if (splitX >= beforeLabelRect.right) {
                clipRect.set(beforeLabelRect);
            } else {
                clipRect.setEmpty();
            }
            textPaint.setXfermode(clearXfermode);
            canvas.drawRect(clipRect, textPaint);
            textPaint.setXfermode(null);

            // Composites the layer, with its cleared parts, back onto the canvas.
            canvas.restoreToCount(layerId);
        }


    }

    public void setBitmaps(final Bitmap beforeBitmap, final Bitmap afterBitmap) {
        // Only stored here. Preparation runs through the posted call, which sets ready back to
        // false first.
        this.beforeBitmap = beforeBitmap;
        this.afterBitmap = afterBitmap;
        post(this::animateZoomInToMax);
    }


    /**
     * 绘制动画蒙版
     */
    private void drawAnimation(Canvas canvas) {
        // Draw order is background, after image left of the split, before image right of it, then
        // the mask trailing the split.
        if (BitmapChecker.isAvailable(beforeBitmap) && BitmapChecker.isAvailable(afterBitmap)) {
            Matrix matrix = getImageMatrix();
            canvas.concat(matrix);

            //绘制背景颜色
            canvas.drawColor(ResourceUtils.getColor(R.color.color_f2f6f9));
            //绘制遮罩图层，（竖立的线条）
            canvas.drawBitmap(afterBitmap, afterClipRect, afterClipRect, null);
            canvas.drawBitmap(beforeBitmap, beforeClipRect, beforeClipRect, null);
            canvas.drawBitmap(maskBitmap, maskSrcRect, maskDstRect, null);
        }
    }


    /**
     * 获取文字自身的位置信息
     *
     * @param text 文字
     * @return 返回文字的位置信息 Rect
     */
    private Rect measureText(String text) {
        // Null or empty text yields null instead of bounds.
        if (!TextUtils.isEmpty(text)) {
            Rect bounds = new Rect();
            // Uses the same 14dp size that drawCompare uses for drawing, so the label boxes fit
            // the drawn text.
            textPaint.setTextSize(DensityUtil.dp2px(14));
            textPaint.getTextBounds(text, 0, text.length(), bounds);
            return bounds;
        }
        return null;
    }

    /**
     * 分割线手柄被按下的监听器
     */
    public interface OnTouchHotListener {
        /**
         * Called on the finger down that lands inside the handle, before the superclass handles
         * the event.
         */
        void onHandleTouched();
    }
}
