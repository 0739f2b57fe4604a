/*
 * Keeps prompt dialog flags and share counters as key values through a lazily built singleton,
 * using the same settings file name as the other settings helpers. Each pair of static methods
 * writes and reads one key. A null Context makes a setter a no-op and a getter return its default.
 * Flags default to false and counts default to 0 until written.
 */
package app.settings;

import android.content.Context;

import com.elrovio.utils.PrefsHelper;

/**
 * 提示相关的Settings参数
 */

public class PromptSettings extends PrefsHelper {
    public static final String SETTINGS_FILE = "SETTING_INFO";
    /**
     * 是否需要显示好评提示框
     */
    public static final String SHOW_PRAISE_DIALOG_KEY = "IS_NEED_SHOW_PRAISE_DIALOG";

    /**
     * 保存并分享的次数
     */
    public static final String SAVE_AND_SHARE_COUNT_KEY = "OPEN_SAVE_AND_SHARE_COUNT";
    /**
     * 读取分享的次数
     */
    public static final String IMAGE_SHARE_COUNT_KEY = "OPEN_IMAGE_SHARE_COUNT";
    /**
     * 是否正常显示登录的弹窗
     */
    public static final String SHOW_LOGIN_DIALOG_KEY = "IS_NEED_SHOW_LOGIN_DIALOG";

    /**
     * Built on the first getInstance call and reused by every method afterwards.
     */
    private static PromptSettings instance;

    public PromptSettings(Context context, String settingsFile) {
        super(context, settingsFile);
    }

    /**
     * 是否需要显示登录提示框
     *
     * @param context    上下文
     * @param showDialog true為顯示
     */
    public static void setShowLoginDialog(Context context, boolean showDialog) {
        if (context == null) {
            return;
        }
        getInstance(context).putBoolean(SHOW_LOGIN_DIALOG_KEY, showDialog);
    }

    public static boolean isShowLoginDialog(Context context) {
        if (context == null) {
            return false;
        }
        // An unset key reads as false, so this reports false until true has been stored.
        return getInstance(context).getBoolean(SHOW_LOGIN_DIALOG_KEY, false);
    }

    public static void setShowPraiseDialog(Context context, boolean showDialog) {
        if (context == null) {
            return;
        }
        getInstance(context).putBoolean(SHOW_PRAISE_DIALOG_KEY, showDialog);
    }

    public static boolean isShowPraiseDialog(Context context) {
        if (context == null) {
            return false;
        }
        return getInstance(context).getBoolean(SHOW_PRAISE_DIALOG_KEY, false);
    }

    public static void setSaveAndShareCount(Context context, int count) {
        if (context == null) {
            return;
        }
        // The count is stored as given, with no range check, and an unset count reads back as 0.
        getInstance(context).putInt(SAVE_AND_SHARE_COUNT_KEY, count);
    }

    public static int getSaveAndShareCount(Context context) {
        if (context == null) {
            return 0;
        }
        return getInstance(context).getInt(SAVE_AND_SHARE_COUNT_KEY, 0);
    }

    public static void setImageShareCount(Context context, int x) {
        if (context == null) {
            return;
        }
        // Stored as given, the same way as the save-and-share count, and read back as 0 when
        // unset.
        getInstance(context).putInt(IMAGE_SHARE_COUNT_KEY, x);
    }

    public static int getImageShareCount(Context context) {
        if (context == null) {
            return 0;
        }
        return getInstance(context).getInt(IMAGE_SHARE_COUNT_KEY, 0);
    }


    /**
     * Synchronized so concurrent first calls build only one instance. Later callers' Contexts are
     * ignored.
     */
    private static synchronized PrefsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PromptSettings(context, SETTINGS_FILE);
        }
        return instance;
    }
}
