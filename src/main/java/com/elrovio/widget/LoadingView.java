/*
 * Shows an animated LoadingDrawable as the view background, colored and set to a repeat mode from
 * XML. It starts or stops the drawable as the view attaches, resizes or changes visibility.
 */
package com.elrovio.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.elrovio.beautyplus.R;

public class LoadingView extends ImageView {

    LoadingDrawable drawable;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        drawable = new LoadingDrawable(context, this);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoadingView, 0, 0);
            // Field initializers run before the constructor body, so the fallback here is already
            // the 0xFFFF5986 default.
            loadingColor = a.getColor(R.styleable.LoadingView_lv_01_color, this.loadingColor);
            drawable.setColors(new int[]{loadingColor});
            boolean repeat = a.getBoolean(R.styleable.LoadingView_lv_00_repeat, false);
            // The repeat attribute selects mode 0 when true and mode 1 when false.
            drawable.setRepeatMode(repeat ? 0 : 1);
            a.recycle();
        }
        setBackgroundDrawable(drawable);
    }

    private int loadingColor = 0xFFFF5986;

    public void setLoadingViewColor(int color) {
        loadingColor = color;
        drawable.setColors(new int[]{color});
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts only when visible, so a view inflated as gone or invisible stays idle until
        // setVisibility shows it.
        if (getVisibility() == View.VISIBLE) {
            drawable.start();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (getVisibility() == View.VISIBLE) {
            drawable.start();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Returns early on the same visibility so a visible view's drawable is not restarted.
        if (visibility == getVisibility()) {
            return;
        }
        if (visibility != View.VISIBLE) {
            drawable.stop();
        } else {
            drawable.start();
        }
        super.setVisibility(visibility);
    }

}
