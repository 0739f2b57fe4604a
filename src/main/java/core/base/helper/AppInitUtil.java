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

    // How many share-screen interstitials are pending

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

    /** The group of the filter selected in the camera. */
    public static void setSelectedGroupNumber(Context context, int groupNumber) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt("selected_group_number", groupNumber).apply();
    }

    /** The group of the filter kept for the next start; 0 when none. */
    public static int getSavedGroupNumber(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("saved_group_number", 0);
    }

    // The watermark chosen for saved selfies (0: none)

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

    // Saves of AR special-group (montage) materials, counted apart from the others;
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

    // The AR hint, and whether the camera was opened from another page

    public static boolean isArHintShown(Context context) {
        return prefs().getBoolean("ar_hint_shown", false);
    }

    public static void setArHintShown(Context context, boolean shown) {
        prefs().edit().putBoolean("ar_hint_shown", shown).apply();
    }

    public static boolean isFromOtherPage() {
        return prefs().getBoolean("from_other_page", false);
    }

    // The camera's shooting settings reported with a saved selfie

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

    // What the second-generation camera screen keeps in preferences

    /** The running promotion's id; null when none. */
    public static String getActivePromotion() {
        return prefs().getString("active_promotion", null);
    }

    public static int getCameraOpenCount() {
        return prefs().getInt("camera_open_count", 0);
    }

    public static void setCameraOpenCount(int value) {
        prefs().edit().putInt("camera_open_count", value).apply();
    }

    public static void setCameraOpenType(int value) {
        prefs().edit().putInt("camera_open_type", value).apply();
    }

    /** The filter the camera starts with. */
    public static int getDefaultFilterId(Context context) {
        return prefs().getInt("default_filter_id", 0);
    }

    public static int getEffectId(Context context) {
        return prefs().getInt("effect_id", 0);
    }

    public static int getFilterGuideCount(Context context) {
        return prefs().getInt("filter_guide_count", 0);
    }

    public static void setFilterGuideCount(Context context, int value) {
        prefs().edit().putInt("filter_guide_count", value).apply();
    }

    /** The web page the camera's page entry opens. */
    public static String getH5Url(Context context) {
        return prefs().getString("h5_url", null);
    }

    public static long getLastArMaterialId(Context context) {
        return prefs().getLong("last_ar_material_id", 0L);
    }

    public static int getLastFragmentIndex() {
        return prefs().getInt("last_fragment_index", 0);
    }

    public static int getLastPanelIndex(Context context) {
        return prefs().getInt("last_panel_index", 0);
    }

    public static int getLastPanelTab() {
        return prefs().getInt("last_panel_tab", 0);
    }

    /** An action a deep link left for the camera; null when none. */
    public static String getPendingAction() {
        return prefs().getString("pending_action", null);
    }

    public static String getPromoImageUrl(Context context) {
        return prefs().getString("promo_image_url", null);
    }

    public static String getPromoLink(Context context) {
        return prefs().getString("promo_link", null);
    }

    public static int getSelectedTab() {
        return prefs().getInt("selected_tab", 0);
    }

    public static void setSelectedTab(int value) {
        prefs().edit().putInt("selected_tab", value).apply();
    }

    /** The capture timer: 0 off, 1 three seconds, 2 six seconds. */
    public static int getTimerMode(Context context) {
        return prefs().getInt("timer_mode", 0);
    }

    public static void setTimerMode(Context context, int value) {
        prefs().edit().putInt("timer_mode", value).apply();
    }

    public static int getUiStyle(Context context) {
        return prefs().getInt("ui_style", 0);
    }

    public static boolean isArGuideShown(Context context) {
        return prefs().getBoolean("ar_guide_shown", false);
    }

    public static boolean isArNewTipEnabled(Context context) {
        return prefs().getBoolean("ar_new_tip", true);
    }

    public static void setArNewTipEnabled(Context context, boolean value) {
        prefs().edit().putBoolean("ar_new_tip", value).apply();
    }

    public static boolean isArSwitchOn(Context context) {
        return prefs().getBoolean("ar_switch_on", false);
    }

    public static boolean shouldShowArSwitchTip(Context context) {
        return prefs().getBoolean("show_ar_switch_tip", true);
    }

    public static void setShowArSwitchTip(Context context, boolean value) {
        prefs().edit().putBoolean("show_ar_switch_tip", value).apply();
    }

    public static boolean isArTabNew(Context context) {
        return prefs().getBoolean("ar_tab_new", true);
    }

    public static void setArTabNew(Context context, boolean value) {
        prefs().edit().putBoolean("ar_tab_new", value).apply();
    }

    public static void setMakeupTabNew(Context context, boolean value) {
        prefs().edit().putBoolean("makeup_tab_new", value).apply();
    }

    public static boolean isFilterUpdateTipEnabled(Context context) {
        return prefs().getBoolean("filter_update_tip", true);
    }

    public static void setFilterUpdateTipEnabled(Context context, boolean value) {
        prefs().edit().putBoolean("filter_update_tip", value).apply();
    }

    /** The camera was opened from the beauty editor. */
    public static boolean isFromBeauty() {
        return prefs().getBoolean("from_beauty", false);
    }

    /** The camera was opened from another entry than the home. */
    public static boolean isOtherEntry() {
        return prefs().getBoolean("other_entry", false);
    }

    public static boolean isGestureDisabled(Context context) {
        return prefs().getBoolean("gesture_disabled", false);
    }

    public static boolean isGifSelfieTipShown(Context context) {
        return prefs().getBoolean("gif_selfie_tip_shown", false);
    }

    public static void setGifSelfieTipShown(Context context, boolean value) {
        prefs().edit().putBoolean("gif_selfie_tip_shown", value).apply();
    }

    public static boolean isGifVideoTipShown(Context context) {
        return prefs().getBoolean("gif_video_tip_shown", false);
    }

    public static void setGifVideoTipShown(Context context, boolean value) {
        prefs().edit().putBoolean("gif_video_tip_shown", value).apply();
    }

    public static boolean isIndicatorEnabled() {
        return prefs().getBoolean("indicator_enabled", false);
    }

    public static boolean isRestoreArEnabled(Context context) {
        return prefs().getBoolean("restore_ar", false);
    }

    public static void setRestoreArEnabled(Context context, boolean value) {
        prefs().edit().putBoolean("restore_ar", value).apply();
    }

    public static boolean isSimpleMode(Context context) {
        return prefs().getBoolean("simple_mode", false);
    }

    public static boolean isTipEnabled() {
        return prefs().getBoolean("tip_enabled", false);
    }

    public static void setTipState(int value) {
        prefs().edit().putInt("tip_state", value).apply();
    }

    public static boolean isTouchFocusEnabled(Context context) {
        return prefs().getBoolean("touch_focus", true);
    }

    public static void setLastCameraTab(int value) {
        prefs().edit().putInt("last_camera_tab", value).apply();
    }

    /** Counts the visits of a camera tab. */
    public static void recordTabVisit(int tab) {
        prefs().edit().putInt("tab_visits_" + tab, prefs().getInt("tab_visits_" + tab, 0) + 1).apply();
    }

    /** The strength last used with a filter. */
    public static void saveFilterAlpha(int filterId, int alpha) {
        prefs().edit().putInt("filter_alpha_" + filterId, alpha).apply();
    }

    public static void setFunctionClickCount(int function, int count) {
        prefs().edit().putInt("function_click_count_" + function, count).apply();
    }

    public static void setGuideStep(int value) {
        prefs().edit().putInt("guide_step", value).apply();
    }

    public static void setPanelState(int value) {
        prefs().edit().putInt("panel_state", value).apply();
    }

    public static void setShowBeautyGuide(Context context, boolean value) {
        prefs().edit().putBoolean("show_beauty_guide", value).apply();
    }

    public static void setShowFilterGuide(Context context, boolean value) {
        prefs().edit().putBoolean("show_filter_guide", value).apply();
    }

    public static boolean shouldShowGiphyTab() {
        return prefs().getBoolean("show_giphy_tab", false);
    }

    /** Whether the camera shows its settings guide on its next start. */
    public static void setShowGuide(Context context, boolean value) {
        prefs().edit().putBoolean("show_camera_guide", value).apply();
    }

    public static boolean shouldShowGuide(Context context) {
        return prefs().getBoolean("show_camera_guide", false);
    }

    public static void saveCameraId(int value) {
        prefs().edit().putInt("camera_id", value).apply();
    }

    /** The picture ratio the camera saves (1 is 4:3, 2 is 1:1, 3 full screen). */
    public static int getPictureRatio(Context context) {
        return prefs().getInt("picture_ratio", 1);
    }

    public static void savePictureRatio(Context context, int ratio) {
        prefs().edit().putInt("picture_ratio", ratio).apply();
    }

    // The new camera's settings (screen ratio 1 = 3:4, 2 = 1:1, 3 = full screen;
    // count-down mode 0 = off, 1 = 3 s, 2 = 6 s; touch capture; fast capture)

    public static int getScreenRatio(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("screen_ratio", 1);
    }

    public static int getCountDownMode(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("count_down_mode", 0);
    }

    public static void setCountDownMode(Context context, int mode) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt("count_down_mode", mode).apply();
    }

    public static boolean isTouchCapture(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("touch_capture", false);
    }

    public static void setTouchCapture(Context context, boolean enabled) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("touch_capture", enabled).apply();
    }

    public static void setFastCapture(Context context, boolean enabled) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("fast_capture", enabled).apply();
    }

    /** How the screens adapt to this device's screen (2: the bars overlap the picture). */
    public static int getScreenAdapterType(Context context) {
        return prefs().getInt("screen_adapter_type", 0);
    }

    /** Whether the single-page camera screens open the camera through the newer camera API. */
    public static boolean getCameraBuilderOption() {
        return prefs().getBoolean("camera_builder_camera2", false);
    }
}
