/*
 * Draws a translucent circle with a white ring at a given touch point, at the view centre, or not
 * at all. showAt and showCentered each select one mode and clear the other, and hide clears both.
 * onDraw reads the two flags to pick the centre, and setPenSize sets the radius in dp.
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

public class UpShowView extends View {


    private Paint ringPaint; // 笔刷圆圈
    private Paint fillPaint; // 填充(半透明)
    private float touchX, touchY;
    private float penRadius; // 放大镜圈的半径
    /**
     * In onDraw pressed takes precedence over centered, though the public methods never set both.
     */
    private boolean pressed = false; // 是否在指定位置显示圈
    private boolean centered = false; // 是否在中心显示圈
    public UpShowView(Context context) {
        super(context);
        init();
    }

    public UpShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UpShowView(Context context, AttributeSet attrs,
                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    private float getCenterX() {
        // Integer division: a width of 601 gives 300.
        return getWidth() / 2;
    }

    private float getCenterY() {
        return getHeight() / 2;
    }
    public void hide() {
        pressed = false;
        centered = false;
        postInvalidate();
    }

    /**
     * 在指定的位置显示放大镜圈
     */
    public void showAt(float x, float y) {
        pressed = true;
        centered = false;
        // The coordinates are used as given, not clamped to the view.
        touchX = x;
        touchY = y;
        postInvalidate();
    }

    /**
     * 初始化paint
     */
    protected void init() {
        // In the layout editor the paints stay null; both flags are false there, so onDraw returns
        // before using them.
        if (isInEditMode()) {
            return;
        }
        penRadius = DimensionUtils.dpToPx(10.0F);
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

    public void showCentered() {
        pressed = false;
        centered = true;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x;
        float y;
        if (pressed) {
            x = touchX;
            y = touchY;
        } else if (centered) {
            x = getCenterX();
            y = getCenterY();
        } else {
            return;
        }
        canvas.drawCircle(x, // 圈心x
                y, // 圈心y
                penRadius, // 圈半径
                fillPaint); // 画笔

        // 画线圈
        canvas.drawCircle(x, // 圈心x
                y, // 圈心y
                penRadius, // 圈半径
                ringPaint); // 画笔
    }

    /**
     * 设置中心放大镜圈的半径
     */
    public void setPenSize(float pensize) {
        // Does not redraw by itself; setPenSizeAndShow pairs it with showCentered, which does.
        penRadius = DimensionUtils.dpToPx(pensize);
    }
    public void setPenSizeAndShow(float pensize) {
        setPenSize(pensize);
        showCentered();
    }

}
