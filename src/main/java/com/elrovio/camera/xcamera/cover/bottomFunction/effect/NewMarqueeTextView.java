/*
 * A single-line TextView that scrolls its text horizontally with a linear Scroller. startScroll
 * measures the text and sets the pass duration at about 40 dp of text per second. On the first
 * pass it waits scrollFirstDelay before moving. computeScroll detects the end of each pass and
 * counts down repeatRemaining. Later passes start from one view width off the right edge, until
 * the count reaches zero. The finished flag is shared by the start, pause and stop paths and
 * guards each of them.
 */
package com.elrovio.camera.xcamera.cover.bottomFunction.effect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

import com.elrovio.beautyplus.R;
import com.renvozo.library.util.display.DensityUtil;

/**
 *  跑马灯TextView
 */
@SuppressLint("AppCompatCustomView")
public class NewMarqueeTextView extends TextView {
    /**
     * 无限循环
     */
    public static final int INFINITE_REPEAT = Integer.MAX_VALUE;
    /**
     * 默认滚动速度10s
     */
    private static final int DEFAULT_SPEED = 10000;
    /**
     * 默认滚动start前延迟时间
     */
    private static final int DEFAULT_DELAY = 1000;
    /**
     * 滚动速度 单位毫秒
     */
    private float speed;
    /**
     * 滚动起始位置delay, 单位毫秒, 一般第一次滚动设置delay,
     */
    private int scrollFirstDelay;
    /**
     * 循环次数
     */
    private int scrollMode;
    /**
     * 剩余循环次数
     */
    private int repeatRemaining;
    /**
     * 字串
     */
    private String text;
    /**
     * 是否完成
     */
    private boolean finished = true;
    private Scroller scroller;
    /**
     * 当前x位置
     */
    private int currentX = 0;
    /**
     * 是否第一次执行
     */
    private boolean firstRun = true;
    /**
     * 显示在屏幕的速度
     */
    private float speedUnit = DensityUtil.dpToPx(40.0F);
    /**
     * Pixels subtracted from each pass distance, so a pass ends that much before the full text
     * width.
     */
    public int gap = 0;

    public NewMarqueeTextView(Context context) {
        this(context, (AttributeSet) null);
    }

    private int measureTextWidth() {
        TextPaint paint = this.getPaint();
        String str = this.text != null ? this.text : this.getText().toString();
        return (int) paint.measureText(str);
    }

    public void stopScroll() {
        // Resets the scroll position to 0 with a zero-length scroll. finished is set first, so
        // computeScroll does not start a new pass; the repeat count is left unchanged.
        if (scroller != null) {
            finished = true;
            scroller.startScroll(0, 0, 0, 0, 0);
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (this.scroller == null) {
            return;
        }

        if (this.scroller.isFinished() && !finished) {
            // repeatRemaining is loaded from scrollMode only in restartScroll. With
            // INFINITE_REPEAT the count takes Integer.MAX_VALUE passes to reach zero.
            this.repeatRemaining--;
            if (this.repeatRemaining == 0) {
                finishScroll();
                return;
            }
            this.finished = true;
            // Later passes start one view width to the right. For example, a 200 px view and 400
            // px text give a 600 px distance.
            this.currentX = -getWidth();
            this.firstRun = false;
            startScroll();
        }
    }

    public void startScroll() {
        //是否正在执行
        if (!finished) {
            return;
        }
        //允许水平滚动
        this.setHorizontallyScrolling(true);
        //滚动类
        if (scroller == null) {
            scroller = new Scroller(this.getContext(), new LinearInterpolator());
            this.setScroller(scroller);
        }
        int textWidth = this.measureTextWidth();
        // This replaces the speed read from attributes. For example, 400 px of text with speedUnit
        // at 80 px gives 400 * 1000 / 80 = 5000 ms.
        speed = toDuration(textWidth);
        //滚动到最后的距离
        int distance = textWidth - currentX - gap;
        // The duration scales with distance over text width. The first pass above takes 5000 ms;
        // the 600 px repeat takes 5000 * 600 / 400 = 7500 ms.
        int time = Double.valueOf((speed * distance * 1.0 / textWidth)).intValue();
        if (firstRun) {
            //首次滚动延迟scrollFirstDelay后执行
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    scroller.startScroll(currentX, 0, distance, 0, time);
                    invalidate();
                    finished = false;
                }
            }, scrollFirstDelay);
        } else {
            //执行操作
            scroller.startScroll(currentX, 0, distance, 0, time);
            invalidate();
            finished = false;
        }
    }

    public void restartScroll() {
        // A full reset: the next pass starts at 0, waits the first-run delay again and reloads the
        // repeat count.
        currentX = 0;
        finished = true;
        firstRun = true;
        repeatRemaining = scrollMode;
        startScroll();
    }

    public void finishScroll() {
        if (scroller == null) {
            return;
        }
        // The scroller is not stopped here; the flag only keeps computeScroll from counting or
        // starting further passes.
        finished = true;
    }

    public int getScrollFirstDelay() {
        return scrollFirstDelay;
    }

    public int getScrollMode() {
        return scrollMode;
    }

    public void setScrollFirstDelay(int scrollFirstDelay) {
        this.scrollFirstDelay = scrollFirstDelay;
    }

    public void setScrollMode(int scrollMode) {
        this.scrollMode = scrollMode;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        this.text = text != null ? text.toString() : null;
    }

    public NewMarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void pauseScroll() {
        if (this.scroller == null) {
            return;
        } else if (this.finished) {
            return;
        } else {
            this.finished = true;
            // The current offset is saved so the next startScroll continues from it, scaling the
            // time to the shorter distance.
            this.currentX = scroller.getCurrX();
            scroller.abortAnimation();
        }
    }

    public NewMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.NewMarqueeTextView);
        // The styleable entries are read by index: 1 for speed, 2 for the repeat count and 0 for
        // the first delay.
        speed = arr.getInt(1, DEFAULT_SPEED);
        scrollMode = arr.getInt(2, INFINITE_REPEAT);
        scrollFirstDelay = arr.getInt(0, DEFAULT_DELAY);
        arr.recycle();
        //屏蔽MarqueeTextView重复添加省略号的功能
        this.setSingleLine();
        this.setEllipsize(null);
    }

    /**
     * 将显示的字符宽度转换为时间
     *
     * @param textWidth 字符宽度
     * @return Duration
     */
    private int toDuration(int textWidth) {
        // Integer division happens before the float division, and the result is cut to whole
        // milliseconds. Empty text gives 0.
        return (int) (textWidth * 1000 / speedUnit);
    }

    public boolean isFinished() {
        return finished;
    }
}
