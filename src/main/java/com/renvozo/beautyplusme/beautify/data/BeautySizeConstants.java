/*
 * Sizing ratios relative to a 750-pixel base width; the two step ratios equal 20/750 and 4/750.
 */
package com.renvozo.beautyplusme.beautify.data;

public class BeautySizeConstants {
    /**
     * 基准宽度：750px
     */
    public static final float BASE_WIDTH = 750;
    public static final float BASE_RATIO = 0.32f;
    public static final float STEP_RATIO = 0.026666667f;
    public static final float MIN_STEP_RATIO = 0.0053333333f;
}
