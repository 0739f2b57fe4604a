package com.elrovio.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.io.File;

import core.framework.app.AppContextHolder;

/**
 * Activity and app helpers: debug state, the server prefix, version windows and the temp cache.
 */
public class ActivityUtils {

    /** Preferences that hold where the app's servers are; this machine unless set otherwise. */
    public static final String SERVER_PREFS = "server_settings";
    public static final String KEY_URL_PREFIX = "url_prefix";
    public static final String DEFAULT_URL_PREFIX = "http://127.0.0.1:8080";

    public static boolean isDebug() {
        Context context = AppContextHolder.getContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebugMode() {
        return isDebug();
    }

    public static String getUrlPrefix(Context context) {
        return context.getSharedPreferences(SERVER_PREFS, Context.MODE_PRIVATE)
                .getString(KEY_URL_PREFIX, DEFAULT_URL_PREFIX);
    }

    public static boolean isDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * With version control off (0) every version is available; otherwise the app's version must lie
     * between min and max, both inclusive, where an empty bound is open.
     */
    public static boolean isVersionAvailable(int versionControl, String appVersion, String maxVersion, String minVersion) {
        if (versionControl == 0) {
            return true;
        }
        if (TextUtils.isEmpty(appVersion)) {
            return false;
        }
        if (!TextUtils.isEmpty(maxVersion) && compareVersion(appVersion, maxVersion) > 0) {
            return false;
        }
        return TextUtils.isEmpty(minVersion) || compareVersion(appVersion, minVersion) >= 0;
    }

    private static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int va = i < pa.length ? parse(pa[i]) : 0;
            int vb = i < pb.length ? parse(pb[i]) : 0;
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Deletes the edit temp files under the cache folder; the editor's history there (the image
     * stack's steps, {@code <step>_real.jpg} and {@code <step>_show.jpg}) is kept for its undo and redo.
     */
    public static void clearTempCache(Context context) {
        deleteChildren(new File(context.getCacheDir(), "temp"));
    }

    private static void deleteChildren(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteChildren(file);
            }
            if (!file.getName().matches("\\d+_(real|show)\\.jpg")) {
                file.delete();
            }
        }
    }

    public static boolean isFastCaptureEnabled() {
        return core.base.helper.AppInitUtil.isFastCapture(AppContextHolder.getContext());
    }

    /** Forgets the filter selected in the camera (its group was deleted). */
    public static void resetSelectedFilter() {
        AppContextHolder.getAppContext().getSharedPreferences("app_init", Context.MODE_PRIVATE).edit()
                .remove("selected_group_number").remove("selected_filter_id").apply();
    }

    /** Forgets the filter kept for the next start (its group was deleted). */
    public static void resetSavedFilter(Context context) {
        context.getSharedPreferences("app_init", Context.MODE_PRIVATE).edit()
                .remove("saved_group_number").remove("saved_filter_id").apply();
    }

    /** A beta build: its version name says so. */
    public static boolean isBeta() {
        Context context = AppContextHolder.getContext();
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name != null && name.toLowerCase().contains("beta");
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Puts the text on the clipboard (labelled by the app). */
    public static void copyToClipboard(android.content.Context context, String text) {
        android.content.ClipboardManager clipboard =
                (android.content.ClipboardManager) context.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        if (clipboard != null && text != null) {
            clipboard.setPrimaryClip(android.content.ClipData.newPlainText("text", text));
        }
    }

    /** A shot goes to the confirm page unless fast capture saves it at once. */
    public static boolean isConfirmEnabled() {
        return !isFastCaptureEnabled();
    }

    /** A plain fade when a screen is left for another. */
    public static void setTransitionAnimation(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /** Leaving a screen: it slides out to the right. */
    public static void applyExitAnimation(Activity activity) {
        activity.overridePendingTransition(0, com.renvozo.beautyplusme.R.anim.slide_right_out);
    }

    /** A closing screen lets go of the keyboard, which would keep its views. */
    public static void releaseActivity(Activity activity) {
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        if (imm != null && activity.getWindow() != null) {
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /** A closing screen leaves the app's screen stack. */
    public static void clearActivityReferences(Activity activity) {
        com.renvozo.beautyplusme.app.ActivityStackManager.getInstance().removeActivity(activity);
    }
}
