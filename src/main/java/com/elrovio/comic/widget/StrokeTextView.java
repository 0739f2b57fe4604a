/*
 * Draws text with an outline by keeping a second plain TextView, built from the same attributes,
 * whose paint uses stroke style. onDraw paints that copy first and the normal text over it.
 * onMeasure copies the current text into the copy and measures it with the same specs, and
 * onLayout gives it the same bounds, so the two glyph runs line up. Alpha and layout params are
 * forwarded to it as well. The stroke width comes from the styled attribute, 1 dp by default, and
 * setStroke switches the outline on or off.
 */
package com.elrovio.comic.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.elrovio.beautyplus.R;
import com.renvozo.library.util.display.DensityUtil;

public class StrokeTextView extends AppCompatTextView {
    /**
     * Not added to any parent here; this view alone measures, lays out and draws it, so it follows
     * only what is forwarded to it.
     */
    private TextView outlineView = null;
    private boolean stroke = true;

    private int strokeColor = Color.WHITE;
    private float strokeWidth = DensityUtil.dip2px(1);

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs , 0 );
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Created before initAttrs, which reads its paint. Sharing attrs and defStyle gives it the
        // same text size and typeface as this view.
        outlineView = new TextView(context, attrs, defStyle);
        initAttrs(context, attrs);
    }

    public void initAttrs(Context context, AttributeSet attrs){
        TextPaint tp = outlineView.getPaint();

        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
            // Reads index 0 of the StrokeTextView styleable; if the attribute is absent the width
            // stays 1 dp.
            strokeWidth = a.getDimension(0, DensityUtil.dip2px(1));
            a.recycle();
        }

        tp.setStrokeWidth(strokeWidth);

        tp.setStyle(Paint.Style.STROKE);
        // Default outline color; setStrokeColor and setOutlineTextColor replace it later.
        outlineView.setTextColor(0x4D000000); // 文字轮廓色
        // Gravity is copied only once here, so a later setGravity on this view does not reach the
        // outline copy.
        outlineView.setGravity(getGravity());
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The outline is drawn first so the filled text from super.onDraw covers its inner half.
        if (stroke) {
            outlineView.draw(canvas);
        }
        super.onDraw(canvas);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        outlineView.layout(left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        CharSequence outlineText = outlineView.getText();
        // A text change triggers a new measure pass, so this keeps the outline text in step;
        // postInvalidate requests a redraw with the new outline.
        if (outlineText == null || !outlineText.equals(getText())) {
            outlineView.setText(getText());
            postInvalidate();
        }
        outlineView.measure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        // The null check covers calls made before the constructor has assigned outlineView.
        if ( outlineView != null ) {
            outlineView.setAlpha(alpha);
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        outlineView.setLayoutParams(params);
    }

    public void setOutlineTextColor(int color) {
        if ( outlineView != null ) {
            outlineView.setTextColor(color) ; // 文字轮廓颜色
        }
    }

    public boolean isStroke() {
        return stroke;
    }

    public void setStroke(boolean stroke) {
        this.stroke = stroke;
    }

    /**
     * 设置字体描边的颜色
     * @param strokeColor
     */
    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        if ( outlineView != null ) {
            outlineView.setTextColor(strokeColor); // 文字轮廓颜色
        }
        invalidate();
    }

    /**
     * 设置字体描边的宽度 单位是px
     * @param strokeWidth
     */
    public void setStrokeWidth(float strokeWidth) {
        // Width is in pixels and goes straight to the outline paint; invalidate redraws with it.
        this.strokeWidth = strokeWidth;
        TextPaint tp = outlineView.getPaint();
        tp.setStrokeWidth(this.strokeWidth);
        invalidate();
    }
}
