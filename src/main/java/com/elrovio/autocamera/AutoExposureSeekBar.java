package com.elrovio.autocamera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The auto camera's exposure bar, shown once the camera can set the exposure.
 */
public class AutoExposureSeekBar extends SeekBar {

    public AutoExposureSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        setVisibility(VISIBLE);
    }
}
