/*
 * Draws the current level as bold text above a seek bar's thumb. The constructor reads colour and
 * size from styled attributes, and initView builds the paint and reserves top padding for the
 * text. getNumber maps progress to a level, and onDraw places the label over the progress
 * position; each touch forces a redraw.
 */
package com.elrovio.widget.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.elrovio.beautyplus.R;
import com.renvozo.library.util.display.DensityUtil;

public class NumberSeekBar extends AppCompatSeekBar {

    private Paint paint;
    private int textColor = Color.BLACK;
    private int textSize = DensityUtil.dpToPxInt(25);

    private int textOffset;


    public NumberSeekBar(Context context) {
        this(context, null);
    }

    public NumberSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        /*获取自定义属性*/
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NumberSeekBar, defStyleAttr,0);
        // Only attributes actually supplied are iterated; getIndex maps each slot back to its
        // styleable id, so unset ones keep their field defaults.
        int n = ta.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = ta.getIndex(i);
            /*0: 文字颜色, 1: 文字大小*/
            switch (attr) {
                case R.styleable.NumberSeekBar_nsb_00_text_color:
                    textColor = ta.getColor(i, Color.BLACK);
                    break;
                case R.styleable.NumberSeekBar_nsb_01_text_size:
                    textSize = (int) ta.getDimension(i, DensityUtil.dpToPx(25));
                    break;
            }
        }
        ta.recycle();
        initView();
    }

    /*初始化画笔*/
    private void initView() {
        paint = new Paint();
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        int paddingRight = getPaddingRight();
        // Both side paddings become the larger of the current right padding and half the text
        // size, so a centred label stays inside the view at either end; e.g. textSize 60 and right
        // padding 20 give 30 on each side, and the top padding of 60 holds the label drawn with
        // its baseline at y = textSize.
        int left = paddingRight > textSize / 2 ? paddingRight : textSize / 2;
        int right = paddingRight > textSize / 2 ? paddingRight : textSize / 2;
        setPadding(left, textSize, right, 0);
        textOffset = DensityUtil.dpToPxInt(2);
    }

    public int getNumber() {
        int progress = getProgress();
        // Progress below 20 gives 0; otherwise it is divided by 10 and reduced by one, e.g. 57
        // gives 4, which onDraw shows as 5.
        if (progress >= 20) {
            return (progress / 10) - 1;
        }
        return 0;

    }

    /*核心方法*/
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        /*获取滑动的距离*/
        Rect bounds = getProgressDrawable().getBounds();//拿到进度条
        int offset = getThumb().getIntrinsicWidth();//拿到滑块
        // Pixel position of the progress along the track, e.g. progress 50 of max 100 on a 400 px
        // track gives 200.
        float number = getProgress() * bounds.width() * 1.0f / getMax();
        float len = getPaddingLeft() + bounds.left + number - textOffset;
        paint.setFakeBoldText(true);
        canvas.drawText(String.valueOf(getNumber() + 1), len, textSize, paint);
    }

    /*手动刷新画布*/
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Redraws before the base class handles the touch, so the label follows the progress while
        // dragging.
        invalidate();
        return super.onTouchEvent(event);
    }
}
