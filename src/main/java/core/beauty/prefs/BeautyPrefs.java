package core.beauty.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import core.framework.app.AppContextHolder;

/**
 * The editor's remembered marks: which "new" badges and tips were seen, the engine licence, and
 * per-session flags.
 */
public class BeautyPrefs {

    private static final String PREFS = "beauty_prefs";
    private static boolean showShrinkTip = true;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        return prefs(AppContextHolder.getContext());
    }

    public static boolean isMakeupNew() {
        return prefs().getBoolean("makeup_new", true);
    }

    public static void setMakeupNew(boolean isNew) {
        prefs().edit().putBoolean("makeup_new", isNew).apply();
    }

    public static void setEasyEditorNew(boolean isNew) {
        prefs().edit().putBoolean("easy_editor_new", isNew).apply();
    }

    public static boolean isLicenseLoaded(Context context) {
        return prefs(context).getBoolean("license_loaded", false);
    }

    public static boolean isFaceCheckSkipped(Context context) {
        return prefs(context).getBoolean("face_check_skipped", false);
    }

    public static boolean isTipsShown(Context context) {
        return prefs(context).getBoolean("tips_shown", false);
    }

    public static void setTipsShown(Context context, boolean shown) {
        prefs(context).edit().putBoolean("tips_shown", shown).apply();
    }

    /** The help tip shows until it was once shown and closed. */
    public static boolean needShowHelpTip(Context context) {
        return !prefs(context).getBoolean("help_tip_done", false);
    }

    public static void setHelpTipShowing(Context context, boolean showing) {
        if (!showing) {
            prefs(context).edit().putBoolean("help_tip_done", true).apply();
        }
    }

    public static boolean needShowShrinkTip() {
        return showShrinkTip;
    }

    public static void setShowShrinkTip(boolean show) {
        showShrinkTip = show;
    }

    public static void setAdvanceUnlocked(Context context, boolean unlocked) {
        prefs(context).edit().putBoolean("advance_unlocked", unlocked).apply();
    }

    public static void setFromHome(Context context, boolean fromHome) {
        prefs(context).edit().putBoolean("from_home", fromHome).apply();
    }

    public static void setRelightDownloaded(Context context, boolean downloaded) {
        prefs(context).edit().putBoolean("relight_downloaded", downloaded).apply();
    }

    /** A new editing session: its per-session marks start again. */
    public static void resetSession() {
        showShrinkTip = true;
    }
}
