/*
 * Draws a before/after comparison of two local images, split by a vertical slider the user can
 * drag. setImagePaths posts loadBitmaps, which decodes both files in a TaskExecutor task and
 * scales them to the view size. It then sets labels and paints and either starts the intro slide
 * or centres the slider, marking the view ready. sliderX drives two rects: beforeRect covers 0 to
 * sliderX and afterRect sliderX to width, each drawing its own bitmap region in place. onDraw also
 * refreshes handleRect, which the gesture listener uses to decide whether a touch grabs the
 * slider; grabbing cancels the intro slide for good.
 */
package com.elrovio.aieditor;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elrovio.beautymain.widget.gesturewidget.GestureHelper;
import com.elrovio.camera.widget.CornerOutlineProvider;
import com.elrovio.util.ResourceUtils;
import com.elrovio.util.TaskExecutor;
import com.elrovio.util.ThreadUtils;
import com.elrovio.util.task.NamedTask;
import com.renvozo.beautyplusme.R;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.bitmap.BitmapChecker;
import com.renvozo.library.util.display.DensityUtil;

/**
 *
 * AI编辑前后效果对比控件
 * 读取本地的两张图片作为对比图片
 */

public class AiEditorEffectView extends View {

    /**
     * afterPath is shown on the right of the slider, beforePath on the left.
     */
    private         String      afterPath,  beforePath; // 前后图片的路径
    private         float       sliderX = 0; // 记录当前view上滑块的位置
    private         Bitmap      afterBitmap,  beforeBitmap; // 修复前后的图片
    private         Paint       linePaint, textPaint;
    private Bitmap      indicatorBitmap; // 滑块图标
    /**
     * Each rect serves as both source and destination, since both bitmaps are scaled to the view
     * size; dragging, the intro slide and loading move afterRect.left and beforeRect.right
     * together with sliderX.
     */
    private         Rect        afterRect      = new Rect(), beforeRect = new Rect();
    private         int         leftLabelWidth, rightLabelWidth; // 标签的宽度
    private         String      leftLabel, rightLabel; // 左右标签
    /**
     * ready is set only after both bitmaps decode and scale, and gates all drawing;
     * animationEnabled only ever goes from true to false.
     */
    private volatile boolean     ready, autoPlay, animationEnabled = true, dragging; // 前后图片是否加载完成，自动滑动，是否有动画，是否按住滑块
    private         ValueAnimator sliderAnimator;
    /**
     * Rebuilt on each draw around the indicator bitmap and empty until the first such draw, so no
     * drag can start before then.
     */
    private RectF handleRect   = new RectF(); // 滑块的触摸区域
    private         OnTouchHotListener     touchHotListener; // 热区监听
    private GestureHelper gestureDetector = new GestureHelper(getContext(), new GestureHelper.GestureListener() {
        // 处理主手指滑动
        @Override
        public boolean onMajorScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (dragging) {
                // Subtracting distanceX moves the slider, clamped to the view: width 1080, sliderX
                // 1070 and distanceX -30 give 1100, clamped to 1080.
                sliderX = sliderX - distanceX;
                if (sliderX < 0) {
                    sliderX = 0;
                } else if (sliderX > getWidth()) {
                    sliderX = getWidth();
                }
                afterRect.left = (int) sliderX;
                beforeRect.right = (int) sliderX;
                postInvalidate();
            }
            return true;
        }
        // 主手触屏
        @Override
        public boolean onMajorFingerDown(MotionEvent e) {
            // Only a touch that starts inside the indicator drags; it reports the hot-zone touch
            // and stops the intro slide so the two do not both move sliderX.
            dragging = handleRect.contains(e.getX(),e.getY());
            if(dragging) {
                if (touchHotListener != null) {
                    touchHotListener.onFingerDown();
                }
                stopAnimation();
            }
            return true;
        }
    });

    public AiEditorEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (ready) {
            if (BitmapChecker.isAvailable(afterBitmap) && BitmapChecker.isAvailable(beforeBitmap)
                    && leftLabel != null && rightLabel != null ) {
                // Draw order depends on the slider's half: the image drawn last covers the other
                // label where its rect overlaps it. With the slider near the left edge the after
                // image hides the left label, and near the right edge the before image hides the
                // right label.
                if (sliderX < getWidth() / 2f) {
                    canvas.drawBitmap(beforeBitmap, beforeRect, beforeRect, null);
                    // Labels sit 15 dp in from their edges with a baseline 24 dp from the top; the
                    // right one is shifted left by its measured width.
                    canvas.drawText(leftLabel, DensityUtil.dpToPx(15),
                            DensityUtil.dpToPx(24), textPaint);
                    canvas.drawBitmap(afterBitmap, afterRect, afterRect, null);

                    canvas.drawText(rightLabel, getWidth() - rightLabelWidth - DensityUtil.dpToPx(15),
                            DensityUtil.dpToPx(24), textPaint);
                } else {
                    canvas.drawBitmap(afterBitmap, afterRect, afterRect, null);
                    canvas.drawText(rightLabel, getWidth() - rightLabelWidth - DensityUtil.dpToPx(15),
                            DensityUtil.dpToPx(24), textPaint);

                    canvas.drawBitmap(beforeBitmap, beforeRect, beforeRect, null);
                    canvas.drawText(leftLabel, DensityUtil.dpToPx(15),
                            DensityUtil.dpToPx(24), textPaint);
                }
                int save = canvas.saveLayer(sliderX, 0, sliderX, beforeBitmap.getHeight(), null, Canvas.ALL_SAVE_FLAG);
                canvas.translate(sliderX, 0);
                canvas.restoreToCount(save);
            }

            if (BitmapChecker.isAvailable(indicatorBitmap)) {
                // The indicator is centred on sliderX and vertically centred, with lines from the
                // top and bottom edges running to it.
                canvas.drawBitmap(indicatorBitmap,
                        sliderX - indicatorBitmap.getWidth() / 2.0f,
                        (getHeight() - indicatorBitmap.getHeight()) / 2.0f, null);
                canvas.drawLine(sliderX, 0, sliderX, (getHeight() - indicatorBitmap.getHeight()) / 2.0f,
                        linePaint);
                canvas.drawLine(sliderX, getHeight(), sliderX, (getHeight() + indicatorBitmap.getHeight()) / 2.0f,
                        linePaint);
                handleRect.set(sliderX - indicatorBitmap.getWidth()/2.0f,
                        (getHeight() - indicatorBitmap.getHeight()) / 2.0f,
                        sliderX + indicatorBitmap.getWidth()/2.0f,
                        (getHeight() + indicatorBitmap.getHeight()) / 2.0f);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Must be set before loading ends, because loadBitmaps reads it once to choose between the
     * intro slide and a centred slider.
     */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setOnTouchHotListener(OnTouchHotListener touchHotListener) {
        this.touchHotListener = touchHotListener;
    }

    public void setPosition(float posX) {
        // posX is a fraction of the width, e.g. 0.25 on an 800 px view gives 200.
        sliderX = getWidth() * posX; // 线的 x偏移。
        postInvalidate();
    }

    public void setRadius(int radius) {
        // Posted to the UI thread; outline clipping needs API 21.
        post(()->{
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                setClipToOutline(true);
                setOutlineProvider(new CornerOutlineProvider(radius));
            }
        });
    }

    /**
     * 测量左右标签的宽度
     */
    private void measureLabels() {
        // If either label is empty, both widths keep their previous values, which start at 0.
        if (!TextUtils.isEmpty(rightLabel) && !TextUtils.isEmpty(leftLabel)) {
            Rect rect = new Rect();
            textPaint.getTextBounds(rightLabel, 0, rightLabel.length(), rect);
            rightLabelWidth = rect.width();
            rect = new Rect();
            textPaint.getTextBounds(leftLabel, 0, leftLabel.length(), rect);
            leftLabelWidth = rect.width();
        }
    }

    /**
     * 自动滑动效果
     */
    private void startIntroAnimation() {
        // 延迟300ms后开始自动播放
        ThreadUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!animationEnabled) {
                    return;
                }
                // Keyframes 0, 1 and 0.5 over 1800 ms: on a 1000 px view the slider sweeps from 0
                // to 1000 and back to 500, showing all after, then all before, then half of each.
                sliderAnimator = ValueAnimator.ofFloat(0, 1, 0.5f);
                sliderAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        sliderX = getWidth() * value;
                        afterRect.left = (int) sliderX;
                        beforeRect.right = (int) sliderX;
                        postInvalidate();

                    }
                });
                sliderAnimator.setDuration(1800);
                sliderAnimator.start();
            }
        }, 300);
    }

    /**
     *  初始化画笔
     */
    private void initPaints() {

        linePaint = new Paint();
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2);

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(DensityUtil.dpToPx(14));
        textPaint.setShadowLayer(4, 0, 2, Color.parseColor("#6F000000"));

        measureLabels();
        // Called after scaling, so these are the view's width and height; the start state is the
        // whole after image and an empty before rect, i.e. the slider at 0.
        int width = afterBitmap.getWidth();
        int height = afterBitmap.getHeight();
        afterRect.set(0, 0, width, height);
        beforeRect.set(0, 0, 0, height);

    }

    /**
     * 加载图片
     */
    private void loadBitmaps() {
        // Decoding runs off the UI thread, hence postInvalidate; if either file fails to decode or
        // the view has no size yet, nothing is set, ready stays false and the view stays blank.
        TaskExecutor.execute(new NamedTask("AI_EDITOR_DECODE") {
            @Override
            public void runTask() {
                afterBitmap = BitmapFactory.decodeFile(afterPath);
                beforeBitmap = BitmapFactory.decodeFile(beforePath);
                if (BitmapChecker.isAvailable(afterBitmap) && BitmapChecker.isAvailable(beforeBitmap) && getWidth() > 0 && getHeight() > 0) {
                    afterBitmap = Bitmap.createScaledBitmap(afterBitmap, getWidth(), getHeight(), false);
                    beforeBitmap = Bitmap.createScaledBitmap(beforeBitmap, getWidth(), getHeight(), false);
                    indicatorBitmap = BitmapFactory.decodeResource(BaseApplication.getApplication().getResources(), R.drawable.ai_editor_view_indicator);
                    // The right label gets the after string and the left the before string,
                    // matching the parameter order of setLabels.
                    setLabels(ResourceUtils.getString(R.string.ai_editor_after), ResourceUtils.getString(R.string.ai_editor_before));
                    initPaints();
                    if (autoPlay) {
                        startIntroAnimation();
                    } else {
                        sliderX = getWidth() * 0.5F;
                        afterRect.left = (int) sliderX;
                        beforeRect.right = (int) sliderX;
                    }
                    ready = true;
                    postInvalidate();
                }
            }
        });

    }

    /**
     * 设置标签
     * @param rightLabel 右侧标签
     * @param leftLabel 左侧标签
     */
    public void setLabels(String rightLabel, String leftLabel) {
        this.rightLabel = rightLabel;
        this.leftLabel = leftLabel;
    }

    /**
     * 设置对比的两张图片路径并加载
     * @param afterPath 右侧显示的图片路径
     * @param beforePath 左侧显示的图片路径
     */
    public void setImagePaths(String afterPath, String beforePath) {
        this.afterPath = afterPath;
        this.beforePath = beforePath;
        // Loading is posted rather than run at once, and loadBitmaps does nothing while the view
        // still has zero width or height.
        post(()->loadBitmaps());
    }

    public void stopAnimation() {
        // Permanent: animationEnabled is never set true again, so a later load with auto-play will
        // not slide either.
        animationEnabled = false;
        if (sliderAnimator != null) {
            sliderAnimator.cancel();
            sliderAnimator = null;
        }
    }

    /**
     * The activity implements this to log a statistics event when a drag of the slider begins.
     */
    public interface OnTouchHotListener {
        void onFingerDown();
    }
}
