/*
 * A SeekBar that keeps the drawable last passed to setThumb so callers can read it back through
 * getSeekBarThumb, which returns null until setThumb has run.
 */
package com.elrovio.beautymain.taller;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 扩展seekbar，添加获取Thumb
 */
public class ThumbSeekBar extends SeekBar {
    public ThumbSeekBar(Context context) {
        super(context);
    }

    public Drawable getSeekBarThumb() {
        return this.thumb;

    }
    @Override
    public void setThumb(Drawable thumb) {
        // The framework gets the drawable first; the same reference is then kept for
        // getSeekBarThumb.
        super.setThumb(thumb);
        this.thumb = thumb;
    }

    public ThumbSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThumbSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    Drawable thumb;


}
