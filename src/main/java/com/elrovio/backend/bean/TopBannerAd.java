/*
 * A top-banner ad: the shared ad fields plus a pinned flag, a second pair of weights, extra
 * pictures, and two optional content blocks mapped from test_b and test_c. getBgColor turns the
 * test_b colour string into an ARGB int, and isTop reads the topping flag.
 */
package com.elrovio.backend.bean;

import android.graphics.Color;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class TopBannerAd extends BaseOperationAd {
    /**
     * Only the value 1 makes isTop true.
     */
    @SerializedName("topping")
    private int isTop = 0;

    @SerializedName("ad_type")
    public int adType;

    @SerializedName("picture_b")
    public String pictureB;
    @SerializedName("picture_c")
    public String pictureC;

    @SerializedName("weight_traffic_a")
    private int weightBefore;
    @SerializedName("weight_traffic_b")
    private int weightAfter;


    @SerializedName("test_b")
    public TestBContent DataTestB = new TestBContent();

    @SerializedName("test_c")
    public TestCContent DataTestC;

    private int getIsTop() {
        return isTop;
    }

    /**
     * Returns 0 (fully transparent) in three cases: the colour string is null or empty,
     * Color.parseColor rejects it, or DataTestB is null, since the Throwable catch also covers
     * that null access. Example: "#FF0000" gives 0xFFFF0000.
     */
    public int getBgColor() {
        try {
            if (!TextUtils.isEmpty(DataTestB.colorValue)) {
                return Color.parseColor(DataTestB.colorValue);
            }
        } catch (Throwable e) {
            return 0;
        }
        return 0;
    }

    public int getWeightAfter() {
        return weightAfter;
    }

    public int getWeightBefore() {
        return weightBefore;
    }

    public boolean isTop() {
        return getIsTop() == 1;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public void setWeightAfter(int weightAfter) {
        this.weightAfter = weightAfter;
    }

    public void setWeightBefore(int weightBefore) {
        this.weightBefore = weightBefore;
    }

    public class TestBContent {
        @SerializedName("color_value")
        public String colorValue;

        @SerializedName("typesetting")
        public int typesetting;

        @SerializedName("title_1")
        public String title1;

        @SerializedName("title_2")
        public String title2;

        @SerializedName("content")
        public String content;
    }

    public class TestCContent {
        @SerializedName("color_value")
        public String colorValue;

        @SerializedName("title_1")
        public String title1;

        @SerializedName("title_2")
        public String title2;

        @SerializedName("content")
        public String content;
    }
}
