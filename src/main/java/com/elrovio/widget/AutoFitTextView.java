/*
 * Text view that shrinks its font so the text fits a line limit within the measured width. Each
 * measure pass with a bounded width calls fitTextSize, which checks for overflow using a copied
 * TextPaint. If the text overflows, it bisects between a lower bound and the current size using
 * StaticLayout line counts and applies the result in pixels. setText restores the size captured at
 * construction and requests a layout, so each new text is fitted again from the full size.
 */
package com.elrovio.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.elrovio.beautyplus.R;

/**
 *
 * 自动调节字体大小的View
 */

public class AutoFitTextView extends AppCompatTextView {

    /**
     * Lower bound of the search in pixels, read from the min-size attribute; when it is non-zero
     * the line limit comes from the max-lines attribute instead of getMaxLines().
     */
    private int minTextSize;
    private int maxLinesAttr = 0;
    private float originalTextSize;

    public AutoFitTextView(Context context) {
        this(context, null);
    }

    public AutoFitTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AutoFitTextView);
            minTextSize = array.getDimensionPixelSize(R.styleable.AutoFitTextView_aftv_01_min_text_size,0);
            maxLinesAttr = array.getInt(R.styleable.AutoFitTextView_aftv_00_max_lines, 0);
            array.recycle();
        }

        originalTextSize = getTextSize();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (originalTextSize == 0) {
            originalTextSize = getTextSize();
        }
        // With an UNSPECIFIED width there is nothing to fit against, so the size is left as it is.
        if (widthMode != MeasureSpec.UNSPECIFIED) {
            if(minTextSize != 0) {
                fitTextSize(getTextSize(), width, maxLinesAttr, 0.1f);
            } else {
                fitTextSize(getTextSize(), width, getMaxLines(), 0.1f);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        if (originalTextSize == 0) {
            originalTextSize = getTextSize();
        }
        // Without this reset the size could only shrink, because fitTextSize uses the current size
        // as its upper bound.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
        requestLayout();
    }

    private void fitTextSize(float textSize, int width, int maxLine, float threshold) {
        //如果设置了 maxLines 会进行自适应,否则不会
        if (maxLine <= 0 || maxLine == Integer.MAX_VALUE) {
            return;
        }
        //等于0无意义
        width = width - getPaddingLeft() - getPaddingRight();
        if (width <= 0) {
            return;
        }
        //获得内容
        CharSequence charSequence = getText();
        //设置 加密内容
        TransformationMethod transformationMethod = getTransformationMethod();
        if (transformationMethod != null) {
            charSequence = transformationMethod.getTransformation(charSequence, this);
        }
        Context context = getContext();
        Resources r = Resources.getSystem();
        float minTextSize = this.minTextSize;

        if (context != null) {
            r = context.getResources();
        }
        //获得是否需要调整字体大小 滴配不同尺寸的 屏幕
        DisplayMetrics displayMetrics = r.getDisplayMetrics();
        // A copy is used because countLines and the search keep changing the paint's text size;
        // the view's own paint changes only at setTextSize.
        TextPaint paint = new TextPaint();
        paint.set(getPaint());
        paint.setTextSize(textSize);

        float fitSize = textSize;
        //计算是否需要自适应
        if ((maxLine == 1 && paint.measureText(charSequence, 0, charSequence.length()) > width)
                || (countLines(charSequence, paint, textSize, width, displayMetrics) > maxLine)) {
            fitSize = binarySearchTextSize(charSequence, paint, width, maxLine, minTextSize, textSize,
                    threshold, displayMetrics);
            //二次计算
            paint.setTextSize(fitSize);
            // If the result still overflows while a minimum is set, the search is repeated from 0
            // using getMaxLines(), or maxLine when getMaxLines() sets no limit.
            if (minTextSize != 0 && countLines(charSequence,paint,fitSize,width,displayMetrics) > maxLine) {
                paint.setTextSize(textSize);
                int retryLines = getMaxLines() > 0 && getMaxLines() != Integer.MAX_VALUE ? getMaxLines() : maxLine;
                fitSize = binarySearchTextSize(charSequence, paint, width, retryLines, 0,
                        textSize, threshold, displayMetrics);
            }
        }
        // Also runs when nothing overflowed, reapplying textSize unchanged.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, fitSize);
    }

    /**
     * 计算文字在指定 宽度的 行数
     */
    private static int countLines(CharSequence charSequence, TextPaint paint, float textSize,
            float width, DisplayMetrics displayMetrics) {
        // With COMPLEX_UNIT_PX, applyDimension returns the value as given, so sizes stay in
        // pixels.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, textSize, displayMetrics));
        StaticLayout staticLayout = new StaticLayout(charSequence, paint, (int) width, Layout.Alignment.ALIGN_NORMAL,
                1.0F, 0.0F, true);
        return staticLayout.getLineCount();
    }

    /**
     * 通过 二分法 计算出合适的字体大小
     */
    private static float binarySearchTextSize(CharSequence charSequence, TextPaint paint, float width,
            int maxLines, float low, float high, float threshold, DisplayMetrics displayMetrics) {
        // Each call halves [low, high]. Too many lines keeps the lower half, while fewer lines, or
        // exactly maxLines, moves up, so low is only raised to sizes that fitted. The search stops
        // once the interval is narrower than threshold and returns low: from 0 to 40 with
        // threshold 0.1 that takes ten calls, since 40 / 2^9 is about 0.08.
        float mid = (low + high) / 2.0F;
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, mid, displayMetrics));
        // For a single line the count is forced to 1, so the width branch below picks the
        // direction.
        int lineCount = maxLines == 1 ? 1 : (new StaticLayout(charSequence, paint, (int) width,
                Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true)).getLineCount();
        if (lineCount > maxLines) {
            if (high - low < threshold) {
                return low;
            } else{
                return binarySearchTextSize(charSequence, paint, width, maxLines, low, mid, threshold,
                        displayMetrics);
            }
        } else if (lineCount < maxLines) {
            if (high - low < threshold) {
                return low;
            }
            return binarySearchTextSize(charSequence, paint, width, maxLines, mid, high, threshold, displayMetrics);
        } else if (maxLines == 1) {
            float maxLineWidth = paint.measureText(charSequence, 0, charSequence.length());
            if (high - low < threshold) {
                return low;
            }
            if (maxLineWidth > width) {
                return binarySearchTextSize(charSequence, paint, width, maxLines, low, mid, threshold,
                        displayMetrics);
            } else if (maxLineWidth < width) {
                return binarySearchTextSize(charSequence, paint, width, maxLines, mid, high, threshold,
                        displayMetrics);
            } else {
                // Reached only when the measured width equals the available width exactly.
                return mid;
            }
        } else if (high - low < threshold) {
            return low;
        } else {
            return binarySearchTextSize(charSequence, paint, width, maxLines, mid, high, threshold,
                    displayMetrics);
        }
    }
}
