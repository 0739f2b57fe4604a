/*
 * Draws a slider made of a track, a segment running from an origin value to the current progress,
 * an origin marker and a thumb. It is laid out horizontally when orientation is 0 and vertically
 * otherwise. onSizeChanged fixes the track ends, and each update method maps values onto that
 * track linearly; setters and progress changes recompute the affected bounds and redraw. Touches
 * are mapped from pixels back to progress, pulled to the origin within adsorbRange, clamped, and
 * reported to a ProgressChangeListener, while a tap counter fed by GestureHelper detects double
 * taps on the thumb. Drawing happens in an offscreen layer so that CLEAR-mode rectangles can cut
 * gaps in the track around the thumb and the marker.
 */
package com.elrovio.camera.montage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.elrovio.beautyplus.R;
import com.elrovio.beautymain.widget.gesturewidget.GestureHelper;
import com.renvozo.library.util.display.DensityUtil;

public class CustomSeekbar extends View {

    /**
     * 游标触摸范围的外扩距离。
     */
    private static final int TOUCH_PADDING = DensityUtil.dpToPx(2.0f);

    /**
     * On a normal touch release, a gesture gives onStartTrackingTouch on press, onProgressChanged
     * for each real change, and onStopTrackingTouch on release. setProgress gives only
     * onProgressChanged, with isTouch false.
     */
    public interface ProgressChangeListener {

        /**
         * @param progress 当前进度
         * @param isTouch  用户触摸产生的还是代码设置导致的
         */
        void onProgressChanged(int progress, boolean isTouch);

        void onStartTrackingTouch(int progress);

        void onStopTrackingTouch(int progress, boolean isTouch);
    }

    private ProgressChangeListener listener;

    /**
     * Paint in CLEAR mode: whatever it draws is erased to transparent in the current layer.
     */
    private Paint clearPaint;
    private Drawable progressBarDrawable;
    private Drawable progressDrawable;
    private Drawable originDrawable;
    private Drawable thumbDrawable;
    private Drawable startThumbDrawable;

    /**
     * 清除游标、原值区域时的外扩距离
     */
    private int outlinePadding;
    /**
     * 轨道起始点位置
     */
    private int trackStart;
    /**
     * 轨道终点位置
     */
    private int trackEnd;

    /**
     * 拖动条厚度
     */
    private int barThickness;
    /**
     * 游标横向宽度
     */
    private int thumbSize;
    /**
     * 游标纵向高度
     */
    private int thumbCross;
    /**
     * These three are used only for the circle thumb that is drawn when no thumb drawable is set.
     */
    private int thumbColor;
    private int thumbShadowColor;
    private int thumbShadowRadius;
    /**
     * 0：横向，其他：竖向
     */
    private int orientation;

    /**
     * originSize is always the horizontal extent of the origin marker and originThickness the
     * vertical one, in both orientations. originValue is the progress value where the marker sits
     * and where the progress segment starts.
     */
    private int originSize;
    private int originThickness;
    private int originValue;

    /**
     * Becomes true once a touch moves farther than touchSlop along the slider axis, and is reset
     * on release or cancel.
     */
    private boolean dragging;
    /**
     * minProgress may exceed maxProgress. The linear maps then run backwards, and
     * setProgressInternal clamps within the reversed range.
     */
    private int minProgress;
    private int maxProgress;
    private int progress;
    private int touchSlop;

    /**
     * 按下时的触摸坐标
     */
    private float touchDownPos;
    /**
     * 没有游标图片时绘制圆形游标的画笔
     */
    private Paint thumbFillPaint;


    /**
     * 游标的触摸判定范围
     */
    private Rect touchBounds = new Rect();

    /**
     * Thumb bounds in view pixels, shared by the thumb drawables, the circle thumb and
     * touchBounds.
     */
    private Rect thumbRect = new Rect();
    private Paint outlinePaint;

    public CustomSeekbar(Context context) {
        this(context, null);
    }

    public CustomSeekbar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSeekbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, @Nullable AttributeSet attrs) {

        // Each index below is a position in the CustomSeekbar styleable. The second argument of
        // each getter is the fallback used when the attribute is absent.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomSeekbar);

        thumbDrawable = a.getDrawable(13);
        startThumbDrawable = a.getDrawable(16);
        // The progress and bar drawables have no fallback, but the update methods and onDraw use
        // them unchecked. Both must therefore come from the attributes or from the setters before
        // the view is laid out.
        progressDrawable = a.getDrawable(8);
        progressBarDrawable = a.getDrawable(7);
        originDrawable = a.getDrawable(3);

        thumbCross = a.getDimensionPixelSize(14, 0);
        thumbSize = a.getDimensionPixelSize(19, 0);
        // The fallback of -15 makes each cleared rectangle 15 px smaller than its drawable on
        // every side, while positive values enlarge it.
        outlinePadding = a.getDimensionPixelSize(15, -15);
        minProgress = a.getInt(11, 0);
        maxProgress = a.getInt(9, 100);
        barThickness = a.getDimensionPixelSize(10, 10);
        originSize = a.getDimensionPixelSize(6, 10);
        originThickness = a.getDimensionPixelSize(4, 10);
        originValue = a.getInt(5, 0);
        thumbColor = a.getColor(12, 0);
        thumbShadowColor = a.getColor(17, 0);
        thumbShadowRadius = a.getDimensionPixelSize(18, 0);
        orientation = a.getInt(2, 0);
        adsorbRange = a.getInt(0, 0);
        thumbAlign = a.getInt(1, 0);
        // recycle hands the TypedArray back for reuse, so it must follow the last read.
        a.recycle();

        clearPaint = new Paint();
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // Distance in pixels a finger must travel before a press counts as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureHelper = new GestureHelper(context, new GestureTapListener());

        // Without a thumb drawable, drawThumb draws a circle, so its fill and outline paints are
        // created only in this case.
        if (thumbDrawable == null) {
            thumbFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            thumbFillPaint.setColor(thumbColor);
            // The shadow stays inside thumbRect because drawThumb shrinks the radius by
            // thumbShadowRadius.
            thumbFillPaint.setShadowLayer(thumbShadowRadius, 0, 0, thumbShadowColor);

            outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            outlinePaint.setColor(0x33000000);
            outlinePaint.setStyle(Paint.Style.STROKE);
            outlinePaint.setStrokeWidth(DensityUtil.dpToPx(0.5f));
        }
    }


    public int getProgress() {
        return progress;
    }

    /**
     * 拖动条宽度（像素）
     */
    public int getProgressBarSize() {
        // For example, a horizontal bar 300 px wide with thumbSize 40 gives 260.
        return orientation == 0 ? getWidth() - thumbSize : getHeight() - thumbCross;
    }

    /**
     * 最大刻度值
     */
    public int getProgressEnd() {
        return maxProgress;
    }

    /**
     * 获取刻度的范围
     * x坐标为最小刻度值，y坐标为最大刻度值
     */
    public Point getProgressRange() {
        return new Point(minProgress, maxProgress);
    }

    /**
     * 最小刻度值
     */
    public int getProgressStart() {
        return minProgress;
    }

    /**
     * 游标大小（像素）
     */
    public int getThumbSize() {
        return thumbSize;
    }

    /**
     * 更新拖动条尺寸
     */
    private void updateProgressBarBounds() {

        if (orientation == 0) {
            // The bar is centred across the view and then moved by getTranslate, so it sits in the
            // middle of the padded area.
            progressBarDrawable.setBounds(trackStart, (getHeight() - barThickness) / 2 + getTranslate(), trackEnd, (getHeight() + barThickness) / 2 + getTranslate());
        } else {
            progressBarDrawable.setBounds((getWidth() - barThickness) / 2 + getTranslate(), trackStart, (getWidth() + barThickness) / 2 + getTranslate(), trackEnd);
        }
    }

    /**
     * 设定进度部分（原值到当前进度）的尺寸
     */
    private void updateProgressBounds() {
        // Maps a value to a pixel as trackStart + (trackEnd - trackStart) * (value - min) / (max -
        // min). With a track from 20 to 220 and a range of 0 to 100, origin 50 maps to 120 and
        // progress 80 maps to 180.
        float originPos = (trackEnd - trackStart) * (originValue - minProgress) / (float) (maxProgress - minProgress) + trackStart;
        float progressPos = (trackEnd - trackStart) * (progress - minProgress) / (float) (maxProgress - minProgress) + trackStart;

        if (orientation == 0) {
            // The segment always spans from the smaller position to the larger, so progress below
            // the origin draws the segment on the other side of the marker.
            if (originPos < progressPos) {
                progressDrawable.setBounds((int) originPos, (getHeight() - barThickness) / 2 + getTranslate(), (int) progressPos, (getHeight() + barThickness) / 2 + getTranslate());
            } else {
                progressDrawable.setBounds((int) (progressPos), (getHeight() - barThickness) / 2 + getTranslate(), (int) originPos, (getHeight() + barThickness) / 2 + getTranslate());
            }
        } else {
            if (originPos < progressPos) {
                progressDrawable.setBounds((getWidth() - barThickness) / 2 + getTranslate(), (int) originPos, (getWidth() + barThickness) / 2 + getTranslate(), (int) progressPos);
            } else {
                progressDrawable.setBounds((getWidth() - barThickness) / 2 + getTranslate(), (int) progressPos, (getWidth() + barThickness) / 2 + getTranslate(), (int) originPos);
            }
        }
    }

    /**
     * 更新游标位置
     */
    private void updateThumbBounds() {

        float progressPos = (trackEnd - trackStart) * (progress - minProgress) / (float) (maxProgress - minProgress) + trackStart;

        // With thumbAlign 1, the horizontal track is stretched by half a thumb at each end, so the
        // thumb is pulled back inside when progress sits exactly at an end. For example, with
        // thumbSize 40 and trackStart 0, the minimum maps to 0 and the thumb is centred at 20,
        // spanning 0 to 40.
        if (thumbAlign == 1) {
            if (orientation == 0) {
                if (progressPos == trackStart) {
                    progressPos += ((float) thumbSize) / 2;
                } else if (progressPos == trackEnd) {
                    progressPos -= ((float) thumbSize) / 2;
                }
            }
        }
        if (orientation == 0) {
            // thumbSize is always the horizontal extent of the thumb and thumbCross the vertical
            // one, whatever the orientation.
            thumbRect.set(((int) progressPos) - thumbSize / 2, (getHeight() - thumbCross) / 2 + getTranslate(), ((int) progressPos) + thumbSize / 2, (getHeight() + thumbCross) / 2 + getTranslate());
        } else {
            thumbRect.set((getWidth() - thumbSize) / 2 + getTranslate(), ((int) progressPos) - thumbCross / 2, (getWidth() + thumbSize) / 2 + getTranslate(), ((int) progressPos) + thumbCross / 2);
        }

        if (thumbDrawable != null) {
            thumbDrawable.setBounds(thumbRect);
        }
        if (startThumbDrawable != null) {
            startThumbDrawable.setBounds(thumbRect);
        }
        // The touch area is the thumb grown by TOUCH_PADDING on each side.
        touchBounds.set(thumbRect);
        touchBounds.inset(-TOUCH_PADDING, -TOUCH_PADDING);
    }

    /**
     * 更新原值小圆位置
     */
    private void updateOriginBounds() {
        Drawable originDrawable = this.originDrawable;
        if (originDrawable == null) {
            return;
        }
        if (orientation == 0) {
            int originPos = (int) ((trackEnd - trackStart) * (originValue - minProgress) / (float) (maxProgress - minProgress) + trackStart);
            originDrawable.setBounds(originPos - originSize / 2, (getHeight() - originThickness) / 2 + getTranslate(), originPos + originSize / 2, (getHeight() + originThickness) / 2 + getTranslate());
        } else {
            float originPos = (trackEnd - trackStart) * (originValue - minProgress) / (float) (maxProgress - minProgress) + trackStart;
            originDrawable.setBounds((getWidth() - originSize) / 2 + getTranslate(), ((int) originPos) - originThickness / 2, (getWidth() + originSize) / 2 + getTranslate(), ((int) originPos) + originThickness / 2);
        }
    }

    private int getTranslate() {
        // Half the padding imbalance on the cross axis. For example, paddingTop 20 and
        // paddingBottom 10 give +5, which moves the drawn parts to the centre of the content area.
        return orientation == 0 ? (getPaddingTop() - getPaddingBottom()) / 2 : (getPaddingLeft() - getPaddingRight()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The offscreen layer lets CLEAR-mode drawing erase only the pixels drawn here, such as
        // the track under the thumb, before the layer is composited.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        // Order matters. The track and segment are drawn first, then the origin marker and the
        // thumb each clear their own area before drawing, so the thumb also cuts into the marker
        // where they overlap.
        progressBarDrawable.draw(canvas);
        progressDrawable.draw(canvas);
        drawOrigin(canvas);
        drawThumb(canvas);
        canvas.restoreToCount(layer);
    }

    /**
     * 绘制游标
     */
    private void drawThumb(Canvas canvas) {
        if (thumbDrawable != null) {
            canvas.drawRect(thumbRect.left - outlinePadding, thumbRect.top - outlinePadding,
                    thumbRect.right + outlinePadding, thumbRect.bottom + outlinePadding,
                    clearPaint);
            // This tests against the literal 0, not minProgress.
            if (progress == 0 && startThumbDrawable != null) {
                //进度为 0 时使用起始游标
                startThumbDrawable.draw(canvas);
            } else {
                thumbDrawable.draw(canvas);
            }

        } else {
            // The circle's radius is half the thumb width minus the shadow radius, which leaves
            // room for the shadow. No gap is cleared in this branch.
            canvas.drawCircle(thumbRect.centerX(),
                    thumbRect.centerY(),
                    thumbRect.width() / 2f - thumbShadowRadius,
                    thumbFillPaint);

            canvas.drawCircle(thumbRect.centerX(),
                    thumbRect.centerY(),
                    thumbRect.width() / 2f - thumbShadowRadius,
                    outlinePaint);
        }
    }

    //绘制原值小圆
    private void drawOrigin(Canvas canvas) {
        if (originDrawable != null) {
            Rect bounds = originDrawable.getBounds();
            canvas.drawRect(bounds.left - outlinePadding, bounds.top - outlinePadding,
                    bounds.right + outlinePadding, bounds.bottom + outlinePadding,
                    clearPaint);
            originDrawable.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (orientation == 0) {
            // The track is inset by half the larger of the thumb and the origin marker, so both
            // fit at the ends. For example, width 300, thumbSize 40, originSize 10 and no padding
            // give a track from 20 to 280, which thumbAlign 1 widens to 0 to 300.
            trackStart = Math.max(thumbSize / 2, originSize / 2) + getPaddingLeft();
            trackEnd = w - Math.max(thumbSize / 2, originSize / 2) - getPaddingRight();
            if (thumbAlign == 1) {
                //thumb居中
                trackStart -= thumbSize / 2;
                trackEnd += thumbSize / 2;
            }
        } else {
            trackStart = Math.max(thumbCross / 2, originThickness / 2) + getPaddingTop();
            // trackStart already includes paddingTop, and this end is inset by the same amount.
            // For example, height 300, thumbCross 40, originThickness 10 and paddings of 10 give a
            // track from 30 to 260; thumbAlign is not applied vertically.
            trackEnd = h - trackStart - getPaddingBottom();
        }
        // All bounds below read the trackStart and trackEnd set above.
        updateProgressBarBounds();
        updateOriginBounds();
        updateThumbBounds();
        updateProgressBounds();
    }

    /**
     * Set on ACTION_DOWN, after that press has already moved the thumb to the touched value.
     */
    private boolean touchedThumb;
    /**
     * 是否双击在游标上
     */
    private boolean doubleTapped;


    /**
     * Counts taps on the thumb. Two taps within 350 ms of each other set doubleTapped, which
     * ACTION_UP reads and clears.
     */
    class GestureTapListener implements GestureHelper.GestureListener {

        private int tapCount = 0;
        private long lastTapTime;

        @Override
        public boolean onTap(MotionEvent e, MotionEvent e1) {

            long now = System.currentTimeMillis();
            // A gap over 350 ms restarts the count. For example, thumb taps at 0 and 200 ms reach
            // 2 and set doubleTapped, while taps at 0 and 400 ms leave the count at 1.
            if ((now - lastTapTime) > 350) {
                tapCount = 0;
            }
            if (touchedThumb && isTouchOnThumb(e)) {
                tapCount++;
            }
            if (tapCount >= 2) {
                doubleTapped = true;
                tapCount = 0;
            }
            // Updated on every tap, including taps off the thumb, so any tap refreshes the 350 ms
            // window.
            lastTapTime = now;

            return GestureHelper.GestureListener.super.onTap(e, e1);
        }
    }

    private GestureHelper gestureHelper;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Multi-touch input and the disabled state are not handled, and returning false leaves the
        // event to other views.
        if (event.getPointerCount() > 1 || !isEnabled()) {
            return false;
        }

        // The helper sees each event before the switch below, so a flag it sets while handling
        // this event is already visible to the ACTION_UP case.
        gestureHelper.onTouchEvent(event);
        float progressPos;
        if (orientation == 0) {
            // Inverse of the layout map. For example, a track from 20 to 220 with a range of 0 to
            // 100 turns x = 170 into 75.
            progressPos = (event.getX() - trackStart) / (trackEnd - trackStart) * (maxProgress - minProgress) + minProgress;
        } else {
            progressPos = (event.getY() - trackStart) / (trackEnd - trackStart) * (maxProgress - minProgress) + minProgress;
        }
        //在原值进行区间吸附
        if (Math.abs((int) progressPos - originValue) <= adsorbRange) {
            progressPos = originValue;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    // The listener gets the progress from before the press; the jump to the
                    // touched value follows.
                    listener.onStartTrackingTouch(progress);
                }
                setProgressInternal((int) progressPos, true, false);
                touchedThumb = isTouchOnThumb(event);
                touchDownPos = orientation == 0 ? event.getX() : event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement up to touchSlop along the axis is ignored. Once it is passed, dragging
                // stays true until release or cancel.
                if (!dragging) {
                    if (orientation == 0) {
                        dragging = Math.abs(event.getX() - touchDownPos) > touchSlop;
                    } else {
                        dragging = Math.abs(event.getY() - touchDownPos) > touchSlop;
                    }
                    if (!dragging) {
                        break;
                    }
                    // 开始拖动后禁止父布局拦截触摸事件
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                setProgressInternal((int) progressPos, true, false);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel resets the flags without calling onStopTrackingTouch, so a listener can
                // receive a start with no stop.
                dragging = false;
                doubleTapped = false;
                break;
            case MotionEvent.ACTION_UP:
                // A drag, or a release off the thumb, commits the touched value and ends tracking.
                // A double tap, or a release on the thumb without dragging, only reports the stop
                // with the current progress.
                if ((!doubleTapped && (dragging || !isTouchOnThumb(event)))) {
                    setProgressInternal((int) progressPos, true, true);
                } else if (listener != null) {
                    listener.onStopTrackingTouch(progress, true);
                }
                dragging = false;
                doubleTapped = false;
                break;
        }
        // Consuming every event, including ACTION_DOWN, keeps the rest of the gesture coming to
        // this view.
        return true;
    }

    /**
     * 是否触摸在游标内
     */
    private boolean isTouchOnThumb(MotionEvent event) {
        // Compares the pointer's view coordinates against touchBounds from the most recent thumb
        // update.
        return touchBounds.contains((int) event.getX(), (int) event.getY());
    }

    public void setProgressDrawable(Drawable progressDrawable) {
        this.progressDrawable = progressDrawable;
        updateProgressBounds();
        invalidate();
    }

    @UiThread
    public void setProgressBarDrawable(Drawable progressBarDrawable) {
        this.progressBarDrawable = progressBarDrawable;
        updateProgressBarBounds();
        invalidate();
    }

    //设置原值小圆位置
    public void setOriginPosition(int originValue) {
        // Only the origin marker and the segment depend on originValue, so the thumb bounds stay
        // as they are, and postInvalidate schedules the redraw.
        this.originValue = originValue;
        updateOriginBounds();
        updateProgressBounds();
        postInvalidate();
    }

    public void setThumbDrawable(Drawable thumbDrawable) {
        this.thumbDrawable = thumbDrawable;
        updateThumbBounds();
        invalidate();
    }

    public void setOnProgressChangeListener(ProgressChangeListener listener) {
        this.listener = listener;
    }


    /**
     * 通过代码设置进度
     */
    @UiThread
    public void setProgress(int progress) {
        setProgressInternal(progress, false, false);
    }

    @UiThread
    public void setProgressRange(int start, int end) {
        // Progress is not re-clamped to the new range here. The thumb is drawn at its stored value
        // until the next setProgress or touch clamps it.
        minProgress = start;
        maxProgress = end;
        updateOriginBounds();
        updateThumbBounds();
        updateProgressBounds();
        invalidate();
    }

    /**
     * 内部使用的设置进度位置
     *
     * @param progress   进度值
     * @param fromUser   是否是用户触摸进行调整
     * @param touchEnded 触摸是否结束
     */
    private void setProgressInternal(int progress, boolean fromUser, boolean touchEnded) {

        // Clamps into the range whichever way the range runs. With min 100 and max 0, 120 becomes
        // 100 and -5 becomes 0.
        if (minProgress < maxProgress) {
            if (progress < minProgress) {
                progress = minProgress;
            }
            if (progress > maxProgress) {
                progress = maxProgress;
            }
        } else {
            if (progress > minProgress) {
                progress = minProgress;
            }
            if (progress < maxProgress) {
                progress = maxProgress;
            }
        }

        // Listeners get onProgressChanged only on a real change, while the stop callback still
        // fires when a touch ends on an unchanged value.
        if (progress != this.progress) {
            this.progress = progress;
            updateThumbBounds();
            updateProgressBounds();
            invalidate();
            if (listener != null) {
                listener.onProgressChanged(this.progress, fromUser);
                if (touchEnded) {
                    listener.onStopTrackingTouch(this.progress, fromUser);
                }
            }
        } else if (touchEnded && listener != null) {
            listener.onStopTrackingTouch(this.progress, fromUser);
        }
    }

    public boolean shouldDelayPressed() {
        // Walks up the ViewGroup ancestors and returns true if any of them delays its children's
        // pressed state, as scrolling containers do.
        for (ViewParent parent = getParent(); parent instanceof ViewGroup; parent = parent.getParent()) {
            if (((ViewGroup) parent).shouldDelayChildPressedState()) {
                return true;
            }
        }

        return false;

    }

    /**
     * Read on each touch, so a value set through setAdsorbProgress takes effect from the next
     * event.
     */
    private int adsorbRange;
    /**
     * A value of 1 stretches the horizontal track by half a thumb at each end and keeps the thumb
     * inside it at the extremes. Other values leave the track inset.
     */
    private int thumbAlign;

    /**
     * 设置吸附区间
     */
    public void setAdsorbProgress(int adsorbProgress) {
        this.adsorbRange = adsorbProgress;
    }
}
