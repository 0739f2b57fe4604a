/*
 * ImageView that asks a RoundRectLayout parent to redraw whenever its drawable changes.
 */
package com.elrovio.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.ImageView;

import androidx.annotation.Nullable;

public class RoundRectImageView extends ImageView {

    public RoundRectImageView(Context context) {
        super(context);
    }

    public RoundRectImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        // RoundRectLayout draws its children through a snapshot bitmap, so the parent is
        // invalidated to refresh the rounded output; any other parent is left alone.
        ViewParent parent = getParent();
        // 第一次创建时可能拿不到parent
        if (parent instanceof RoundRectLayout) {
            ((RoundRectLayout) parent).invalidate();
        }
        super.setImageDrawable(drawable);
    }
}
