/*
 * Holds fixed data for the beauty editor: a tab list as a JSON-style array, the integer type ids
 * the tabs carry, default slider values and float strength ratios. Each tab's 'type' matches a
 * TYPE_ constant, so the first entry's 21 is TYPE_TONES and the last entry's 0 is TYPE_EDIT_CROP.
 * Everything is static, and the getters return literals.
 */
package com.renvozo.beautyplusme.beautify.data;

public class BeautyConstants {
    /**
     * Keys and values are single-quoted, so whatever parses this string must accept that quoting.
     * Array order sets the tab order: tones, smooth, acne, slim, taller, eyes enlarge, eyes
     * brighten, dark circles, teeth, then crop. Every entry has showNewIcon false.
     */
    public static final String BEAUTY_MAIN_TABS_JSON = "[{'title':'beauty_main_tones', 'drawable':'beauty_tones_btn_icon_sel', 'type':21, 'showNewIcon':false},"
            + "{'title':'beauty_main_smooth', 'drawable':'beauty_skin_btn_icon_sel', 'type':20, 'showNewIcon':false}, "
            + "{'title':'beauty_main_acne', 'drawable':'beauty_acne_btn_icon_sel', 'type':22, 'showNewIcon':false}, "
            + "{'title':'beauty_main_slim', 'drawable':'beauty_slim_btn_icon_sel', 'type':23, 'showNewIcon':false},"
            + "{'title':'beauty_main_taller', 'drawable':'beauty_taller_btn_icon_sel', 'type':25, 'showNewIcon':false}, "
            + "{'title':'beauty_main_eyes_enlarge', 'drawable':'beauty_eyes_enlarge_btn_icon_sel', 'type':26, 'showNewIcon':false}, "
            + "{'title':'beauty_main_eyes_brighten', 'drawable':'beauty_eyes_brighten_btn_icon_sel', 'type':27, 'showNewIcon':false}, "
            + "{'title':'beauty_main_dark_circles', 'drawable':'beauty_dark_cricles_btn_icon_sel', 'type':28, 'showNewIcon':false}, "
            + "{'title':'beauty_main_beauty_teeth', 'drawable':'beauty_teeth_whiten_btn_icon_sel', 'type':29, 'showNewIcon':false}, "
            + "{'title':'beauty_main_edit_crop', 'drawable':'beauty_crop_btn_icon_sel', 'type':0, 'showNewIcon':false}]";

    public static final int TYPE_EDIT_CROP = 0;
    public static final int TYPE_SMOOTH = 20;
    public static final int TYPE_TONES = 21;
    public static final int TYPE_ACNE = 22;
    public static final int TYPE_SLIM = 23;

    /**
     * No id 24 is defined, so the tab types run 20 to 23 and then 25 to 29.
     */
    public static final int TYPE_TALLER = 25;
    public static final int TYPE_EYES_ENLARGE = 26;
    public static final int TYPE_EYES_BRIGHTEN = 27;
    public static final int TYPE_DARK_CIRCLES = 28;
    public static final int TYPE_TEETH_WHITEN = 29;

    /**
     * Apart from TYPE_FILTER, these ids are named only by their number. None of them appears in the
     * tab list above.
     */
    public static final int TYPE_FILTER = 30;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;
    public static final int TYPE_7 = 7;
    public static final int TYPE_8 = 8;
    public static final int TYPE_11 = 11;
    public static final int TYPE_12 = 12;
    public static final int TYPE_13 = 13;
    public static final int TYPE_14 = 14;
    public static final int TYPE_15 = 15;
    public static final int TYPE_16 = 16;
    public static final int TYPE_17 = 17;
    public static final int TYPE_18 = 18;
    public static final int TYPE_19 = 19;

    public static int normalizeType(int type) {
        int transformType = type;
        switch (type) {
            case TYPE_1:
            case TYPE_2:
            case TYPE_4:
            case TYPE_5:
            case TYPE_6:
            case TYPE_7:
            case TYPE_8:
            case TYPE_11:
            case TYPE_12:
            case TYPE_13:
            case TYPE_14:
            case TYPE_15:
            case TYPE_16:
            case TYPE_17:
            case TYPE_18:
            case TYPE_19:
                break;
        }
        return transformType;
    }


    /**
     * The default getters return fixed values: 50 for every tool except the taller value, which
     * starts at 60.
     */
    public static int getDefaultStrength() {
        return 50;
    }

    public static int getDefaultAcneStrength() {
        return 50;
    }

    public static int getDefaultSlimStrength() {
        return 50;
    }

    public static int getDefaultTallerValue() {
        return 60;
    }

    public static int getDefaultEyesStrength() {
        return 50;
    }

    public static int getDefaultBrightenStrength() {
        return 50;
    }

    public static int getDefaultDarkCircleStrength() {
        return 50;
    }

    public static int getDefaultTeethStrength() {
        return 50;
    }

    /**
     * 美颜磨皮强度，0.6
     */
    public static float getSmoothRatio() {
        return 0.6f;
    }

    /**
     * 美颜色调强度，0.6
     */
    public static float getToneRatio() {
        return 0.6f;
    }

    /**
     * The acne ratio is 0.65, a little above the 0.6 that the smooth and tone ratios return.
     */
    public static float getAcneRatio() {
        return 0.65f;
    }
}
