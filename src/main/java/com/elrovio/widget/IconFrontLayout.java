/*
 * Builds a vertical, horizontally centered pair of an icon view above a TextView, configured from
 * XML attributes in initViews, with setters that later change colors and pixel sizes. Both
 * children duplicate the layout's drawable state, and the layout can halve its alpha while
 * pressed.
 */
package com.elrovio.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrovio.beautyplus.R;
import com.renvozo.library.util.display.DensityUtil;

public class IconFrontLayout extends LinearLayout {

    private IconFrontView iconView;
    private TextView titleView;

    private boolean dimOnPress;

    public IconFrontLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    /**
     * Defaults are a 35dp icon, a 12dp label, black for both and a 3dp gap. Sizes are applied with
     * COMPLEX_UNIT_PX because getDimensionPixelSize has already converted them.
     */
    private void initViews(Context context, AttributeSet attrs) {
        iconView = new IconFrontView(context);
        titleView = new TextView(context);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IconFrontLayout);
        dimOnPress = typedArray.getBoolean(R.styleable.IconFrontLayout_dimOnPress, false);
        int left_icon_size = typedArray.getDimensionPixelSize(R.styleable.IconFrontLayout_left_icon_front_size, DensityUtil.dp2px(35));
        int left_text_color = typedArray.getColor(R.styleable.IconFrontLayout_left_icon_front_color, 0xFF000000);
        String left_text_str = typedArray.getString(R.styleable.IconFrontLayout_left_icon_front_font);
        int left_text_margin_top = typedArray.getDimensionPixelSize(R.styleable.IconFrontLayout_left_icon_front_back_margin_top, DensityUtil.dp2px(3));

        int right_text_size = typedArray.getDimensionPixelSize(R.styleable.IconFrontLayout_right_text_size, DensityUtil.dp2px(12));
        int right_text_color = typedArray.getColor(R.styleable.IconFrontLayout_right_text_color, 0xFF000000);
        String right_text_str = typedArray.getString(R.styleable.IconFrontLayout_right_text);
        typedArray.recycle();

        iconView.setTextSize(TypedValue.COMPLEX_UNIT_PX, left_icon_size);
        iconView.setTextColor(left_text_color);
        iconView.setText(left_text_str);
        iconView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, right_text_size);
        titleView.setTextColor(right_text_color);
        titleView.setText(right_text_str);
        titleView.setGravity(Gravity.CENTER);

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // The children mirror the parent's pressed and selected state, so state-list colors on
        // them react to presses on the layout itself.
        titleView.setDuplicateParentStateEnabled(true);
        iconView.setDuplicateParentStateEnabled(true);
        addView(iconView);
        addView(titleView);
        // addView has given the TextView generated LinearLayout params, which makes this cast
        // valid; a margin change made before the first layout takes effect without requestLayout.
        LayoutParams params = (LayoutParams) titleView.getLayoutParams();
        params.topMargin = left_text_margin_top;
    }

    public void setIconColor(int color) {
        if (iconView != null) {
            iconView.setTextColor(color);
        }
    }

    /**
     * Colors only the label; setIconColor colors the icon separately.
     */
    public void setTextColor(int color) {
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }

    /**
     * The value is applied in pixel units.
     */
    public void setTitleSize(int sizeInPx) {
        if (titleView != null) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeInPx);
        }
    }

    /**
     * Also in pixels, like setTitleSize.
     */
    public void setIconSize(int sizeInPx) {
        if (iconView != null) {
            iconView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeInPx);
        }
    }

    /**
     * Because the children duplicate state, dimming the layout covers the icon and the label
     * together.
     */
    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if(dimOnPress) {
            if(pressed) {
                setAlpha(0.5f);
            } else {
                setAlpha(1.0f);
            }
        }
    }
}
