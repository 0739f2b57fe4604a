/*
 * Models one entry of an image-adjustment list: a fixed AdjustTypeEnum kind, title and subtitle
 * string resource ids, a mutable integer value and an enabled flag. The four-argument constructor
 * marks the item enabled, while the five-argument one takes the flag from the caller. getTitle
 * does not use the resource ids; it maps the type straight to a hard-coded Chinese label.
 */
package com.elrovio.beautymain.data;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

public class AdjustItemBean {


    /**
     * Constants carry no data of their own, and getTitle below supplies each one's label. A new
     * constant needs a case there, or it falls to the empty-string default.
     */
    public enum  AdjustTypeEnum {
        /**
         * 褪色
         */
            Type_Fade,
        /**
         * 亮度
         */
            Type_Light,
        /**
         * 晕影
         */
            Type_Dark,
        /**
         * 高光减淡
         */
            Type_HightLight,
        /**
         * 对比度
         */
            Type_Contrast,
        /**
         * 饱和度
         */
            Type_Saturation,
        /**
         * 清晰度
         */
            Type_Sharpen,
        /**
         * 色温
         */
            Type_Temperature,
        /**
         *阴影
         */
            Type_Shadow,
        /**
         *智能补光
         */
            Type_FillLight,
    }

    private AdjustTypeEnum type;

    @StringRes
    private int titleResId;

    @StringRes
    private int subtitleResId;

    /**
     * Stored as given; neither the constructors nor setValue check or clamp its range.
     */
    private int value;

    private boolean enabled;

    private boolean shown;


    public AdjustItemBean(@NonNull AdjustTypeEnum type, int titleResId, int subtitleResId, int value) {
        this.type = type;
        this.titleResId = titleResId;
        this.subtitleResId = subtitleResId;
        this.value = value;
        this.enabled = true;
    }

    public int getValue() {
        return value;
    }

    public int getTitleResId() {
        return titleResId;
    }

    /**
     * Returns the same field as getTitleResId, so both always agree, including after
     * setTitleResId.
     */
    public int getTitleResIdAlias() {
        return titleResId;
    }

    public int getSubtitleResId() {
        return subtitleResId;
    }

    /**
     * A null type would make the switch throw rather than reach default, since the non-null
     * annotation is not enforced in this class.
     */
    public String getTitle(){
        switch (type){
            case Type_Fade:
                return "褪色";
            case Type_Light:
                return "亮度";
            case Type_Dark:
                return "晕影";
            case Type_HightLight:
                return "高光减淡";
            case Type_Contrast:
                return "对比度";
            case Type_Saturation:
                return "饱和度";
            case Type_Sharpen:
                return "清晰度";
            case Type_Temperature:
                return "色温";
            case Type_Shadow:
                return "阴影";
            case Type_FillLight:
                return "智能补光";
            default:
                return "";
        }
    }

    public AdjustTypeEnum getType() {
        return type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setTitleResId(int titleResId) {
        this.titleResId = titleResId;
    }

    public AdjustItemBean(@NonNull AdjustTypeEnum type, int titleResId, int subtitleResId, int value,boolean enabled) {
        this.type = type;
        this.titleResId = titleResId;
        this.subtitleResId = subtitleResId;
        this.value = value;
        this.enabled = enabled;
    }
}
