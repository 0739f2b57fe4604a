/*
 * Defines the crop ratio choices, each pairing a crop-view cut mode with a name string resource
 * and an icon-font string resource. transToSelectCropEnum adjusts the chosen ratio to the image's
 * rotation: for NORMAL and ROTATION_180 it keeps the choice, and for any other rotation it swaps
 * each portrait ratio with its landscape twin so the frame still fits the turned image.
 */
package com.elrovio.easyeditor.entity;

import androidx.annotation.StringRes;

import com.renvozo.beautyplusme.beautify.widget.EditCropView.CutMode;
import com.elrovio.easyeditor.utils.opengl.Rotation;
import com.renvozo.beautyplusme.R;

public enum CropEnum {
    Free(CutMode.MOED_FREE_CUT, R.string.beauty_main_edit_scale_free, R.string.if_ee_crop_free),
    Origin(CutMode.MODE_ORIGINAL, R.string.beauty_main_edit_scale_original, R.string.if_ee_crop_origin),
    CROP_11(CutMode.MOED_1_1, R.string.beauty_main_edit_scale_square, R.string.if_ee_crop_1_1),
    CROP_916(CutMode.MOED_9_16, R.string.beauty_main_edit_scale_9_16, R.string.if_ee_crop_9_16),
    CROP_169(CutMode.MOED_16_9, R.string.beauty_main_edit_scale_16_9, R.string.if_ee_crop_16_9),
    CROP_23(CutMode.MOED_2_3, R.string.beauty_main_edit_scale_2_3, R.string.if_ee_crop_2_3),
    CROP_32(CutMode.MOED_3_2, R.string.beauty_main_edit_scale_3_2, R.string.if_ee_crop_3_2),
    CROP_34(CutMode.MOED_3_4, R.string.beauty_main_edit_scale_3_4, R.string.if_ee_crop_3_4),
    CROP_43(CutMode.MOED_4_3, R.string.beauty_main_edit_scale_4_3, R.string.if_ee_crop_4_3);

    /**
     * Set once per constant by the constructor and read through the getters; nothing in the enum
     * changes it later.
     */
    private CutMode cutMode;
    @StringRes
    private int nameRes ;
    @StringRes
    private int iconFontRes;

    CropEnum(CutMode cutMode, int nameRes, int iconFontRes) {
        this.cutMode = cutMode;
        this.nameRes = nameRes;
        this.iconFontRes = iconFontRes;
    }

    /**
     * 横竖图适配， 切换对应的裁切比率
     */
    public static CropEnum transToSelectCropEnum(Rotation rotation, CropEnum needChangeEnum) {
        // These two rotations keep width and height on the same axes, so the choice is returned
        // untouched, even a null one; for other rotations a null choice throws in the switch.
        if (rotation == Rotation.NORMAL || rotation == Rotation.ROTATION_180) {
            return needChangeEnum;
        }
        //转成对应的翻转图片的裁切比率
        switch (needChangeEnum) {
            // Each ratio maps to its transpose, e.g. CROP_916 (9:16) becomes CROP_169 (16:9) and
            // CROP_43 becomes CROP_34; Free, Origin and CROP_11 have no case and fall through
            // unchanged.
            case CROP_916:
                needChangeEnum = CROP_169;
                break;
            case CROP_169:
                needChangeEnum = CROP_916;
                break;
            case CROP_32:
                needChangeEnum = CROP_23;
                break;
            case CROP_23:
                needChangeEnum = CROP_32;
                break;
            case CROP_43:
                needChangeEnum = CROP_34;
                break;
            case CROP_34:
                needChangeEnum = CROP_43;
                break;
        }
        return needChangeEnum;
    }

    public int getIconFontRes() {
        return iconFontRes;
    }

    public int getNameRes() {
        return nameRes;
    }

    public CutMode getCutMode() {
        return cutMode;
    }
}
