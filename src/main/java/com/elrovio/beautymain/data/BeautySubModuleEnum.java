/*
 * Catalogue of editing features, each constant holding a title string id, an icon resource, a
 * numeric type, a new-mark flag and whether the icon is an icon-font string or a drawable. The
 * three- and four-argument constructors always treat the second argument as an icon-font id; only
 * the five-argument one can route it to drawableId instead. BeautyModuleEntity copies these values
 * when building list items. Enum constants are single shared instances, so the setters change the
 * values seen everywhere the constant is used for the rest of the process.
 */
package com.elrovio.beautymain.data;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.renvozo.beautyplusme.R;

public enum BeautySubModuleEnum {
    /**
     * 裁剪
     */
    Crop(R.string.beauty_main_edit_crop, R.string.if_crop, 0),

    /**
     * 旋转与翻转
     */
    Rotate(R.string.beauty_main_edit_rotate, R.string.if_rotate, 1),

    /**
     * 亮度
     */
    Brightness(R.string.beauty_main_brightness, R.string.if_brightness, 8),

    /**
     * 对比度
     */
    Contrast(R.string.beauty_main_contrast, R.string.if_contrast, 9),

    /**
     * 清晰度
     */
    Definition(R.string.beauty_main_definition, R.string.if_definition, 5),

    /**
     * Uses the five-argument constructor with isUseIconFontToShow false, so the drawable selector
     * lands in drawableId and iconFontId stays 0.
     */
    Saturation(R.string.beauty_main_saturation, R.drawable.beauty_saturation_btn_new_ic_sel, 10, false, false),

    /**
     * 色温 白平衡
     */
    ColorTemperature(R.string.beauty_main_color_temperature, R.string.if_temperature, 11, true),

    /**
     * 晕影
     */
    Halation(R.string.beauty_main_halation, R.string.if_halation, 3),

    /**
     * 智能补光
     */
    FillLight(R.string.beauty_main_fill_light, R.string.if_filllight, 6),

    /**
     * 高光减淡
     */
    HighLight(R.string.beauty_main_high_light, R.string.if_hightlight, 7),

    /**
     * 阴影
     */
    Shadow(R.string.beauty_main_shadow, R.string.if_shadow, 12, true),

    /**
     * 褪色
     */
    FadeColor(R.string.beauty_main_fade_color, R.drawable.beauty_fade_color_btn_new_ic_sel, 13, true, false),

    /**
     * 柔焦.
     */

    DeFocus(R.string.beauty_main_soft_focus, R.string.if_soft_focus, 2, true),

    OneKeyBeauty(R.string.beauty_one_key, R.drawable.beauty_one_key_btn_icon, 19, false, false),

    Smooth(R.string.beauty_main_smooth, R.string.if_smooth, 20),

    Tones(R.string.beauty_main_tones, R.string.if_tones, 21),

    Acne(R.string.beauty_main_acne, R.string.if_acne, 22),

    Slim(R.string.beauty_main_slim, R.string.if_slim, 23),

    Countouring(R.string.beauty_main_countouring, R.string.if_countouring, 24),

    Taller(R.string.beauty_main_taller, R.string.if_taller, 25),

    EyeEnlarge(R.string.beauty_main_eyes_enlarge, R.string.if_eye_enlarge, 26),

    EyeBrightness(R.string.beauty_main_eyes_brighten, R.string.if_eye_brightness, 27),

    DarkCircles(R.string.beauty_main_dark_circles, R.string.if_dark_circles, 28),

    TeethWhiten(R.string.beauty_main_beauty_teeth, R.string.if_teeth_whiten, 29),

    NoseSwing(R.string.beauty_main_narrow_nose, R.string.if_nose_swing, 30),

    RemoveWrinkle(R.string.beauty_main_remove_wrinkle, R.string.if_remove_wrinkle, 31, true),

    Remold(R.string.beauty_main_remold, R.string.if_remold, 32, false),

    /**
     * Passes 0 as the icon-font id; since iconFontId has no setter, this constant never holds an
     * icon-font resource.
     */
    FilterEffect(R.string.beauty_main_tab_effect, 0, 34),

    Relight(R.string.beauty_main_relight,  R.string.if_relight, 35, true),

    AiBeauty(R.string.ai_beauty,  R.string.if_ai_beauty, 36, true),

    AR(R.string.beauty_main_stickers, R.drawable.beauty_main_ar_ic_sel, 38, false, false),

    Dispersion(R.string.beauty_main_dispersion, R.string.if_dispersion, 39, true),

    Makeup(R.string.make_up, R.drawable.beauty_tab_makeup_ic_sel, 35, false, false),

    Particle(R.string.beauty_main_particle, R.string.if_particle, 41, true),

    Adjust(R.string.beauty_main_adjust, R.drawable.beauty_adjust_btn_icon_sel, 43, false, false),

    Magic(R.string.beauty_main_tab_scrawl,  R.string.if_magic_pen, 33),

    AiEnhance(R.string.beauty_main_aienhance, R.string.if_enhance, 37, true),

    EliminationPen(R.string.beauty_main_elimination, R.string.if_eliminate_pen, 45, true),

    MosaicPen(R.string.beauty_main_mosaic, R.string.if_mosaic, 44),

    Frame(R.string.beauty_main_frames, R.string.if_frame, 46),

    Shrink(R.string.beauty_main_shrink_head, R.string.if_shrink, 49, true),

    Decoration(R.string.beauty_main_edit_decoration, R.string.if_decoration, 50, true);


    /**
     * Numeric code copied into BeautyModuleEntity. It is independent of declaration order: Crop is
     * 0, while Brightness, declared third, is 8.
     */
    private int type;
    @StringRes
    private int titleId;

    @DrawableRes
    private int drawableId;
    @StringRes
    private int iconFontId;

    private boolean showNewIcon;

    /**
     * Starts true, so every constant built by the three- or four-argument constructor is shown
     * through its icon font.
     */
    private boolean isUseIconFontToShow = true;

    /**
     * Leaves showNewIcon false and drawableId 0.
     */
    BeautySubModuleEnum(int titleId, int iconFontId, int type) {
        this.titleId = titleId;
        this.iconFontId = iconFontId;
        this.type = type;
    }

    /**
     * 部分新功能默认展示new标记
     */
    BeautySubModuleEnum(int titleId, int iconFontId, int type, boolean isShowNewMark) {
        // Same as the three-argument form but also sets the new mark; for example, Shadow starts
        // with showNewIcon true.
        this.titleId = titleId;
        this.iconFontId = iconFontId;
        this.type = type;
        this.showNewIcon = isShowNewMark;
    }

    /**
     * 部分新功能默认展示new标记
     */
    BeautySubModuleEnum(int titleId, int drawableId, int type, boolean isShowNewMark, boolean isUseIconFontToShow) {
        this.titleId = titleId;
        // The second argument is a resource id whose meaning depends on the flag: with false it is
        // a drawable, with true an icon-font string, and only that one field is set.
        if (!isUseIconFontToShow) {
            this.drawableId = drawableId;
        } else {
            this.iconFontId = drawableId;
        }

        this.type = type;
        this.showNewIcon = isShowNewMark;
        this.isUseIconFontToShow = isUseIconFontToShow;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public int getIconFontId() {
        return iconFontId;
    }

    public int getTitleId() {
        return titleId;
    }

    public int getType() {
        return type;
    }

    public boolean isShowNewIcon() {
        return showNewIcon;
    }

    public boolean isUseIconFontToShow() {
        return isUseIconFontToShow;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public void setShowNewIcon(boolean showNewIcon) {
        this.showNewIcon = showNewIcon;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Changing this flag alone does not move the stored id between drawableId and iconFontId, so
     * the matching id must be set separately.
     */
    public void setUseIconFontToShow(boolean useIconFontToShow) {
        isUseIconFontToShow = useIconFontToShow;
    }
}
