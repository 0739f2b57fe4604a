package com.elrovio.aieditor;

import android.content.Context;
import android.content.SharedPreferences;

import com.elrovio.util.ResourceUtils;
import com.renvozo.beautyplusme.R;

import java.io.File;

import core.framework.app.AppContextHolder;

/**
 * The AI editor's modes: 1 photo restore, 2 night photo, 3 remove background, 4 remove people,
 * 6 colour plus. Their texts, statistics names, sample images, and the first-use and auto-play
 * marks.
 */
public class AiEditorModes {

    private static final String PREFS = "ai_editor";
    private static final String KEY_FIRST_USE = "first_use";
    private static final String KEY_AUTO_PLAYED = "auto_played_";

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The mode's name in the server request and the statistics. */
    public static String getFeatureName(int mode) {
        switch (mode) {
            case 1:
                return "imgRestore";
            case 2:
                return "nightPhoto";
            case 3:
                return "rmvBackground";
            case 4:
                return "rmvPeople";
            case 6:
                return "colorPlus";
            default:
                return "unknown";
        }
    }

    public static String getStatisticsName(int mode) {
        return getFeatureName(mode);
    }

    public static String getTitle(int mode) {
        switch (mode) {
            case 1:
                return ResourceUtils.getString(R.string.ai_editor_title_restore);
            case 2:
                return ResourceUtils.getString(R.string.ai_editor_title_night);
            case 3:
                return ResourceUtils.getString(R.string.ai_editor_title_remove_bg);
            case 4:
                return ResourceUtils.getString(R.string.ai_editor_title_remove_people);
            case 6:
                return ResourceUtils.getString(R.string.ai_editor_title_color_plus);
            default:
                return "";
        }
    }

    public static String getDescription(int mode) {
        switch (mode) {
            case 1:
                return ResourceUtils.getString(R.string.ai_editor_desc_restore);
            case 2:
                return ResourceUtils.getString(R.string.ai_editor_desc_night);
            case 3:
                return ResourceUtils.getString(R.string.ai_editor_desc_remove_bg);
            case 4:
                return ResourceUtils.getString(R.string.ai_editor_desc_remove_people);
            case 6:
                return ResourceUtils.getString(R.string.ai_editor_desc_color_plus);
            default:
                return "";
        }
    }

    public static String getDialogTitle(int mode) {
        return getTitle(mode);
    }

    public static String getDialogContent(int mode) {
        return ResourceUtils.getString(R.string.ai_editor_dialog_content);
    }

    /** Where the mode's sample image (after or before the effect) is kept once loaded. */
    public static String getEffectImagePath(int mode, boolean after) {
        File dir = new File(AppContextHolder.getContext().getFilesDir(), "ai_editor");
        return new File(dir, getFeatureName(mode) + (after ? "_after.jpg" : "_before.jpg")).getAbsolutePath();
    }

    public static boolean isFirstUse() {
        return prefs().getBoolean(KEY_FIRST_USE, true);
    }

    public static void setFirstUse(boolean firstUse) {
        prefs().edit().putBoolean(KEY_FIRST_USE, firstUse).apply();
    }

    public static boolean isAutoPlayed(int mode) {
        return prefs().getBoolean(KEY_AUTO_PLAYED + mode, false);
    }

    public static void markAutoPlayed(int mode) {
        prefs().edit().putBoolean(KEY_AUTO_PLAYED + mode, true).apply();
    }
}
