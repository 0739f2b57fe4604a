/*
 * Image view that shows its picture either unchanged or through a colour filter: grey (saturation
 * zero), or in black mode a black silhouette that keeps only alpha. The mode comes from a
 * styleable attribute at construction or later from setBlackSelectColor, and setSelectState
 * switches between no filter and the mode's filter.
 */
package com.elrovio.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.IntDef;
import androidx.appcompat.widget.AppCompatImageView;

import com.elrovio.beautyplus.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SelectImageView extends AppCompatImageView {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_GRAY = 1;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({STATE_GRAY, STATE_NORMAL ,})
    public @interface SelectState{

    }
    private boolean blackSelect;
    @SelectState
    private int selectState = STATE_NORMAL;

    /**
     * Default mode; any attribute value other than "black", compared case-insensitively, also
     * gives greyscale.
     */
    private String colorMode = "gray";

    public SelectImageView(Context context) {
        this(context, null);
    }

    public SelectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);

    }

    private void applyAttributes(Context context, AttributeSet attrs){
        String tempColorMode = null;
        if(attrs != null){
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SelectImageView);
            tempColorMode = typedArray.getString(R.styleable.SelectImageView_siv_00_color_mode);
            typedArray.recycle();
        }
        if(!TextUtils.isEmpty(tempColorMode)){
            colorMode = tempColorMode;
        }
        // Stored so applyFilter can rebuild the same filter when the state changes.
        blackSelect = "black".equalsIgnoreCase(colorMode);
        ColorMatrix colorMatrix = new ColorMatrix();
        if ("black".equalsIgnoreCase(colorMode)){
            // Multiplies red, green and blue by 0 and alpha by 1, so every visible pixel turns
            // black.
            colorMatrix.setScale(0,0,0,1);
        } else {
            colorMatrix.setSaturation(0);
        }
        ColorMatrixColorFilter grayColorFilter = new ColorMatrixColorFilter(colorMatrix);
        // The filter is applied here although selectState starts as STATE_NORMAL, so the view
        // looks filtered until setSelectState(STATE_NORMAL) is called.
        setColorFilter(grayColorFilter);
    }

    public void setBlackSelectColor(boolean blackSelect){
        this.blackSelect = blackSelect;
        // Applies the chosen filter whatever selectState currently is.
        applyFilter();
        postInvalidate();
    }

    public void setSelectState(@SelectState int selectState) {
        this.selectState = selectState;
        if (this.selectState == STATE_NORMAL) {
            // A null filter shows the original colours.
            setColorFilter(null);
        }else {
            applyFilter();
        }
        invalidate();
    }

    private void applyFilter() {
        if (blackSelect){
            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setScale(0,0,0,1);
            ColorMatrixColorFilter blackColorFilter = new ColorMatrixColorFilter(colorMatrix);
            setColorFilter(blackColorFilter);
        } else {
            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setSaturation(0);
            ColorMatrixColorFilter grayColorFilter = new ColorMatrixColorFilter(colorMatrix);
            setColorFilter(grayColorFilter);
        }
    }
}
