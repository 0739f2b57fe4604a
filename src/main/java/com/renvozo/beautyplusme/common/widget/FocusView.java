/*
 * Draws a camera focus indicator as two concentric circles centred on the last focus rectangle,
 * with the paint's alpha driven by two animators. a starts an endless pulse in the focusing
 * colour; b and the one-argument c switch to the success or failure colour and play a single
 * fade-out, and e fades out in the current colour. c() and d() both report the indicator size in
 * pixels from the 80 dp constant.
 */
package com.renvozo.beautyplusme.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

import com.renvozo.beautyplusme.R;

public class FocusView extends View implements com.renvozo.library.camera.component.a_2.b_2 {

    private static final String TAG = FocusView.class.getSimpleName();
    // 聚焦框尺寸（单位：dp）
    private static final int FOCUS_SIZE = 80;
    // 聚焦框线宽（单位：px）
    private static final int STROKE_WIDTH = 5;
    // 动画时长
    private static final int DURATION = 300;
    // 画笔
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // 淡入淡出动画
    private ValueAnimator focusingAnimator = ValueAnimator.ofInt(0, 255);
    private ValueAnimator fadeOutAnimator = ValueAnimator.ofInt(255, 0);
    // 聚焦框矩形
    private Rect focusRect = new Rect();

    public FocusView(Context context) {
        this(context, null);
        initView();
    }

    public FocusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initView();
    }

    public FocusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 将某个dp值转变成px
     * @param dp dp值
     * @return px值
     */
    private int dpToPx(float dp) {
        // Rounds to the nearest pixel by adding 0.5 before truncating; e.g. density 1.5 turns 80
        // dp into 120.5 and then 120.
        return (int) (getContext().getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    private void initView() {
        // 设置画笔
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(STROKE_WIDTH);
        // 设置正在聚焦动画
        focusingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        focusingAnimator.setRepeatMode(ValueAnimator.REVERSE);
        focusingAnimator.setDuration(DURATION);
        focusingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                paint.setAlpha(value);
                invalidate();
            }

        });
        // 设置淡出动画
        fadeOutAnimator.setDuration(DURATION);
        fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                paint.setAlpha(value);
                invalidate();
            }

        });
    }

    /**
     * 显示正在聚焦框
     * @param focusRect
     *            聚焦区域矩形
     */
    @Override
    public void a(@NonNull Rect focusRect) {
        // 当前矩形区
        this.focusRect.set(focusRect);
        // 设置颜色
        paint.setColor(getResources().getColor(R.color.colorFocusing));
        // 停止淡出动画
        fadeOutAnimator.cancel();
        // 启动淡入淡出动画
        focusingAnimator.start();
    }

    /**
     * 隐藏聚焦框、显示聚焦成功框
     * @param focusRect
     *            聚焦区域矩形
     */
    @Override
    public void b(@NonNull Rect focusRect) {
        // 当前矩形区
        this.focusRect.set(focusRect);
        // 设置颜色
        paint.setColor(getResources().getColor(R.color.colorFocusSuccess));
        // 停止继续动画
        focusingAnimator.cancel();
        // 启动淡入淡出动画
        fadeOutAnimator.start();
    }

    /**
     * 返回聚焦框尺寸（单位：px）
     * @return 聚焦框尺寸
     */
    @Override
    public int c() {
        // Width and height both come from the same 80 dp value, so the indicator is square; e.g.
        // on a density 3.0 screen this returns 240.
        return dpToPx(FOCUS_SIZE);
    }

    /**
     * 返回聚焦框尺寸（单位：px）
     * @return 聚焦框尺寸
     */
    @Override
    public int d() {
        return dpToPx(FOCUS_SIZE);
    }

    /**
     * Fades out without changing colour or rectangle, so whatever colour the last call set is the
     * one that disappears.
     */
    @Override
    public void e() {
        // 停止正在聚焦、淡入淡出动画
        focusingAnimator.cancel();
        // 启动淡出动画
        fadeOutAnimator.start();
    }

    /**
     * 隐藏聚焦框、显示聚焦失败框
     * @param focusRect
     *            聚焦区域矩形
     */
    @Override
    public void c(@NonNull Rect focusRect) {

        // 设置颜色
        paint.setColor(getResources().getColor(R.color.colorFocusFailed));

        // 停止继续动画
        focusingAnimator.cancel();

        // 启动淡入淡出动画
        fadeOutAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An empty rectangle, as at start before any focus call, draws nothing.
        if (!focusRect.isEmpty()) {
            // Radius is half the rectangle width, so the outer circle touches the left and right
            // edges; the inner circle uses a third of that, e.g. a 240px-wide rect gives radii 120
            // and 40 with integer division.
            int radius = focusRect.width() / 2;
            int cx = focusRect.centerX();
            int cy = focusRect.centerY();
            canvas.drawCircle(cx, cy, radius, paint);
            canvas.drawCircle(cx, cy, radius / 3, paint);
        }
    }

}
