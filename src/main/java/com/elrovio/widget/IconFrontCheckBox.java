/*
 * A CheckBox that renders its text in an icon font asset. When both attribute strings are present,
 * it shows an icon glyph line above a label line, each with its own pixel size, and drops the
 * default button drawable and background. It can halve its alpha while pressed.
 */
package com.elrovio.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.elrovio.beautyplus.R;
import com.renvozo.library.util.display.DensityUtil;

/**
 * 做图标的CheckBox(只支持双行布局)
 */
public class IconFrontCheckBox extends CheckBox {

    private String leftText;
    private String rightText;

    private boolean dimOnPress;

    public IconFrontCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IconFrontCheckBox);

        int left_icon_size = typedArray.getDimensionPixelSize(R.styleable.IconFrontCheckBox_left_icon_size, DensityUtil.dp2px(35));
        int right_text_size = typedArray.getDimensionPixelSize(R.styleable.IconFrontCheckBox_right_text_size, DensityUtil.dp2px(12));

        dimOnPress = typedArray.getBoolean(R.styleable.IconFrontCheckBox_dimOnPress, false);
        leftText = typedArray.getString(R.styleable.IconFrontCheckBox_left_icon_font);
        rightText = typedArray.getString(R.styleable.IconFrontCheckBox_right_text);
        typedArray.recycle();

        setIconTypeface(context);

        // If either string is missing, the box keeps its normal button, background and text and
        // changes only its typeface.
        if(TextUtils.isEmpty(leftText) || TextUtils.isEmpty(rightText)) {
            return;
        }
        // Example with an icon of length 1 and a label of length 4: the text has length 6, the
        // icon span covers [0,1) and the label span [2,6), and the newline keeps the view's own
        // size. The false flag makes the sizes pixels.
        String text = leftText + "\n" + rightText;
        SpannableString span = new SpannableString(text);
        span.setSpan(new AbsoluteSizeSpan(left_icon_size, false)
                , 0, leftText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(right_text_size, false)
                , text.length() - rightText.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        setButtonDrawable(null);
        setBackground(null);
        setText(span);
    }

    /**
     * Code-created instances get only the typeface; dimOnPress stays false.
     */
    public IconFrontCheckBox(Context context) {
        super(context);
        setIconTypeface(context);
    }

    /**
     * The typeface applies to the whole text, label included.
     */
    private void setIconTypeface(Context context) {
        Typeface iconTypeface = Typeface.createFromAsset(context.getAssets(), "icon_font/iconfont.ttf");
        setTypeface(iconTypeface);
    }

    /**
     * Alpha changes only when dimOnPress is set; otherwise it is left as is.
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
