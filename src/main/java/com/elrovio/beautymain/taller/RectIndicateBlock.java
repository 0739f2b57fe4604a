package com.elrovio.beautymain.taller;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The band between the taller screen's two lines: the first editor's block, placed by its
 * rectangle.
 */
public class RectIndicateBlock extends com.renvozo.beautyplusme.beautify.taller.RectIndicateBlock {

    public RectIndicateBlock(Context context) {
        super(context);
    }

    public RectIndicateBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlockRect(int left, int top, int width, int height) {
        setLayoutBounds(left, top, width, height);
    }
}
