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

    /** The camera saves a shot at once, without the confirm screen. */
    public static boolean isFastCapture(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("fast_capture", false);
    }

    // camera2: the camera's stored settings read by the selfie statistics

    /** The capture delay (timer) mode; 0 is no delay. */
    public static int getDelayMode(Context context) {
        return prefs().getInt("delay_mode", 0);
    }

    /** The filter strength slider's last value. */
    public static int getFilterSlideValue(Context context) {
        return prefs().getInt("filter_slide_value", 0);
    }

    /** The camera's picture ratio: 1 is 4:3, 2 is 1:1, 3 full screen. */
    public static int getPictureRatio(Context context) {
        return prefs().getInt("picture_ratio", 1);
    }

    /** The camera's acne removal switch; off unless turned on. */
    public static boolean isAcneCleanOn(Context context) {
        return prefs().getBoolean("acne_clean_on", false);
    }

    /** The stored value of a beauty slider, the slot's default when never moved. */
    public static int getBeautyValue(int type) {
        return prefs().getInt("beauty_value_" + type,
                com.elrovio.camera.CameraSettingsUtil.getDefaultValue(AppContextHolder.getContext(), type));
    }

    /** The beautify switch: 0 is on. */
    public static int getBeautifySwitch(Context context) {
        return prefs().getInt("beautify_switch", 0);
    }
}
