/*
 * AppCompatImageView with two switches that gate dimming on press, plus a callback that forwards
 * visibility changes.
 */
package com.elrovio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * 支持点击变色的ImageView
 */
public class PressImageView extends AppCompatImageView {

    /**
     * Gates dimming together with pressEffectEnabled; setPressEnable also ties it to clickability.
     */
    private boolean pressEnabled = true;

    /**
     * Turns dimming off without the disabled look that setPressEnable applies.
     */
    private boolean pressEffectEnabled = true;

    public PressImageView(Context context) {
        super(context);
    }

    public PressImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PressImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnVisibilityChangedListener {
        void onVisibilityChanged(int visibility);
    }

    private OnVisibilityChangedListener visibilityListener;

    /**
     * Android calls this when the visibility of this view or of an ancestor changes; the listener
     * gets only the new visibility value, not which view changed.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(visibility);
        }
    }

    public void setPressEffectEnable(boolean pressEffectEnable) {
        pressEffectEnabled = pressEffectEnable;
    }


    public void setPressEnable(boolean enable) {
        // isClickable is read only at this call, so a view made clickable later keeps dimming off
        // until this runs again; the alpha gives a disabled look of 0.5 or resets to 1.
        this.pressEnabled = enable && isClickable();
        this.setAlpha(enable ? 1.0f : 0.5f);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Both flags must be true; otherwise alpha stays as it was.
        if (pressEnabled && pressEffectEnabled) {
            if (pressed) {
                setAlpha(0.5f);
            } else {
                setAlpha(1);
            }
        }
    }

    public void setVisibilityChangedListener(OnVisibilityChangedListener listener) {
        visibilityListener = listener;
    }
}
