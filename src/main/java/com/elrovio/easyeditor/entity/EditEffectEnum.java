/*
 * Lists the general edit-page effects, each with a numeric id, an icon-font string resource, a
 * name string resource and a slider range from floor to upper. The three-argument constructor
 * gives the range 0 to 1, the five-argument one sets a custom range such as -1 to 1 for two-sided
 * adjustments, and the seven-argument one also sets normal and selected drawables. Only Saturation
 * uses drawables; every other constant leaves both at 0.
 */
package com.elrovio.easyeditor.entity;

import com.renvozo.beautyplusme.R;

/**
 * 编辑页正常效果（通用项）
 */
public enum EditEffectEnum {
    CropRotate(20009, R.string.if_ee_crop_rotate, R.string.crop_rotate),
    Filter(20002, R.string.if_camera_filter, R.string.filter),
    Enhance(20001, R.string.if_enhance, R.string.beauty_main_aienhance),
    Blur(20003, R.string.if_soft_focus, R.string.ee_blur),
    Brighten(20004, R.string.if_brightness, R.string.beauty_main_brightness, -1, 1),
    Contrast(20005, R.string.if_contrast, R.string.beauty_main_contrast, -1, 1),
    Definition(20006, R.string.if_definition, R.string.beauty_main_definition),
    /**
     * Icon is 0 here, so this entry has no icon-font resource and carries its look in the two
     * drawable resources instead.
     */
    Saturation(20007, 0 , R.string.beauty_main_saturation, -1, 1, R.drawable.ic_ee_saturation_normal, R.drawable.ic_ee_saturation_select),
    Temperature(20008, R.string.if_temperature, R.string.beauty_main_color_temperature, -1, 1);

    private int id;
    private int icon;
    private int nameRes;
    private float floor;
    private float upper;
    private int normalDrawableRes;
    private int selectDrawableRes;

    EditEffectEnum(int id, int icon, int nameRes, float floor, float upper, int normalDrawableRes, int selectDrawableRes) {
        this.id = id;
        this.icon = icon;
        this.floor = floor;
        this.upper = upper;
        this.nameRes = nameRes;
        this.normalDrawableRes = normalDrawableRes;
        this.selectDrawableRes = selectDrawableRes;
    }

    EditEffectEnum(int id, int icon, int nameRes) {
        // Delegates with floor 0 and upper 1, so e.g. Filter and Blur slide from 0 to 1 and keep
        // both drawable resources at 0.
        this(id, icon, nameRes, 0, 1);
    }

    /**
     * Leaves both drawable fields at their default 0.
     */
    EditEffectEnum(int id, int icon, int nameRes, float floor, float upper) {
        this.id = id;
        this.icon = icon;
        this.floor = floor;
        this.upper = upper;
        this.nameRes = nameRes;
    }

    public float getFloor() {
        return floor;
    }

    public int getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public int getNameRes() {
        return nameRes;
    }

    public int getNormalDrawableRes() {
        return normalDrawableRes;
    }

    public int getSelectDrawableRes() {
        return selectDrawableRes;
    }

    public float getUpper() {
        return upper;
    }
}
