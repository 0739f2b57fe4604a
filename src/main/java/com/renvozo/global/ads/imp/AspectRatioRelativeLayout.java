/*
 * Lays out children like a RelativeLayout, then measures again with exact sizes so that width
 * divided by height matches aspectRatio (about 1.78 by default). After the normal measure it
 * compares the measured ratio with the target and leaves the result alone within a 1% tolerance.
 * Otherwise the measure spec modes choose which side is derived from the other. setAspectRatio
 * changes the target and asks for a new layout, and a ratio of 0 turns the adjustment off.
 */
package com.renvozo.global.ads.imp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 宽或高按比例调整的相对布局。
 */
public class AspectRatioRelativeLayout extends RelativeLayout {

    /**
     * A relative deformation of 1% or less, in either direction, keeps the first measured size.
     */
    private static final float tolerance = 0.01f;

    private float aspectRatio = 1.7777778f;

    public AspectRatioRelativeLayout(Context context) {
        super(context);
    }

    public AspectRatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (aspectRatio == 0) {
            return;
        }

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        float viewAspectRatio = (float) width / height;
        // A positive value means the view is too tall for the target; for example, a target of
        // 1.78 on 300x300 gives a view ratio of 1 and a deformation of 0.78.
        float aspectDeformation = aspectRatio / viewAspectRatio - 1;

        if (Math.abs(aspectDeformation) <= tolerance) {
            return;
        }

        int newWidth = width, newHeight = height;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // When both modes are the same, the side that is too large is shrunk, so the result stays
        // within the measured size; 300x300 at 1.78 becomes 300x168.
        if ((widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) ||
                (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY)) {

            if (aspectDeformation > 0) {
                newHeight = (int) (width / aspectRatio);
            } else {
                newWidth = (int) (height * aspectRatio);
            }
        } else if (widthMode == MeasureSpec.EXACTLY || (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.UNSPECIFIED)) {

            // The width is fixed or bounded while the height is free, so the height follows the
            // width.
            newHeight = (int) (width / aspectRatio);
        } else if (heightMode == MeasureSpec.EXACTLY || (heightMode == MeasureSpec.AT_MOST && widthMode == MeasureSpec.UNSPECIFIED)) {

            // The height is fixed or bounded while the width is free, so the width follows the
            // height.
            newWidth = (int) (height * aspectRatio);
        } else {
            // In any other mode mix, such as both unspecified, the first measured size stands.
            return;
        }

        int newWidthSpec = MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY);
        int newHeightSpec = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY);

        // A second pass with EXACTLY specs lays out the children at the adjusted size.
        super.onMeasure(newWidthSpec, newHeightSpec);
    }

    /**
     * 设置宽度/高度 比例
     *
     * @param aspectRatio 宽度/高度 比例，为0时不调整
     */
    public void setAspectRatio(float aspectRatio) {
        // Setting the same value again triggers no new layout pass.
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }
}
