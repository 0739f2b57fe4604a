/*
 * Stores beauty-feature flags, option switches, the one-tap beauty level, a filter click counter
 * and a default picture filter id as key values. All of them go through one lazily built
 * BeautySettings instance. Flag and option getters treat a missing key as false, while switch and
 * toggle getters treat it as true. Most methods turn a null Context into a no-op setter or a
 * getter that returns its default. Some methods take no Context and reach storage through the
 * application instance instead.
 */
package app.settings;

import android.content.Context;

import com.elrovio.utils.PrefsHelper;
import com.renvozo.beautyplusme.app.BeautyPlusMeApplication;

/**
 * 美颜相关的一些设置项
 */
public class BeautySettings extends PrefsHelper {
    /**
     * PictureQualitySettings and PromptSettings pass this same file name, so key strings must stay
     * distinct across the three helpers.
     */
    public static final String SETTINGS_FILE = "SETTING_INFO";

    /** 模糊背景的选择区域的key */
    public static final String BLUR_ON_OFF_AREA_KEY = "SP_KEY_BLUR_ON_OFF_AREA_D";
    /** 暗角的选择区域的key */
    public static final String DARK_ON_OFF_AREA_KEY = "SP_KEY_DARK_ON_OFF_AREA_D";
    /** 磨皮是否自动显示 */
    public static final String SHOW_SMOOTH_AUTO_KEY = "SP_KEY_SHOW_SMOOTH_AUTO_NEW";
    /** 祛痘是否自动显示 */
    public static final String SHOW_ACNE_AUTO_KEY = "SP_KEY_SHOW_ACNE_AUTO_NEW";
    /** 瘦小脸是否自动显示 */
    public static final String SHOW_SLIM_AUTO_KEY = "SP_KEY_SHOW_SLIM_AUTO_NEW";
    /** 大眼是否自动显示 */
    public static final String SHOW_EYES_ENLARGE_AUTO_KEY = "SP_KEY_SHOW_EYES_ENLARGE_AUTO_NEW";
    /** 亮眼是否自动显示 */
    public static final String SHOW_EYES_BRIGHTEN_AUTO_KEY = "SP_KEY_SHOW_EYES_BRIGHTEN_AUTO_NEW";
    /** 祛黑眼圈是否自动显示 */
    public static final String SHOW_DARK_CIRCLES_AUTO_KEY = "SP_KEY_SHOW_DARK_CIRCLES_AUTO_NEW";
    /** 美白牙齿是否自动显示 */
    public static final String SHOW_TEETH_WRITEN_AUTO_KEY = "SP_KEY_SHOW_TEETH_WRITEN_AUTO_NEW";

    /** 祛痘使用指引是否需要显示 */
    public static final String SHOW_ACNE_HELP_TIP_KEY = "SP_KEY_SHOW_ACNE_HELP_TIP";
    /** 瘦脸使用指引是否需要显示 */
    public static final String SHOW_SLIM_HELP_TIP_KEY = "SP_KEY_SHOW_SLIM_HELP_TIP";
    /** 大眼使用指引是否需要显示 */
    public static final String SHOW_EYES_ENLARGE_HELP_TIP_KEY = "SP_KEY_SHOW_EYES_ENLARGE_HELP_TIP";
    /** 亮眼使用指引是否需要显示 */
    public static final String SHOW_EYES_BRIGHTEN_HELP_TIP_KEY = "SP_KEY_SHOW_EYES_BRIGHTEN_HELP_TIP";
    /** 祛黑眼圈使用指引是否需要显示 */
    public static final String SHOW_DARK_CIRCLES_HELP_TIP_KEY = "SP_KEY_SHOW_DARK_CIRCLES_HELP_TIP";
    /** 增高使用指引是否需要显示 */
    public static final String SHOW_TALLER_HELP_TIP_KEY = "SP_KEY_SHOW_TALLER_HELP_TIP";
    /** 牙齿美白使用指引是否需要显示 */
    public static final String SHOW_TEETH_WRITEN_HELP_TIP_KEY = "SP_KEY_SHOW_TEETH_WRITEN_HELP_TIP";
    /** 滤镜再次点击提示的计数 */
    public static final String SHOW_FILTER_CLICK_AGAIN_TIP_KEY = "SP_KEY_SHOW_FILTER_CLICK_AGAIN_TIP";
    /** 一键美颜的程度 */
    private static final String BEAUTY_LEVEL_KEY = "SP_KEY_FILTER_EFFECTS_BEAUTY_LEVEL";

    /**
     * 大图默认滤镜Id
     */
    private static final String PICTURE_FILTER_ID_KEY = "PICTURE_FILTER_ID";

    /**
     * 是否显示拉伸提示
     */
    public static final String SHOULD_SHOW_STRETCH_TIP_KEY = "SHOULD_SHOW_STRETCH_TIP";

    /**
     * Created lazily by getInstance and shared by every static method here. No shown code ever
     * resets it.
     */
    private static BeautySettings instance;

    public BeautySettings(Context context, String settingsFile) {
        super(context, settingsFile);
    }

    /**
     * Building the singleton here makes the Context passed in, rather than a later caller's, the
     * one handed to the constructor.
     */
    public static void initSettings(Context context) {
        getInstance(context);
    }

    /**
     * 设置各美颜项data包是否已下载的标志位
     *
     * @param context 上下文
     * @param key     key
     * @param value   值
     */
    public static void setFlag(Context context, String key, boolean value) {
        if (context == null) {
            return;
        }
        getInstance(context).putBoolean(key, value);
    }

    /**
     * 判断各美颜项data包是否已下载的标志位是否为真
     *
     * @param context 上下文
     * @param key     key
     * @return 标志位的值
     */
    public static boolean isFlagSet(Context context, String key) {
        if (context == null) {
            return false;
        }
        // A missing key reads as false, so a flag counts as set only after true has been stored
        // for it.
        return getInstance(context).getBoolean(key, false);
    }

    /**
     * 设置各美颜项的开关状态
     *
     * @param context 上下文
     * @param key     key
     * @param val     值
     */
    public static void setOption(Context context, String key, boolean val) {
        if (context == null) {
            return;
        }
        // Writes through the same putBoolean call as setFlag, so isFlagSet and isOptionSet see one
        // shared value for any given key.
        getInstance(context).putBoolean(key, val);
    }

    /**
     * 判断各美颜项的开关状态是否开启
     *
     * @param context 上下文
     * @param key     key
     * @return 标志位的值
     */
    public static boolean isOptionSet(Context context, String key) {
        if (context == null) {
            return false;
        }
        return getInstance(context).getBoolean(key, false);
    }

    /**
     * 将一键美颜的程度存起来，仅保存0到100之间的值
     *
     * @param beautyLevel 美颜等级
     */
    public static void setBeautyLevel(int beautyLevel) {
        // Out-of-range values are dropped silently: setBeautyLevel(120) keeps the previous level,
        // while 0 and 100 are both stored.
        if (beautyLevel >= 0 && beautyLevel <= 100) {
            getInstance(BeautyPlusMeApplication.getInstance()).putInt(BEAUTY_LEVEL_KEY, beautyLevel);
        }
    }

    /**
     * 取出一键美颜的程度
     *
     * @return 美颜等级
     */
    public static int getBeautyLevel() {
        // Returns 0 until a level has been stored.
        return getInstance(BeautyPlusMeApplication.getInstance()).getInt(BEAUTY_LEVEL_KEY, 0);
    }

    /**
     * 设置/取出底部滤镜，记录滤镜Item第几次点击
     *
     * @param context 上下文
     * @param count   次数
     */
    public static void setFilterClickAgainCount(Context context, int count) {
        if (context == null) {
            return;
        }
        // The count is stored as given, with no range check, and an unset count reads back as 0.
        getInstance(context).putInt(SHOW_FILTER_CLICK_AGAIN_TIP_KEY, count);
    }

    public static int getFilterClickAgainCount(Context context) {
        if (context == null) {
            return 0;
        }
        return getInstance(context).getInt(SHOW_FILTER_CLICK_AGAIN_TIP_KEY, 0);
    }

    /**
     * 取得大图及大图拍照处理默认滤镜Id
     *
     * @param context 上下文
     * @return 滤镜id
     */
    public static int getPictureFilterId(Context context) {
        if (context == null) {
            return 118;
        }
        // 118 is returned both for a null Context and for a key that was never written, so callers
        // get the same id either way.
        return getInstance(context).getInt(PICTURE_FILTER_ID_KEY, 118);
    }

    /**
     * 设置大图及大图拍照处理默认滤镜Id
     *
     * @param context  上下文
     * @param filterId 滤镜id
     */
    public static void setPictureFilterId(Context context, int filterId) {
        if (context == null) {
            return;
        }
        getInstance(context).putInt(PICTURE_FILTER_ID_KEY, filterId);
    }

    /**
     * 获取键对应布尔值，若不存在返回默认值true
     *
     * @param context
     * @param key
     * @return key对应的布尔值
     */
    public static boolean isSwitchOn(Context context, String key) {
        if (context == null) {
            return true;
        }
        // Unlike isFlagSet and isOptionSet, a missing key reads as true here, so a switch is on
        // until setSwitch stores false.
        return getInstance(context).getBoolean(key, true);
    }

    public static void setSwitch(Context context, String key, boolean val) {
        if (context == null) {
            return;
        }
        getInstance(context).putBoolean(key, val);
    }

    public static int getIntValue(Context context, String key) {
        // A missing key reads as 0, so the first incrementInt on a new key stores 1.
        return getInstance(context).getInt(key, 0);
    }

    public static void incrementInt(Context context, String key) {
        int value = getIntValue(context, key);
        // Reads and writes in two separate calls: a stored 4 becomes 5, and a key never written
        // goes from 0 to 1.
        getInstance(context).putInt(key, ++value);
    }

    /**
     * 获取对应的布尔值，若不存在返回默认值true
     *
     * @param context
     * @param key
     * @return key对应的布尔值
     */
    public static boolean isToggleOn(Context context, String key) {
        if (context == null) {
            return true;
        }
        // Same default of true as isSwitchOn, so a missing key reports the toggle as on.
        return getInstance(context).getBoolean(key, true);
    }

    /**
     * 设置对应的布尔值
     *
     * @param context
     * @param key
     */
    public static void setToggle(Context context, String key, boolean toggleOn) {
        if (context == null) {
            return;
        }
        getInstance(context).putBoolean(key, toggleOn);
    }

    /**
     * 把key对应的值赋值为默认值,即删除key的值
     *
     * @param context
     * @param key
     */
    public static void removeKey(Context context, String key) {
        if (context == null) {
            return;
        }
        // After removal, each getter falls back to its own default for that key: false, true, 0 or
        // 118, depending on which method reads it.
        getInstance(context).remove(key);
    }

    public static void deleteKey(Context context, String key) {
        if (context == null) {
            return;
        }
        // Performs the same remove call as removeKey.
        getInstance(context).remove(key);
    }

    /**
     * Synchronized so concurrent first calls build only one instance. The first caller's Context
     * is passed to the constructor and later Contexts are ignored.
     */
    private static synchronized PrefsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new BeautySettings(context, SETTINGS_FILE);
        }
        return instance;
    }
}
