/*
 * A layout that serves as one edge line of a rectangle, placed inside its parent purely through
 * margins. Callers work in center coordinates: setOffsetLeft and setOffsetTop convert a center to
 * a margin by subtracting half the measured size, and getOffsetLeft and getOffsetTop add it back.
 * The bounding rect, default offsets and type are stored here for callers and not used in this
 * class's own logic. Size changes go to a listener and pressed state goes to every child.
 */
package com.renvozo.beautyplusme.beautify.taller;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 处理矩形边界拖动效果的移动,边界线
 */

public class RectBoundIndicateLine extends RelativeLayout {

    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;


    private static final String TAG = "RectBoundIndicateLine";
    private Rect rect = new Rect(0, 0, 0, 0);
    /**
     * Cached on first use; the setters change this same object and reapply it, so the parent must
     * supply MarginLayoutParams before any offset call.
     */
    private MarginLayoutParams marginLayoutParams;
    private int defaultTopOffset = 0; // 矩形距离顶部
    private int defaultLeftOffset = 0; // 矩形距离左边
    private SizeChangeListener sizeChangeListener;
    private int type = TYPE_1;//类型

    public RectBoundIndicateLine(Context context) {
        super(context);
    }

    public RectBoundIndicateLine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private MarginLayoutParams getMarginLayoutParams() {
        if (marginLayoutParams == null) {
            marginLayoutParams = (MarginLayoutParams) getLayoutParams();
        }
        return marginLayoutParams;
    }

    /**
     * 设置外接矩形边界
     */
    public void setRect(int left, int top, int right, int bottom) {
        rect.set(left, top, right, bottom);
    }

    public int getDefaultLeftOffset() {
        return defaultLeftOffset;
    }

    public int getDefaultTopOffset() {
        return defaultTopOffset;
    }

    /**
     * 偏移量为整体偏移量，即上下左右的点的偏移量，传递过来的是左上角的偏移量，而布局是根据中点设置坐标的
     */
    public int getOffsetLeft() {
        // Margin plus half the measured width gives the center, e.g. leftMargin 80 and width 40
        // give 100.
        return getMarginLayoutParams().leftMargin + getMeasuredWidth() / 2;
    }

    /**
     * 偏移量为整体偏移量，即上下左右的点的偏移量，传递过来的是左上角的偏移量，而布局是根据中点设置坐标的
     */
    public int getOffsetTop() {
        return getMarginLayoutParams().topMargin + getMeasuredHeight() / 2;
    }
    public Rect getRect() {
        return rect;
    }

    public int getType() {
        return type;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangeListener != null) {
            // Notified after the view's own handling, with both the new and the old sizes.
            sizeChangeListener.onLineSizeChanged(this, w, h, oldw, oldh);
        }
    }

    public void setDefaultLeftOffset(int defaultLeftOffset) {
        this.defaultLeftOffset = defaultLeftOffset;
    }

    public void setDefaultTopOffset(int defaultTopOffset) {
        this.defaultTopOffset = defaultTopOffset;
    }

    /**
     * 设置偏移量,矩形的一边仅支持一个方向偏移
     *
     * @param offsetLeft 中点的左偏移量
     */
    public void setOffsetLeft(int offsetLeft) {
        MarginLayoutParams marginLayoutParams = getMarginLayoutParams();
        // Inverse of getOffsetLeft with the same integer halving: center 100 on a 41-wide line
        // gives margin 80, which reads back as 100. Before measuring, half the width is 0, so the
        // margin equals the center.
        marginLayoutParams.leftMargin = offsetLeft - getMeasuredWidth() / 2;//支持负值
        setLayoutParams(marginLayoutParams);
        invalidate();
    }

    /**
     * 设置偏移量,矩形的一边仅支持一个方向偏移
     *
     * @param offsetTop 中点的上偏移量
     */
    public void setOffsetTop(int offsetTop) {
        MarginLayoutParams marginLayoutParams = getMarginLayoutParams();
        marginLayoutParams.topMargin = offsetTop - getMeasuredHeight() / 2;//支持负值
        setLayoutParams(marginLayoutParams);
        invalidate();
    }
    /**
     * 按下状态变化时同步到所有子视图
     */
    @Override
    public void setPressed(boolean pressed) {
        // Children are updated only when the state actually changes; the view's own state follows
        // afterwards.
        if (isPressed() != pressed) {
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = getChildAt(i);
                childAt.setPressed(pressed);
            }
        }
        super.setPressed(pressed);
    }

    public void setSizeChangeListener(SizeChangeListener sizeChangeListener) {
        this.sizeChangeListener = sizeChangeListener;
    }

    public void setType(int type) {
        // Assigns only on change; no redraw or listener call follows.
        if (this.type != type) {
            this.type = type;
        }
    }

    public interface SizeChangeListener {
        void onLineSizeChanged(RectBoundIndicateLine view, int w, int h, int oldw, int oldh);
    }
}
