/*
 * A RadioButton version of the icon check box: its text is drawn in the icon font asset. When both
 * attributes are given, it shows an icon line above a label line with separate pixel sizes and no
 * button drawable or background. It has no press dimming and exposes the label string.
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
import android.widget.RadioButton;

import com.elrovio.beautyplus.R;
import com.renvozo.library.util.display.DensityUtil;

/**
 * 做图标的RadioButton(只支持双行布局)
 */
public class IconFrontRadioButton extends RadioButton {

    private String leftText;
    private String rightText;

    public IconFrontRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IconFrontRadioButton);

        int left_icon_size = typedArray.getDimensionPixelSize(R.styleable.IconFrontRadioButton_front_icon_size, DensityUtil.dp2px(35));
        int right_text_size = typedArray.getDimensionPixelSize(R.styleable.IconFrontRadioButton_front_text_size, DensityUtil.dp2px(12));

        leftText = typedArray.getString(R.styleable.IconFrontRadioButton_front_icon_font);
        rightText = typedArray.getString(R.styleable.IconFrontRadioButton_front_text);
        typedArray.recycle();

        setIconTypeface(context);

        // Without both strings the button keeps its standard look and text, with only the typeface
        // changed.
        if(TextUtils.isEmpty(leftText) || TextUtils.isEmpty(rightText)) {
            return;
        }
        // Example with an icon of length 2 and a label of length 3: the text has length 6, the
        // icon span covers [0,2) and the label span [3,6).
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
     * Code-created buttons get only the typeface, so getTextStr returns null for them.
     */
    public IconFrontRadioButton(Context context) {
        super(context);
        setIconTypeface(context);
    }

    private void setIconTypeface(Context context) {
        Typeface iconTypeface = Typeface.createFromAsset(context.getAssets(), "icon_font/iconfont.ttf");
        setTypeface(iconTypeface);
    }

    /**
     * Returns the label attribute as read at construction, null when it was unset; later setText
     * calls do not change it.
     */
    public String getTextStr(){
        return rightText;
    }
}
