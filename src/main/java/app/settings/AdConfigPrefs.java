/*
 * Keeps ad settings in one preferences store: several advert strings, an app-wall show flag and an
 * app-wall show count. Every public method is static and goes through obtainPrefs. That method
 * lazily creates a single shared AdConfigPrefs on the first call, and later calls reuse it
 * whatever context they pass. Getters fall back to an empty string, 0 or false when a key is
 * absent. Most methods also return that fallback, or do nothing, when context is null.
 */
package app.settings;

import android.content.Context;
import android.support.annotation.NonNull;

import com.elrovio.utils.PrefsHelper;

public class AdConfigPrefs extends PrefsHelper {
    private static final String prefsName = "AdConfig";
    private static final String keyNeedShowLaunchAd = "NEED_SHOW_LAUNCH_AD";
    private static final String keyBigAdvert = "big_advert";
    private static final String keySpreadAdvert = "spread_advert";
    private static final String keyComicAdvert = "comic_advert";
    private static final String keySpreadAdvert2 = "spread_advert_2";
    private static final String keyAppWallShowStatus = "app_wall_show_status";
    /**
     * Public, unlike the other keys, so other code can refer to the same int entry.
     */
    public static final String keyAppWallShowTimes = "KEY_APP_WALL_SHOW_TIMES";

    /**
     * The static methods never use instances built here; they use only the one obtainPrefs creates
     * with prefsName.
     */
    public AdConfigPrefs(Context context, String prefsName) {
        super(context, prefsName);
    }

    /**
     * 获得 AppWall 的展示次数
     */
    public static int getAppWallShowTimes(Context context) {
        if (context == null) {
            return 0;
        }

        // Returns 0 until setAppWallShowTimes has stored a value.
        return obtainPrefs(context).getInt(keyAppWallShowTimes, 0);
    }

    /**
     * 设置 AppWall 展示次数
     */
    public static void setAppWallShowTimes(Context context, int showTime) {
        if (context == null) {
            return;
        }

        obtainPrefs(context).putInt(keyAppWallShowTimes, showTime);
    }

    public static void setBigAdvert(Context context, String value) {
        if (context == null) return;
        obtainPrefs(context).putString(keyBigAdvert, value);
    }

    /**
     * There is no null check here, unlike most setters; a null context goes straight to
     * obtainPrefs.
     */
    public static void setAppWallShowStatus(@NonNull Context context, boolean state) {
        obtainPrefs(context).putBoolean(keyAppWallShowStatus, state);
    }

    public static String getBigAdvert(Context context) {
        if (context == null) return "";
        return obtainPrefs(context).getString(keyBigAdvert, "");
    }

    public static void setComicAdvert(Context context, String value) {
        if (context == null) return;
        obtainPrefs(context).putString(keyComicAdvert, value);
    }

    public static String getComicAdvert(Context context) {
        if (context == null) return "";
        return obtainPrefs(context).getString(keyComicAdvert, "");
    }

    public static void setSpreadAdvert(Context context, String value) {
        if (context == null) return;
        obtainPrefs(context).putString(keySpreadAdvert, value);
    }

    public static String getSpreadAdvert(Context context) {
        if (context == null) return "";
        return obtainPrefs(context).getString(keySpreadAdvert, "");
    }

    public static void setSpreadAdvert2(Context context, String value) {
        if (context == null) return;
        obtainPrefs(context).putString(keySpreadAdvert2, value);
    }

    public static String getSpreadAdvert2(Context context) {
        if (context == null) return "";
        return obtainPrefs(context).getString(keySpreadAdvert2, "");
    }

    public static boolean isAppWallShowStatus(@NonNull Context context) {
        // Returns false until setAppWallShowStatus has stored a value.
        return obtainPrefs(context).getBoolean(keyAppWallShowStatus, false);
    }

    /**
     * Created once and shared by all static methods.
     */
    private static AdConfigPrefs instance;

    /**
     * Being synchronized means concurrent first calls build only one instance. Every call after
     * the first ignores its context argument.
     */
    private static synchronized PrefsHelper obtainPrefs(Context context) {
        if (instance == null) {
            instance = new AdConfigPrefs(context, prefsName);
        }
        return instance;
    }
}
