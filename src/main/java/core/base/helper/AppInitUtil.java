package core.base.helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

import core.framework.app.AppContextHolder;

/**
 * App state kept in preferences: bought and video-unlocked products, rating and save counts, and
 * the edit caches. Nothing here marks a product bought but a purchase flow (setPurchased).
 */
public class AppInitUtil {

    private static final String PREFS = "app_init";

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static boolean isPurchased(String productId) {
        return productId != null && prefs().getBoolean("purchased_" + productId, false);
    }

    public static void setPurchased(String productId, boolean purchased) {
        prefs().edit().putBoolean("purchased_" + productId, purchased).apply();
    }

    public static boolean isVideoUnlocked(String productId) {
        return productId != null && prefs().getBoolean("video_unlocked_" + productId, false);
    }

    public static boolean hasRated() {
        return prefs().getBoolean("has_rated", false);
    }

    public static int getSaveTimes() {
        return prefs().getInt("save_times", 0);
    }

    public static void setSaveTimes(int times) {
        prefs().edit().putInt("save_times", times).apply();
    }

    public static boolean isWholeBodyEnabled() {
        return prefs().getBoolean("whole_body_enabled", false);
    }

    public static void setWholeBodyEnabled(boolean enabled) {
        prefs().edit().putBoolean("whole_body_enabled", enabled).apply();
    }

    public static void setBeautyEntered(Context context, boolean entered) {
        prefs().edit().putBoolean("beauty_entered", entered).apply();
    }

    public static void clearFilterCache(Context context) {
        delete(new File(context.getCacheDir(), "filter"));
    }

    public static void clearMaterialCache(Context context) {
        delete(new File(context.getCacheDir(), "material"));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    // ads: how many share-screen interstitials are pending

    public static int getShowAdTimes(Context context) {
        return prefs().getInt("show_ad_times", -1);
    }

    public static void setShowAdTimes(Context context, int times) {
        prefs().edit().putInt("show_ad_times", times).apply();
    }

    /** The shutter button's look picked in the settings; 0 is the default. */
    public static int getShutterStyle(Context context) {
        return prefs().getInt("shutter_style", 0);
    }

    /** The group of the filter selected in the camera; 0 when none. */
    public static int getSelectedGroupNumber(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("selected_group_number", 0);
    }

    /** The group of the filter kept for the next start; 0 when none. */
    public static int getSavedGroupNumber(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("saved_group_number", 0);
    }

    // camera2x: the watermark chosen for saved selfies (0: none)

    public static int getWaterMarkSetting(Context context) {
        return prefs().getInt("watermark_id", 0);
    }

    public static void setWatermarkId(Context context, int id) {
        prefs().edit().putInt("watermark_id", id).apply();
    }

    /**
     * Makes the app known to the helpers that read it through AppContextHolder (when none is
     * yet, or always when forced).
     */
    public static void init(android.app.Application application, boolean force) {
        if (force || AppContextHolder.getContext() == null) {
            AppContextHolder.attach(application);
        }
    }

    /** The camera saves a shot at once, without the confirm screen. */
    public static boolean isFastCapture(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("fast_capture", false);
    }

    // camera2x: saves of AR special-group (montage) materials, counted apart from the others;
    // counting stops once locked

    public static boolean isSaveCountLocked() {
        return prefs().getBoolean("save_count_locked", false);
    }

    public static int getSpecialGroupSaveCount() {
        return prefs().getInt("special_group_save_count", 0);
    }

    public static void setSpecialGroupSaveCount(int count) {
        prefs().edit().putInt("special_group_save_count", count).apply();
    }

    // camera2x: the AR hint, and whether the camera was opened from another page

    public static boolean isArHintShown(Context context) {
        return prefs().getBoolean("ar_hint_shown", false);
    }

    public static void setArHintShown(Context context, boolean shown) {
        prefs().edit().putBoolean("ar_hint_shown", shown).apply();
    }

    public static boolean isFromOtherPage() {
        return prefs().getBoolean("from_other_page", false);
    }

    // camera2x: the camera's shooting settings reported with a saved selfie

    /** The self-timer: 0 off, else its seconds. */
    public static int getDelayMode(Context context) {
        return prefs().getInt("delay_mode", 0);
    }

    /** The strength of the filter in use (0 to 100). */
    public static int getFilterSlideValue(Context context) {
        return prefs().getInt("filter_slide_value", 70);
    }

    /** A beauty slot's strength (the 14 makeup strengths; 12 is skin colour). */
    public static int getBeautyValue(int type) {
        return prefs().getInt("beauty_value_" + type, com.elrovio.camera.CameraSettingsUtil.getDefaultValue(AppContextHolder.getContext(), type));
    }

    /** The beauty switch: 0 on, 1 off. */
    public static int getBeautifySwitch(Context context) {
        return prefs().getInt("beautify_switch", 0);
    }
}
