package core.base.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.elrovio.statistics.StatisticsAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-screen flags kept in preferences (edit state, entrance), the first installed version, the
 * network-consent flag, and the A/B groups reported with a page's events.
 */
public class AppFeatureFlags {

    private static final String PREFS = "app_feature_flags";
    private static final Map<String, Map<String, String>> AB_TESTS = new HashMap<>();

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Developer mode, a preference that is off unless set. */
    public static boolean isDevModeEnabled(Context context) {
        return prefs(context).getBoolean("dev_mode", false);
    }

    public static void setStatus(Context context, int status) {
        prefs(context).edit().putInt("status_" + context.getClass().getSimpleName(), status).apply();
    }

    public static void setFlag(Context context, int flag) {
        setStatus(context, flag);
    }

    public static void setEditEntrance(Context context, int entrance) {
        prefs(context).edit().putInt("edit_entrance", entrance).apply();
    }

    /**
     * Records whether the device offers OpenGL ES 3 (the editor's renderer then uses it); the
     * default when it cannot tell.
     */
    public static boolean checkGl3Support(Context context, boolean defaultValue) {
        android.app.ActivityManager manager = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean supported = manager == null ? defaultValue
                : manager.getDeviceConfigurationInfo().reqGlEsVersion >= 0x30000;
        prefs(context).edit().putBoolean("gl3_supported", supported).apply();
        return supported;
    }

    /** The version code first installed; 0 when unknown. */
    public static int getFirstInstallVersion(Context context) {
        return prefs(context).getInt("first_install_version", 0);
    }

    /** A named feature switch kept in preferences; off unless set. */
    public static boolean isEnabled(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    /** Whether the user allowed network use; the default when never asked. */
    public static boolean isNetworkAllowed(Context context, boolean defaultValue) {
        return prefs(context).getBoolean("network_allowed", defaultValue);
    }

    public static synchronized void setAbGroup(String page, String group) {
        tests(page).put("group", group);
    }

    public static synchronized void setAbTests(String page, String... tests) {
        for (int i = 0; i + 1 < tests.length; i += 2) {
            tests(page).put(tests[i], tests[i + 1]);
        }
    }

    /** The page's A/B tests given as tests (as registerABTest). */
    public static synchronized void setAbTests(String page, com.elrovio.beautyplus.setting.abtest.ABTestDataEnum... tests) {
        registerABTest(page, tests);
    }

    public static synchronized void reportAbTests(String page) {
        Map<String, String> tests = AB_TESTS.get(page);
        if (tests != null && !tests.isEmpty()) {
            StatisticsAgent.onEvent(page + "_abtest", new HashMap<>(tests));
        }
    }

    private static Map<String, String> tests(String page) {
        Map<String, String> tests = AB_TESTS.get(page);
        if (tests == null) {
            tests = new HashMap<>();
            AB_TESTS.put(page, tests);
        }
        return tests;
    }

    /** The feedback page is open; a feedback push then needs no notification. */
    public static void setFeedbackPageOpen(Context context, boolean open) {
        prefs(context).edit().putBoolean("feedback_page_open", open).apply();
    }

    public static boolean hasNewFeedback(Context context) {
        return prefs(context).getBoolean("has_new_feedback", false);
    }

    public static void setHasNewFeedback(Context context, boolean hasNew) {
        prefs(context).edit().putBoolean("has_new_feedback", hasNew).apply();
    }

    /** A lasting id for a user who is not signed in, made on first use. */
    public static String getGuestId(Context context) {
        String id = prefs(context).getString("guest_id", null);
        if (id == null) {
            id = java.util.UUID.randomUUID().toString();
            prefs(context).edit().putString("guest_id", id).apply();
        }
        return id;
    }

    // The filter sale bundle, set only after its purchase

    public static boolean isSaleBundlePurchased(Context context) {
        return prefs(context).getBoolean("sale_bundle_purchased", false);
    }

    public static void setSaleBundlePurchased(Context context, boolean purchased) {
        prefs(context).edit().putBoolean("sale_bundle_purchased", purchased).apply();
    }

    /** The filter feature switch; the default unless set. */
    public static boolean isEnabled(Context context, boolean defaultValue) {
        return prefs(context).getBoolean("filter_feature", defaultValue);
    }

    /** Whether purchases may be restored from the purchase server; off unless set. */
    public static boolean isServerRestoreEnabled(Context context) {
        return prefs(context).getBoolean("server_restore", false);
    }

    /** The home's app wall (the last module), on unless turned off. */
    public static boolean isAppWallEnabled() {
        return prefs(core.framework.app.AppContextHolder.getContext()).getBoolean("app_wall_enabled", true);
    }

    // The home page's flags, tests and events

    private static Context appContext() {
        return core.framework.app.AppContextHolder.getContext();
    }

    /** Records the version first installed, on the first start that finds none recorded. */
    public static void init() {
        Context context = appContext();
        if (getFirstInstallVersion(context) == 0) {
            prefs(context).edit().putInt("first_install_version",
                    com.renvozo.library.util.app.AppVersionUtils.getVersionCode()).apply();
        }
    }

    /** A user still on the version first installed. */
    public static boolean isNewUser(Context context) {
        return getFirstInstallVersion(context) == com.renvozo.library.util.app.AppVersionUtils.getVersionCode();
    }

    /** The developers' test functions (debug builds); off unless set. */
    public static boolean isTestFuncEnabled() {
        return isEnabled(appContext(), "test_func");
    }

    public static void setFloatingWinEnabled(boolean enabled) {
        prefs(appContext()).edit().putBoolean("floating_win", enabled).apply();
    }

    /** The test discount of debug builds; off unless set. */
    public static boolean isTestDiscountEnabled() {
        return isEnabled(appContext(), "test_discount");
    }

    public static void setHasEnteredCamera(boolean entered) {
        prefs(appContext()).edit().putBoolean("has_entered_camera", entered).apply();
    }

    /** The mini apps' message count is shown instead of their red dot; off unless set. */
    public static boolean isShowMiniAppMessage() {
        return isEnabled(appContext(), "show_miniapp_message");
    }

    public static void setShowMiniAppMessage(boolean show) {
        prefs(appContext()).edit().putBoolean("show_miniapp_message", show).apply();
    }

    /** A mini app marked new (its red dot); none unless set. */
    public static boolean isMiniAppNew(String name) {
        return isEnabled(appContext(), "miniapp_new_" + name);
    }

    /** The user entered the event's test group. */
    public static void trackEvent(String event, String group) {
        StatisticsAgent.logEvent(event, "ab_group", group);
    }

    /** The user entered the event's A/B tests: their codes are reported with it. */
    public static void trackAbTest(String event, com.elrovio.beautyplus.setting.abtest.ABTestDataEnum... tests) {
        StringBuilder codes = new StringBuilder();
        for (com.elrovio.beautyplus.setting.abtest.ABTestDataEnum test : tests) {
            codes.append(codes.length() == 0 ? "" : ",").append(test.getCode());
        }
        StatisticsAgent.logEvent(event, "ab_tests", codes.toString());
    }

    /** The page's A/B tests, reported with its events (logPage). */
    public static synchronized void registerABTest(String page, com.elrovio.beautyplus.setting.abtest.ABTestDataEnum[] tests) {
        for (com.elrovio.beautyplus.setting.abtest.ABTestDataEnum test : tests) {
            tests(page).put(test.name(), test.getCode());
        }
    }

    public static void logPage(String page) {
        reportAbTests(page);
    }

    /** The feature flag the server may switch on; off unless set. */
    public static boolean isFlagOn() {
        return prefs(core.framework.app.AppContextHolder.getContext()).getBoolean("flag_on", false);
    }

    // the album was opened to pick a picture for another screen (face picking: one with a face)
    private static volatile boolean pickerMode;
    private static volatile boolean facePickerMode;

    public static boolean isPickerMode() {
        return pickerMode;
    }

    public static boolean isFacePickerMode() {
        return pickerMode && facePickerMode;
    }

    public static void setPickerMode(boolean picker) {
        pickerMode = picker;
        if (!picker) {
            facePickerMode = false;
        }
    }

    // A developer switch that skips the AR material check before a selfie is saved

    public static boolean isArCheckDisabled() {
        return prefs(core.framework.app.AppContextHolder.getContext()).getBoolean("ar_check_disabled", false);
    }

    /** A developer switch that turns the skin colour slider off. */
    public static boolean isSkinAdjustDisabled() {
        return prefs(core.framework.app.AppContextHolder.getContext()).getBoolean("skin_adjust_disabled", false);
    }

    // The camera screen's state flags

    private static volatile boolean idPhotoMode;
    private static volatile boolean fromAlbum;
    private static volatile boolean cameraVisible;
    private static volatile boolean cameraActive;
    private static volatile String entrance;

    /** The camera takes ID photos (opened from the ID photo entry). */
    public static boolean isIdPhotoMode() {
        return idPhotoMode;
    }

    public static void setIdPhotoMode(boolean mode) {
        idPhotoMode = mode;
    }

    /** The ID photo is picked from the album instead of taken. */
    public static void setFromAlbum(boolean album) {
        fromAlbum = album;
    }

    /** The light version of the camera (no GIF tips, simpler panels); off unless set. */
    public static boolean isLiteMode() {
        return prefs(core.framework.app.AppContextHolder.getContext()).getBoolean("lite_mode", false);
    }

    /** Which screen the user entered the current flow from, for the statistics. */
    public static void setEntrance(String from) {
        entrance = from;
    }

    public static void setCameraVisible(boolean visible) {
        cameraVisible = visible;
    }

    public static void setCameraActive(boolean active) {
        cameraActive = active;
    }

    /** The "new" marker on the camera's filter entry. */
    public static void setFilterNewTip(Context context, boolean show) {
        prefs(context).edit().putBoolean("filter_new_tip", show).apply();
    }

    // The video confirm screen's state (camera mode, source type, the video shown) and
    // its developer crash test

    private static volatile int sourceType;
    private static volatile String videoPath;

    public static boolean isCrashTestEnabled() {
        return prefs(core.framework.app.AppContextHolder.getContext()).getBoolean("crash_test", false);
    }

    public static void setCameraMode(Context context, int mode) {
        prefs(context).edit().putInt("camera_mode", mode).apply();
    }

    public static void setSourceType(int type) {
        sourceType = type;
    }

    public static int getSourceType() {
        return sourceType;
    }

    public static void setVideoPath(String path) {
        videoPath = path;
    }

    public static String getVideoPath() {
        return videoPath;
    }

    // External mode, when another app asked for a selfie (the confirm screen hands the
    // picture back instead of saving it)

    public static boolean isExternalMode() {
        return prefs(core.framework.app.AppContextHolder.getContext()).getInt("external_state", 0) != 0;
    }

    public static void setExternalState(Context context, int state) {
        prefs(context).edit().putInt("external_state", state).apply();
    }
}
