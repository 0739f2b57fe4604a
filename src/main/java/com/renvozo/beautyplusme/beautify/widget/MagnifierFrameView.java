/*
 * An overlay that draws a white border around its bounds and a translucent circle with a white
 * ring. showAt places the circle at the view centre plus an offset, clamped to the bounds, and
 * hide stops all drawing. setPenSize sets the radius in dp.
 */
package com.renvozo.beautyplusme.beautify.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.renvozo.beautyplusme.R;
import com.renvozo.hwbusinesskit.core.utils.DimensionUtils;

public class MagnifierFrameView extends View {

    private Paint ringPaint; // 笔刷圆圈
    private Paint borderPaint;

    private Paint fillPaint; // 填充(半透明)
    private float centerX, centerY; // 当前放大镜中心位置
    private float penRadius; // 放大镜圈的半径
    private boolean showing = false; // 是否显示中心放大镜圈

    public MagnifierFrameView(Context context) {
        super(context);
        init();
    }

    public MagnifierFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MagnifierFrameView(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void hide() {
        showing = false;
        postInvalidate();
    }

    /**
     * 在指定的位置显示中心放大镜圈
     */
    public void showAt(float xoffset, float yoffset) {
        showing = true;
        // The halving is integer division done before the offset is added. A width of 600 with
        // xoffset -400 gives -100, which the checks below clamp to 0.
        centerX = (getWidth() / 2) + xoffset;
        centerY = (getHeight() / 2) + yoffset;
        if (centerX < 0) {
            centerX = 0;
        }
        if (centerX > getWidth()) {
            centerX = getWidth();
        }
        if (centerY < 0) {
            centerY = 0;
        }
        if (centerY > getHeight()) {
            centerY = getHeight();
        }
        postInvalidate();
    }

    /**
     * 初始化paint
     */
    protected void init() {
        // In the layout editor the paints stay null; showing is false there, so onDraw never
        // reaches them.
        if (isInEditMode()) {
            return;
        }
        penRadius = DimensionUtils.dpToPx(10.0F);
        // 初始化边框的paint
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        // Border width follows screen width as 2 * width * 4 / 750, so a 1080-pixel screen gives
        // about 11.5 pixels.
        float f = DimensionUtils.getScreenWidth() * (4.0f / 750);
        borderPaint.setStrokeWidth(2 * f);

        // 初始化中心放大镜圈的paint
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * DimensionUtils.getDensity());

        // 初始化中心放大镜圈的背景
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(getResources().getColor(R.color.color_ffffff_20));
        fillPaint.setAntiAlias(true);
    }

    /**
     * Draws the border first, then the filled circle, then the ring over it at the same centre and
     * radius.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showing) { // 如果当前不显示放大镜圈则不画
            return;
        }
        // 画外边框
        canvas.drawRect(0, 0, getWidth(), getHeight(), borderPaint);
        // 画一个半透明的圈
        canvas.drawCircle(centerX, // 圈心x
                centerY, // 圈心y
                penRadius, // 圈半径
                fillPaint); // 画笔

        // 画线圈
        canvas.drawCircle(centerX, // 圈心x
                centerY, // 圈心y
                penRadius, // 圈半径
                ringPaint); // 画笔
    }

    /**
     * 设置中心放大镜圈的半径
     */
    public void setPenSize(float pensize) {
        // Only stores the radius; the change appears at the next redraw, such as after showAt.
        penRadius = DimensionUtils.dpToPx(pensize);
    }

}
