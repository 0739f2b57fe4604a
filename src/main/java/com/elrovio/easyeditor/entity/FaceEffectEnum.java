/*
 * Lists the face beauty effects, each holding an id, an icon-font string resource, a value range
 * from floor to upper, a face-area index, a default strength and a name string resource. Ranges
 * are 0 to 1 or -1 to 1, except Smooth, which tops out at 0.8. All fields have public setters, and
 * because each enum constant is one shared instance, a set call changes that effect for every
 * reader of the constant until the process ends. LipStick, EyeBrow, EyeMakeup, Blush and Beard
 * pass icon 0, so they have no icon-font resource.
 */
package com.elrovio.easyeditor.entity;

import com.renvozo.beautyplusme.R;

public enum FaceEffectEnum {
    /**
     * Arguments run id, icon, floor, upper, faceArea, defaultAlpha, nameRes; e.g. Smooth ranges 0
     * to 0.8 on area 5 and starts at 0.4, inside that range.
     */
    Smooth(10001, R.string.if_smooth, 0, 0.8F, 5, 0.4F, R.string.beauty_main_smooth),
    Tone(10002, R.string.if_tones, -1, 1, 5, 0.3F, R.string.beauty_main_tones),
    Acne(10003, R.string.if_acne, 0, 1, 5, 1F, R.string.beauty_main_acne),
    FaceFeatures(10004, R.string.if_countouring, 0, 1, 5, 0.5F, R.string.beauty_main_countouring),
    NoseWing(10005, R.string.if_remold_nose_nosewing, -1, 1, 3, 0.3F, R.string.beauty_remold_nosewing),
    EyeEnlarge(10006, R.string.if_eye_enlarge, 0, 1, 1, 0.5F, R.string.enlarge_eyes),
    EyeBright(10007, R.string.if_eye_brightness, 0, 1, 1, 0.5F, R.string.beauty_main_eyes_brighten),
    RemoveEyeDarkCircle(10008, R.string.if_dark_circles, 0, 1, 1, 0.5F, R.string.beauty_main_dark_circles),
    Slim(10009, R.string.if_easy_editor_slim, 0, 1, 2, 0.3F, R.string.slim),
    HeadScale(10010, R.string.if_shrink, 0, 1, 2, 0.3F, R.string.beauty_main_shrink_head),
    MouthEnlarge(10011, R.string.if_easy_editor_mouth_size, -1, 1, 4, 0.3F,  R.string.montage_adjust_size),
    TeethWhiten(10012, R.string.if_teeth_whiten, 0, 1, 4, 0.3F, R.string.beauty_main_beauty_teeth),
    LipStick(10013, 0, 0, 1, 4, 0, R.string.lip_stick),
    EyeBrow(10014, 0, 0, 1, 0, 0, R.string.eye_brow_shape),
    EyeMakeup(10015, 0, 0, 1, 1, 0, R.string.eye_shadow),
    Blush(10016, 0, 0, 1, 2, 0, R.string.blush),
    Beard(10017, 0, 0, 1, 6, 0, R.string.beard),
    /**
     * Ids skip 10018 and 10019, so ids are not a contiguous run and can't be used as offsets into
     * values().
     */
    NoseHeight(10020, R.string.if_remold_nose_up, -1, 1, 3, 0.1F, R.string.beauty_remold_up),
    HairLine(10021, R.string.if_hair_line, -1, 1, 7, 0.3F, R.string.hair_line),
    Smile(10022, R.string.if_smile, 0, 1, 4, 0, R.string.smile),
    MouseLip(10023, R.string.if_remold_mouse_thick, -1, 1, 4, 0,  R.string.beauty_remold_thick),
    EyeBrowHeight(10024, R.string.if_eye_brow_height, -1, 1, 0, 0, R.string.eye_brow_height),
    EyeBrowRotate(10025, R.string.if_eye_brow_rotate, -1, 1, 0, 0, R.string.eye_brow_rotate),
    EyeBrowSize(10026, R.string.if_eye_brow_size, -1, 1, 0, 0, R.string.eye_brow_size),
    AiBeauty(10027, R.string.if_ai_beauty, 0, 1, 5, 0, R.string.ai_beauty);

    private int id;
    private int icon;
    private int nameRes;
    private float floor;
    private float upper;
    /**
     * Values used by the constants here run from 0 to 7; several effects share an area, e.g. all
     * three eye effects use 1.
     */
    @FaceAreaIndex
    private int faceArea;
    /**
     * For two-sided effects this sits inside -1..1, e.g. Tone starts at 0.3; entries with 0 start
     * neutral.
     */
    private float defaultAlpha;

    FaceEffectEnum(int id, int icon, float floor, float upper, int faceArea, float defaultAlpha, int nameRes) {
        this.id = id;
        this.icon = icon;
        this.floor = floor;
        this.upper = upper;
        this.faceArea = faceArea;
        this.defaultAlpha = defaultAlpha;
        this.nameRes = nameRes;
    }

    /**
     * Never leaves nameRes set, so it would be 0; every constant above uses the seven-argument
     * form instead.
     */
    FaceEffectEnum(int id, int icon, float floor, float upper, int faceArea, float defaultAlpha) {
        this.id = id;
        this.icon = icon;
        this.floor = floor;
        this.upper = upper;
        this.faceArea = faceArea;
        this.defaultAlpha = defaultAlpha;
    }

    public float getDefaultAlpha() {
        return defaultAlpha;
    }

    public int getFaceArea() {
        return faceArea;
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

    public float getUpper() {
        return upper;
    }

    /**
     * Mutates the shared constant, so a change made here is seen by all later reads of
     * getDefaultAlpha for this effect.
     */
    public void setDefaultAlpha(float defaultAlpha) {
        this.defaultAlpha = defaultAlpha;
    }

    public void setFaceArea(int faceArea) {
        this.faceArea = faceArea;
    }

    public void setFloor(float floor) {
        this.floor = floor;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNameRes(int nameRes) {
        this.nameRes = nameRes;
    }

    public void setUpper(float upper) {
        this.upper = upper;
    }
}
