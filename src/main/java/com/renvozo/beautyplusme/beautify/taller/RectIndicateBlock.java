/*
 * A coloured block that fills its layout area and draws a centred label, sized and placed by
 * margins through setLayoutBounds. init loads the text size, paint, colours and minimum height
 * from resources; onLayout centres the text horizontally, shrinking the font when it would start
 * closer than 2 pixels to the left edge, and places the baseline; onDraw paints the background and
 * shows the text only on blocks taller than the minimum. Text and colour changes are stored
 * without redraw or relayout, so new text is recentred only at the next layout.
 */
package com.renvozo.beautyplusme.beautify.taller;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.beautyplusme.R;

/**
 * 描述拖拽布局矩形区域显示块
 *
 */

public class RectIndicateBlock extends View {
    private static final String TAG = "RectIndicateBlock";

    private String indicateText = "";
    private Paint paint;
    private int blockHeight;
    private int textX;
    private float textSize;
    private int textY;
    private Paint.FontMetrics fontMetrics;
    private int minShowTextHeight;
    private boolean initialized = false;
    private int backgroundColor=Color.WHITE;

    public RectIndicateBlock(Context context) {
        super(context);
        init();
    }

    public RectIndicateBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 调整文本大小使文字在屏幕内显示
     * 当减至5号字还是超出屏幕，则不再处理，同时会丢失一部分指标文字
     *
     * @param screenWidth 可用宽度
     * @param textSize    起始文字大小
     */
    private void adjustTextSize(int screenWidth, float textSize) {
        // Each pass sets the paint to the current size and then lowers it by one, so the first
        // pass restores the starting size; it stops once the text starts at least 2 pixels in or
        // the size drops below 5. With width 100, text 120 wide starts at -10 and shrinks until it
        // is at most 96 wide.
        int textX = (screenWidth - getTextLen()) / 2;
        while (textX < 2) {
            if (textSize < 5) {
                break;
            }
            paint.setTextSize(textSize);
            textX = (screenWidth - getTextLen()) / 2;
            textSize--;
        }
    }

    /**
     * 获取当前文本长度
     */
    private int getTextLen() {
        if (!initialized) {
            init();
        }
        return (int) paint.measureText(indicateText);
    }

    public void init() {
        Context context = getContext();
        Resources resources = context.getResources();
        textSize = resources.getDimensionPixelSize(R.dimen.indicate_text_size);
        // The paint and its font metrics are created once; later init calls only reload the size
        // value, colours and minimum height.
        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextSize(textSize);
        }
        if (fontMetrics == null) {
            fontMetrics = paint.getFontMetrics();
        }
        backgroundColor = resources.getColor(R.color.indicate_block_bg);
        minShowTextHeight = resources.getDimensionPixelSize(R.dimen.indicate_show_text_min_height);
        initialized = true;
    }

    /**
     * View必须在布局文件中定义，这里只做位置显示的控制处理
     *
     * @param offsetLeft 布局左边边界
     * @param offsetTop  布局上边边界
     * @param width      宽度，负值按0处理
     * @param height     高度，负值按0处理
     */
    public void setLayoutBounds(int offsetLeft, int offsetTop, int width, int height) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        layoutParams.topMargin = offsetTop;//支持负值
        layoutParams.leftMargin = offsetLeft;//支持负值
        // Negative sizes, including the MATCH_PARENT and WRAP_CONTENT constants, become 0.
        layoutParams.width = width >= 0 ? width : 0;
        layoutParams.height = height >= 0 ? height : 0;
        setLayoutParams(layoutParams);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(backgroundColor);
        if (blockHeight > minShowTextHeight) {
            canvas.drawText(indicateText, textX, textY, paint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int screenWidth = getWidth();
        blockHeight = getHeight();
        if (screenWidth <= 0 || blockHeight <= 0) {
            return;
        }
        textX = (screenWidth - getTextLen()) / 2;
        if (textX < 2) {
            adjustTextSize(screenWidth, textSize);
            textX = (screenWidth - getTextLen()) / 2;
        }
        float ascent = Math.abs(paint.getFontMetrics().ascent);
        // The baseline sits at half of height plus ascent, which puts the glyphs roughly in the
        // middle: a 60-pixel block with ascent 28 gives 44.
        textY = (int) ((blockHeight + ascent) / 2);
    }

    /**
     * 设置背景色
     *
     * @param bgColor 背景色
     */
    @Override
    public void setBackgroundColor(int bgColor) {
        // Only stores the colour for onDraw; the View background is not changed and no redraw is
        // requested.
        backgroundColor = bgColor;
    }

    /**
     * 设置指标内容
     *
     * @param indicateText 指标文字
     */
    public void setIndicateText(String indicateText) {
        this.indicateText = indicateText;
    }
}
