/*
 * TextView that draws its own text on one line, centred in the view, after shrinking the font one
 * pixel at a time until the text fits the width left by padding and side drawables.
 */
package com.elrovio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class SingleLineTextView extends TextView {
    private float textSize;
    private TextPaint textPaint;
    private float textWidth;


    public SingleLineTextView(Context context) {
        this(context,null);
    }

    public SingleLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // super.onDraw is not called, so TextView's own text and compound drawables are not
        // painted; only this string is.
        fitTextSize(getText().toString(),getWidth());
        textPaint.setColor(getCurrentTextColor());
        float height=getHeight();
        // Ascent is negative, so this centres the glyph box: height 100, ascent -30, descent 8
        // gives baseline (100 + 22) / 2 = 61.
        float baseLine=(height-(textPaint.descent()+textPaint.ascent()))/2;
        // Centred over the full view width, not the padded area.
        canvas.drawText(getText().toString(),(getWidth()-textWidth)/2,baseLine,textPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    // Shrinks the text size until the text fits into the width left by padding and compound drawables
    private void fitTextSize(String target,int width){

        if (textPaint==null){
            textPaint=getPaint();
        }
        if (width<=0) {
            return;
        }
        // Starts from the current size, which earlier passes may already have reduced, so the size
        // never grows back.
        textSize=getTextSize();
        Drawable[] drawables = getCompoundDrawables();
        int drawableWidth=0;
        // Steps 0 and 2 pick the left and right drawables, the only ones that take horizontal
        // space.
        for (int i=0;i<drawables.length;i+=2){
            if (drawables[i]!=null){
                drawableWidth+=drawables[i].getBounds().width()+getCompoundDrawablePadding();
            }
        }
        int availableWidth = width-getPaddingLeft()-getPaddingRight()-drawableWidth;

        textWidth=measureWidth(textSize,target);
        // Stops at 1 px even if the text still overflows.
        while (textWidth>availableWidth && textSize>1){
            textSize--;
            textPaint.setTextSize(textSize);
            textWidth=measureWidth(textSize,target);
        }
        // Pixel units keep the fitted value exact.
        setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);

    }


    private float measureWidth(float textSize,String target){
        if(TextUtils.isEmpty(target)){
            return 0;
        }
        textPaint.setTextSize(textSize);
        float width=Layout.getDesiredWidth(target,0,target.length(),textPaint);
        // The width is truncated to a whole pixel before comparing with the available width.
        return (int)width;
    }
}
