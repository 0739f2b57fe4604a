/*
 * Shrinks a TextView's font while measuring, until the whole text fits on one line within the size
 * given by the width spec. Each try lowers the size by one dp, and the loop stops at a 16dp floor.
 * The normal TextView measure then runs with the reduced paint size.
 */
package com.renvozo.global.ads.imp;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.renvozo.global.ads.util.DisplayUtil;

/**
 * 根据显示容器大小自动调整文字大小
 */
public class AutoResizeTextView extends TextView {

    /**
     * This floor is in dp, and getMinTextSize turns it into pixels with the screen density.
     */
    private float minTextScale = 16F; // 最小文字大小，单位dp

    private static final String TAG = "AutoResizeTextView";

    /**
     * constructor
     *
     * @param context Context
     */
    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    /**
     * constructor
     *
     * @param context Context
     * @param attrs   AttributeSet
     */
    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * constructor
     *
     * @param context      Context
     * @param attrs        AttributeSet
     * @param defStyleAttr style
     */
    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private float getMinTextSize() {
        // For example, a density of 3 gives a floor of 48 px; it is computed again on each loop
        // check.
        final float minTextSize = DisplayUtil.getDensity(getContext()) * minTextScale;
        Log.d(TAG, "getMinTextSize: minTextSize = " + minTextSize);
        return minTextSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final CharSequence text = getText();
        float targetTextSize = getTextSize();
        Log.d(TAG, "onMeasure: textSize = " + targetTextSize);

        // For example, with density 2, a 40px font, a width size of 200 and text measuring 260,
        // each pass cuts 2px and measures again, until the text fits or the size reaches the 32px
        // floor.
        while (targetTextSize > getMinTextSize()) {
            final TextPaint textPaint = getPaint();
            final float textLength = textPaint.measureText(text, 0, text.length());
            Log.d(TAG, "onMeasure: textLength = " + textLength);
            Log.d(TAG, "onMeasure: textViewWidth = " + MeasureSpec.getSize(widthMeasureSpec));
            if (textLength > MeasureSpec.getSize(widthMeasureSpec)) {
                targetTextSize -= DisplayUtil.getDensity(getContext());
                Log.d(TAG, "onMeasure: targetTextSize = " + targetTextSize);
                // The size is changed on the paint, not through the view's setTextSize, so the
                // smaller size is what the super.onMeasure call below uses.
                textPaint.setTextSize(targetTextSize);
            } else {
                Log.d(TAG, "onMeasure: targetTextSize = " + targetTextSize);
                break;
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
