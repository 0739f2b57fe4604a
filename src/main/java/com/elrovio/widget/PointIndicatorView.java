package com.elrovio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.renvozo.library.util.display.DensityUtil;

/**
 * A row of dots for a pager: count dots, the selected one in the select colour.
 */
public class PointIndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int selectIndex;
    private int pointRadius = DensityUtil.dpToPx(3);
    private int pointMargin = DensityUtil.dpToPx(6);
    private int normalColor = 0x66FFFFFF;
    private int selectColor = 0xFFFFFFFF;

    public PointIndicatorView(Context context) {
        this(context, null);
    }

    public PointIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCount(int count) {
        this.count = Math.max(0, count);
        requestLayout();
        invalidate();
    }

    public int getCount() {
        return count;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        invalidate();
    }

    public void setPointRadius(int pointRadius) {
        this.pointRadius = pointRadius;
        requestLayout();
    }

    public void setPointMargin(int pointMargin) {
        this.pointMargin = pointMargin;
        requestLayout();
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        invalidate();
    }

    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = count * pointRadius * 2 + Math.max(0, count - 1) * pointMargin + getPaddingLeft() + getPaddingRight();
        int height = pointRadius * 2 + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = count * pointRadius * 2 + Math.max(0, count - 1) * pointMargin;
        float x = (getWidth() - total) / 2f + pointRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selectIndex ? selectColor : normalColor);
            canvas.drawCircle(x, y, pointRadius, paint);
            x += pointRadius * 2 + pointMargin;
        }
    }
}
