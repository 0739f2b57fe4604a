/*
 * RelativeLayout whose press feedback depends on a mode: dimming alone, or dimming plus a swap
 * between two background drawables.
 */
package com.elrovio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvozo.beautyplusme.R;

public class PressRelativeLayout extends RelativeLayout {

    private @PressMode
    int pressMode = PressMode.MODE_BACKGROUND;
    /**
     * Defaults to false, so no feedback happens until setPressEnabled(true), whatever the mode.
     */
    private boolean pressEnabled;

    public PressRelativeLayout(@NonNull Context context) {
        super(context);
    }
    public PressRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PressRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPressEnabled(boolean enabled) {
        pressEnabled = enabled;
    }

    public void setPressMode(@PressMode int mode) {
        this.pressMode = mode;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (!pressEnabled) {
            return;
        }
        // MODE_NONE and any other value leave the view unchanged.
        if (pressMode == PressMode.MODE_ALPHA) {
            setAlpha(pressed ? 0.5f : 1);
        } else if (pressMode == PressMode.MODE_BACKGROUND) {
            setAlpha(pressed ? 0.5f : 1);
            // The background is replaced on every press change, so a background set elsewhere is
            // lost after the first press.
            setBackgroundResource(pressed ? R.drawable.ai_beauty_no_shadow_btn : R.drawable.ai_beauty_shadow_btn);
        }
    }

    /**
     * 点击效果
     */
    public @interface PressMode {
        /**
         * Values stored in pressMode; MODE_BACKGROUND is the default.
         */
        int MODE_BACKGROUND = 0, MODE_ALPHA = 1, MODE_NONE = 2;
    }
}
