package com.elrovio.beautyplus.magic;

import android.content.Context;
import android.util.AttributeSet;

import com.elrovio.widget.ChooseThumbView;

/**
 * The eraser size chooser of the magic pen screen: the thumb view's positions, smallest to largest.
 */
public class EraseraChooseThumbView extends ChooseThumbView {

    public interface OnCheckedPositionListener extends ChooseThumbView.OnCheckedPositionListener {
    }

    public EraseraChooseThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPosition(int position) {
        setmPosition(position);
    }
}
