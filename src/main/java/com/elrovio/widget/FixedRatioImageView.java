/*
 * Makes the image square with a side equal to the width the parent allows. A first
 * setMeasuredDimension takes the default size for both axes. Then the resulting width is turned
 * into an exact spec and passed to ImageView as both the width and height specs.
 */
package com.elrovio.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class FixedRatioImageView extends ImageView {
    private int ratioWidth;
    private int ratioHeight;
    private static final float ASPECT_RATIO = 1;// 宽度的比例

    public FixedRatioImageView(Context context) {
        super(context);
    }

    public FixedRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FixedRatioImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with 0 yields the spec's size for AT_MOST and EXACTLY and 0 for
        // UNSPECIFIED, which sets the side length.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));

        int measuredWidth = getMeasuredWidth();
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.EXACTLY);

        // Using the width spec for both axes forces height to equal width: 300 px wide always
        // measures as 300 × 300.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
