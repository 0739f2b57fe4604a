/*
 * Persists app settings in one preferences store, named by SETTINGS_FILE_NAME, through a single
 * lazily built SettingPreferences that each static accessor gets from getPreferences. Accessors
 * come in set/get pairs over string key constants and forward to the typed put, get and remove
 * methods inherited from PrefsHelper. Every accessor except initSettings checks for a null Context
 * first: writes then do nothing and reads return a fixed value. A few reads go further: they turn
 * stored empty strings into null, invert a flag, or generate and store a value on first use. The
 * first Context ever passed in builds the shared instance.
 */
package app.settings;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elrovio.utils.PrefsHelper;

import java.util.Date;
import java.util.Random;

/**
 * Static accessors all work through one shared instance of this class. Extending PrefsHelper gives
 * that instance the typed put, get and remove calls keyed by the constants below.
 */
public class SettingPreferences extends PrefsHelper {

	/****************************** 版本更新信息 *********************************/
	/** 更新标志位 **/
	private static final String UPDATE_SWITCH_KEY = "UPDATE_SWITCH";
    /** 更新上次时间 **/
    public static final String UPDATE_LAST_TIME_KEY = "UPDATE_LAST_TIME_KEY";
	/** 新版本提示的标志位 **/
	public static final String SHOW_SETTING_NEW_SOFTWARE_FLAG_KEY = "SHOW_SETTING_NEW_SOFTWARE_FLAG";
	public static final String NEW_VERSION_KEY = "NEW_VERSION";
	/****************************** 版本更新信息 *********************************/

	/** 配置文件名字 **/
	public static final String SETTINGS_FILE_NAME = "SETTING_INFO";

    public static final String SAVE_AND_BACK = "SAVE_AND_BACK";
    public static final String SAVE_AND_SHARE = "SAVE_AND_SHARE";

    /**
     * 是否为第一次启动程序 ,false 为否，true为是
     */
    private static final String IS_FIRST_RUN_KEY = "isFirstRun";

    /**
     * 首次安装的版本号
     */
    private static final String FIRST_INSTALL_VERSION_CODE_KEY = "FIRST_INSTALL_VERSION_CODE";

    /**
     * 安装的版本号
     */
    private static final String VERSION_CODE_KEY = "versioncode";

    /**
     * Holds the string set by setPushShowKey. clearPushShowKey removes the entry rather than
     * overwriting it, so the getter's null fallback applies again.
     */
    private static final String PUSH_SHOW_KEY_KEY = "PUSH_SHOW_KEY";

    /**
     * getPushState reads this key with 0 as the fallback.
     */
    public static final String PUSH_STATE_KEY = "PUSH_STATE";

    /**
     * PUSH_STATE_NONE is 0, the same value getPushState returns for a null Context or a missing
     * entry. An unset state therefore reads as none without an explicit write.
     */
    public static final int PUSH_STATE_NONE = 0;
    public static final int PUSH_STATE_RECEIVED = 1;
    public static final int PUSH_STATE_SHOWN = 2;

    public static final String PUSH_TIME_SAVE_KEY = "PUSH_TIME_SAVE";

    /**
     * Read and written as an int by the level accessors. AUTO_BEAUTY_LEVEL_ALT_KEY below holds the
     * same string.
     */
    private static final String AUTO_BEAUTY_LEVEL_KEY = "AUTO_BEAUTY_LEVEL";

    /**
     * getRandomNumber reads this key with -1 as the fallback, which marks a value that was never
     * generated.
     */
    private static final String RANDOM_NUMBER_KEY = "RANDOM_NUMBER";
    private static final String HAS_LANGUAGE_DIALOG_SHOWED_KEY = "HAS_LANGUAGE_DIALOG_SHOWED";

    private static final String SP_KEY_SIM = "SP_KEY_SIM";


    /**
     * Stored as an int, with 0 as the fallback in getLastPushResId.
     */
    public static final String LAST_PUSH_RES_ID_KEY = "LAST_PUSH_RES_ID";

    public static final String SHOW_HOME_NEW_FEEDBACK_FLAG_KEY = "SHOW_HOME_NEW_FEEDBACK_FLAG";

    private static final String ALBUM_SHOW_LOGIN_TIP_KEY = "ALBUM_SHOW_LOGIN_TIP";

    private static final String SHOULD_UPDATE_DEFAULT_THUMBNAIL_KEY = "SHOULD_UPDATE_DEFAULT_THUMBNAIL";
    private static final String SHOULD_SHOW_LANGUAGE_DIALOG_KEY = "SHOULD_SHOW_LANGUAGE_DIALOG";

    /**
     * Each camera facing has its own preview-size entry, kept as one opaque string. The getters
     * fall back to an empty string when the entry is missing.
     */
    public static final String CAMERA_BACK_PREVIEW_SIZE_LIST_KEY = "CAMERA_BACK_PREVIEW_SIZE_LIST";
    public static final String CAMERA_FRONT_PREVIEW_SIZE_LIST_KEY = "CAMERA_FRONT_PREVIEW_SIZE_LIST";
    /**
     * Set only through setAppCameraOriTempPath, which refuses null or empty paths.
     */
    public static final String APP_CAMERA_ORI_TEMP_PATH_KEY = "app_camera_ori_temp_path";


    /**
     * getLastSharePhoto reads this key and turns an empty stored value into null.
     */
    public static final String LAST_SHARE_PHOTO_KEY = "LAST_SHARE_PHOTO";

    private static final String SHOULD_SHOW_POLICY_KEY = "SHOULD_SHOW_POLICY";


    /**
     * Holds a caller-supplied long; getAdvertCloseTime falls back to 0.
     */
    private static final String ADVERT_CLOSE_TIME_KEY = "ADVERT_CLOSE_TIME";
    /**
     * This key and the two GCM keys below are read with an empty-string fallback, so their getters
     * give "" rather than null when nothing is stored.
     */
    public static final String UNIFIED_PUSH_TOKEN_KEY = "UNIFIED_PUSH_TOKEN";

    public static final String GCM_TOKEN_KEY = "GCM_TOKEN";
    public static final String GCM_TOKEN_SERVER_DATA_KEY = "GCM_TOKEN_SERVER_DATA";

    private static final String LOADING_STATE_KEY = "LOADING_STATE";

    public static final String LOCALE_LANGUAGE_KEY = "LOCALE_LANGUAGE";

    private static final String HAS_REQUEST_LOCATION_KEY = "HAS_REQUEST_LOCATION";
    private static final String HAS_TRACK_3LOYAL_ACHIEVED_KEY = "HAS_TRACK_3LOYAL_ACHIEVED";
    private static final String HAS_CHANGE_LANGUAGE_KEY = "HAS_CHANGE_LANGUAGE";


    /**
     * Both thumbnail keys store paths as strings. Their getters map a stored empty string to null.
     */
    public static final String DEFAULT_FLIPPED_THUMBNAIL_KEY = "DEFAULT_FLIPPED_THUMBNAIL";
    public static final String CURRENT_FLIPPED_THUMBNAIL_KEY = "CURRENT_FLIPPED_THUMBNAIL";

    private static final String FLIPPED_ON_BOARDING_SHOWED_KEY = "FLIPPED_ON_BOARDING_SHOWED";
    private static final String PERSONAL_ON_BOARDING_SHOWED_KEY = "PERSONAL_ON_BOARDING_SHOWED";



    /**
     * DELETE_MODE_KEY further down is assigned this same constant, so the card-selected flag and
     * the delete-mode flag share one stored boolean.
     */
    private static final String PERSONAL_CARD_SELECTED_KEY = "PERSONAL_CARD_SELECTED";



    private static final String IS_HOME_TAG_SHOW_KEY = "IS_HOME_TAG_SHOW";
    private static final String IS_MOBVISTA_INIT_KEY = "IS_MOBVISTA_INIT";



    private static final String HOME_LIKE_PRELOAD_STATUS_KEY = "HOME_LIKE_PRELOAD_STATUS";

    private static final String CAN_USE_CACHE_LIKES_KEY = "CAN_USE_CACHE_LIKES";

    private static final String CAN_COLLECT_DEVICE_ID_KEY = "CAN_COLLECT_DEVICE_ID";

    /**
     * Both UUID keys store strings and fall back to an empty string when read.
     */
    private static final String MT_HTTP_REQUEST_UUID_KEY = "MT_HTTP_REQUEST_UUID";

    private static final String DEVICE_UUID_KEY = "DEVICE_UUID";

    private static final String SHOULD_REQUEST_DEVICE_ID_KEY = "SHOULD_REQUEST_DEVICE_ID";

    /**
     * Holds milliseconds since the epoch. getFirstRunTime falls back to the current time when
     * nothing is stored.
     */
    private static final String FIRST_RUN_TIME_KEY = "FIRST_RUN_TIME";



    /**
     * getSelfieAdFlag reads this key with 1 as the fallback when the entry is missing.
     */
    private static final String SELFIE_AD_FLAG_KEY = "SELFIE_AD_FLAG";

    /**
     * Same string as AUTO_BEAUTY_LEVEL_KEY, so a write through either the int pair or the boolean
     * pair replaces what the other pair stored.
     */
    private static final String AUTO_BEAUTY_LEVEL_ALT_KEY = "AUTO_BEAUTY_LEVEL";

    /**
     * setSkinColour ignores empty input, so this entry only changes when a non-empty colour is
     * supplied.
     */
    public static final String SKIN_COLOUR_KEY     = "SKIN_COLOUR";

    /**
     * Location bean and type are kept as plain strings; both getters return null for a missing or
     * empty value.
     */
    public static final String LOCATION_BEAN_KEY   = "LOCATION_BEAN";
    public static final String LOCATION_TYPE_KEY   = "LOCATION_TYPE";

    private static final String HAS_SHARED_FLIPPED_KEY   = "HAS_SHARED_FLIPPED";
    private static final String HAS_SHOW_FLIPPED_KEY    = "HAS_SHOW_FLIPPED";

    private static final String HAS_RESTORE_LANGUAGE_KEY = "HAS_RESTORE_LANGUAGE";

    private static final String IS_AUTO_MODE_KEY        = "IS_AUTO_MODE";

    private static final String FLIPPED_GUIDE_SHOWED_KEY = "FLIPPED_GUIDE_SHOWED";
    private static final String WELCOME_PAGE_SHOWED_KEY = "WELCOME_PAGE_SHOWED";
    private static final String PERSONAL_GUIDE_ANIM_SHOWED_KEY = "PERSONAL_GUIDE_ANIM_SHOWED";
    /**
     * Alias of PERSONAL_CARD_SELECTED_KEY, not a separate entry. isDeleteMode and
     * isPersonalCardSelected always return the same value, and either setter changes what both
     * report.
     */
    private static final String DELETE_MODE_KEY = PERSONAL_CARD_SELECTED_KEY;
    private static final String SAVED_NICKNAME_KEY = "SAVED_NICKNAME";
    private static final String PERSONAL_REFRESH_KEY = "PERSONAL_REFRESH";


    /**
     * The string is the persisted name. Changing it would make any values already stored under the
     * old spelling unreachable, and the same holds for every key constant here.
     */
    private static final String HAS_REVEIVED_COMMENT_KEY = "HAS_REVEIVED_COMMENT";

    private static final String HAS_REQUEST_IMEI_KEY = "HAS_REQUEST_IMEI";

	/**
	 * Created on the first getPreferences call and then kept for the life of the class. Reads and
	 * writes of this field happen inside the synchronized getPreferences.
	 */
	private static SettingPreferences instance;


    /**
     * The constructor is public, so other instances over different names can be built, but the
     * static accessors only ever use the shared instance from getPreferences.
     */
    public SettingPreferences(Context context, String name) {
        super(context, name);
    }

    /**
     * Being synchronized keeps concurrent first calls from building two instances. Later calls
     * return the existing instance and ignore the Context they pass, so whatever Context arrived
     * first is the one handed to the PrefsHelper constructor.
     */
    private static synchronized PrefsHelper getPreferences(
            Context context) {
        if (instance == null)
            instance = new SettingPreferences(context, SETTINGS_FILE_NAME);
        return instance;
    }

    public static void setAutoMode(final Context cxt, boolean autoMode) {
        // Returning early keeps a null Context from reaching getPreferences. Without this guard, a
        // first call with null would build the shared instance from null.
        if (cxt == null) {
            return;
        }

        getPreferences(cxt).putBoolean(IS_AUTO_MODE_KEY, autoMode);
    }

    /**
     * 获取更新开关
     *
     * @param cxt
     *            应用程序上下文
     */
	public static boolean isUpdateSwitch(Context cxt) {
		// A null Context reports false, the same result as a switch that was never set.
		if (cxt == null) {
			return false;
		}
		return getPreferences(cxt).getBoolean(UPDATE_SWITCH_KEY, false);
	}
	
    /**
     * 设置updateswitch
     *
     * @param cxt
     *            应用程序上下文
     */
	public static void setUpdateSwitch(Context cxt, boolean updateSwitch) {
        if (cxt == null) {
            return;
        }
		getPreferences(cxt).putBoolean(UPDATE_SWITCH_KEY, updateSwitch);
	}

    /**
     * 设置上次检查更新时间
     *
     * @param cxt
     *            应用程序上下文
     */
    public static void updateLastTimeNow(Context cxt) {
        if (cxt == null) {
            return;
        }
        // Uses the wall-clock time, so changing the device clock shifts any elapsed-time figure
        // later computed from this value.
        getPreferences(cxt).putLong(UPDATE_LAST_TIME_KEY, System.currentTimeMillis());
    }

    /**
     * 获取上次检查更新的时间
     *
     * @param cxt
     *            应用程序上下文
     * @return 上次更新时间，1970-1-1 0:00:00起算的毫秒数
     */
    public static long getUpdateLastTime(Context cxt) {
        if (cxt == null) {
            // A caller computing now minus this value gets the whole current epoch time when no
            // check was ever recorded, for example 1,700,000,000,000 minus 0.
            return 0L;
        }
        return getPreferences(cxt).getLong(UPDATE_LAST_TIME_KEY, 0);
    }

	public static boolean isAutoMode(final Context cxt) {
        if (cxt == null) {
            return false;
        }
        return getPreferences(cxt).getBoolean(IS_AUTO_MODE_KEY, false);
    }

	
	/**
	 * 安装后是否第一次运行标志
	 */
	public static void setFirstRun(Context cxt, boolean isFirstRun) {
        if (cxt == null) {
            return;
        }
		getPreferences(cxt).putBoolean(IS_FIRST_RUN_KEY, isFirstRun);
	}
	
	/**
	 * 是否第一次运行标志
	 */
	public static boolean isFirstRun(Context cxt) {
        if (cxt == null) {
            // Both a null Context and a missing entry report true. A fresh install therefore
            // counts as a first run until setFirstRun stores false.
            return true;
        }
		return getPreferences(cxt).getBoolean(IS_FIRST_RUN_KEY, true);
	}

    /**
     * 设置安装的版本号
     *
     * @param cxt
     *            应用上下文
     * @param versionCode
     *            版本号
     */
    public static void setVersionCode(Context cxt, int versionCode) {
        if (cxt == null) {
            return;
        }
        // Stored as given. getVersionCode returns 0 before any write, which is below any positive
        // version code.
        getPreferences(cxt).putInt(VERSION_CODE_KEY, versionCode);
    }

    /**
     * 获取安装的版本号
     *
     * @param cxt
     *            应用上下文
     * @return 版本号
     */
    public static int getVersionCode(Context cxt) {
        if (cxt == null) {
            return 0;
        }
        return getPreferences(cxt).getInt(VERSION_CODE_KEY, 0);
    }

    public static void setPushShowKey(Context cxt, String key) {
        // A null or empty key is dropped rather than stored; use clearPushShowKey to remove the
        // current value.
        if (cxt == null || TextUtils.isEmpty(key)) {
            return;
        }

        getPreferences(cxt).putString(PUSH_SHOW_KEY_KEY, key);
    }

    public static void clearPushShowKey(Context cxt) {
        if (cxt == null) {
            return;
        }

        // Removing the entry instead of writing an empty string lets getPushShowKey fall back to
        // null.
        getPreferences(cxt).remove(PUSH_SHOW_KEY_KEY);
    }

    public static String getPushShowKey(Context cxt) {
        if (cxt == null) {
            return null;
        }

        return getPreferences(cxt).getString(PUSH_SHOW_KEY_KEY, null);
    }

    public static void setPushState(Context cxt, int state) {
        if (cxt == null) {
            return;
        }

        // Any int is accepted; nothing here limits it to the PUSH_STATE_ constants.
        getPreferences(cxt).putInt(PUSH_STATE_KEY, state);
    }

    public static int getPushState(Context cxt) {
        if (cxt == null) {
            return 0;
        }

        return getPreferences(cxt).getInt(PUSH_STATE_KEY, 0);
    }
    public static void setPushTimeSave(Context cxt, long time) {
        if (cxt == null) {
            return;
        }

        // The value is stored unchanged, so its unit is whatever the caller used. getPushTimeSave
        // falls back to 0.
        getPreferences(cxt).putLong(PUSH_TIME_SAVE_KEY, time);
    }

    public static long getPushTimeSave(Context cxt) {
        if (cxt == null) {
            return 0;
        }

        return getPreferences(cxt).getLong(PUSH_TIME_SAVE_KEY, 0);
    }

    public static void setAutoBeautyLevel(Context cxt, int id) {
        if (cxt == null) {
            return;
        }

        // The level is stored unchanged under the key it shares with the boolean enabled flag.
        getPreferences(cxt).putInt(AUTO_BEAUTY_LEVEL_KEY, id);
    }


    public static int getAutoBeautyLevel(Context cxt) {
        if (cxt == null) {
            return 0;
        }

        return getPreferences(cxt).getInt(AUTO_BEAUTY_LEVEL_KEY, 0);
    }

    /** 以布尔值保存在同一个 AUTO_BEAUTY_LEVEL 键下 **/
    public static void setAutoBeautyLevelEnabled(Context cxt, boolean enabled) {
        if (cxt == null) {
            return;
        }

        getPreferences(cxt).putBoolean(AUTO_BEAUTY_LEVEL_ALT_KEY, enabled);
    }

    public static boolean isAutoBeautyLevelEnabled(Context cxt) {
        if (cxt == null) {
            // Null Context and missing entry both report true. Most other flags in this class fall
            // back to false.
            return true;
        }

        return getPreferences(cxt).getBoolean(AUTO_BEAUTY_LEVEL_ALT_KEY, true);
    }

    /** 首次调用时生成 0-99 的随机数并保存，之后一直返回同一个值 **/
    public static int getRandomNumber(Context cxt) {

        // A null Context returns 0 without storing anything, so the persisted number stays undrawn
        // until a real Context arrives.
        if (cxt == null) {
            return 0;
        }

        int number = getPreferences(cxt).getInt(RANDOM_NUMBER_KEY, -1);
        // nextInt(100) yields 0 to 99, never negative, so once a number is stored this branch is
        // skipped on every later call. Example: the first call reads -1, draws 37 and stores it;
        // later calls read 37 and return it.
        if (number < 0) {
            number = new Random().nextInt(100);
            // getPreferences is called again here, but it returns the same shared instance, so the
            // write lands in the entry just read.
            getPreferences(cxt).putInt(RANDOM_NUMBER_KEY, number);
        }
        // Every call logs the number at verbose level, including calls that only read the stored
        // value.
        Log.v("jdoe", "number = " + number);
        return number;
    }

    public static void setHasLanguageDialogShowed(Context cxt, boolean showed) {
        if (cxt == null) {
            return;
        }

        // Records that the language dialog has been shown. Its own should-show flag is kept under
        // a separate key.
        getPreferences(cxt).putBoolean(HAS_LANGUAGE_DIALOG_SHOWED_KEY,showed);
    }

    public static boolean hasLanguageDialogShowed(Context cxt) {
        if (cxt == null) {
            return false;
        }

        return getPreferences(cxt).getBoolean(HAS_LANGUAGE_DIALOG_SHOWED_KEY,false);
    }

    public static boolean isSpKeySim(Context cxt) {
        if (cxt == null) {
            return false;
        }

        return getPreferences(cxt).getBoolean(SP_KEY_SIM, false);
    }

    public static void setSpKeySim(Context cxt, boolean b) {
        if (cxt == null) {
            return;
        }

        getPreferences(cxt).putBoolean(SP_KEY_SIM, b);
    }


    public static int getLastPushResId(Context cxt) {
        if (cxt == null) {
            return 0;
        }

        // Reads the int stored by setLastPushResId, with 0 as the fallback.
        return getPreferences(cxt).getInt(LAST_PUSH_RES_ID_KEY, 0);
    }

    public static void setLastPushResId(Context cxt, int id) {
        if (cxt == null) {
            return;
        }

        getPreferences(cxt).putInt(LAST_PUSH_RES_ID_KEY, id);
    }
    public static void setShowHomeNewFeedbackFlag(Context cxt, boolean show){
        if (cxt == null) {
            return;
        }
        // The feedback flag starts as false and changes only when this setter is called.
        getPreferences(cxt).putBoolean(SHOW_HOME_NEW_FEEDBACK_FLAG_KEY, show);
    }
    public static boolean isShowHomeNewFeedbackFlag(Context cxt){
        if (cxt == null) {
            return false;
        }
        return getPreferences(cxt).getBoolean(SHOW_HOME_NEW_FEEDBACK_FLAG_KEY, false);
    }

    public static void setAlbumShowLoginTip(Context cxt, boolean show){
        if (cxt == null) {
            return;
        }
        getPreferences(cxt).putBoolean(ALBUM_SHOW_LOGIN_TIP_KEY, show);
    }
    public static boolean isAlbumShowLoginTip(Context cxt){
        if (cxt == null) {
            return false;
        }
        return getPreferences(cxt).getBoolean(ALBUM_SHOW_LOGIN_TIP_KEY, false);
    }

    public static void setShouldUpdateDefaultThumbnail(Context cxt, boolean isShould){
        if (cxt == null) {
            return;
        }
        // The default-thumbnail update flag is separate from DEFAULT_FLIPPED_THUMBNAIL_KEY, which
        // holds the thumbnail path itself.
        getPreferences(cxt).putBoolean(SHOULD_UPDATE_DEFAULT_THUMBNAIL_KEY, isShould);
    }

    public static boolean isShouldUpdateDefaultThumbnail(Context cxt){
        if (cxt == null) {
            return false;
        }
        return getPreferences(cxt).getBoolean(SHOULD_UPDATE_DEFAULT_THUMBNAIL_KEY, false);
    }

    public static void setShouldShowLanguageDialog(Context cxt, boolean isShould){
        if (cxt == null) {
            return;
        }
        getPreferences(cxt).putBoolean(SHOULD_SHOW_LANGUAGE_DIALOG_KEY, isShould);
    }

    public static boolean isShouldShowLanguageDialog(Context cxt){
        if (cxt == null) {
            return false;
        }
        return getPreferences(cxt).getBoolean(SHOULD_SHOW_LANGUAGE_DIALOG_KEY, false);
    }
    public static void setCameraBackPreviewSizeList(Context cxt, String sizeList){
        if (cxt == null) {
            return;
        }
        // The size list is stored as given, with no check for null or empty.
        getPreferences(cxt).putString(CAMERA_BACK_PREVIEW_SIZE_LIST_KEY, sizeList);
    }

    public static String getCameraBackPreviewSizeList(Context cxt){
        if (cxt == null) {
            return null;
        }
        // A missing entry gives an empty string, while the null-Context branch above returns null.
        return getPreferences(cxt).getString(CAMERA_BACK_PREVIEW_SIZE_LIST_KEY, "");
    }
    public static void setCameraFrontPreviewSizeList(Context cxt, String sizeList){
        if (cxt == null) {
            return;
        }
        getPreferences(cxt).putString(CAMERA_FRONT_PREVIEW_SIZE_LIST_KEY, sizeList);
    }

    public static String getCameraFrontPreviewSizeList(Context cxt){
        if (cxt == null) {
            return null;
        }
        return getPreferences(cxt).getString(CAMERA_FRONT_PREVIEW_SIZE_LIST_KEY, "");
    }

    public static void setAppCameraOriTempPath(Context cxt, String path){
        // A null or empty path leaves the previously stored path in place.
        if (cxt == null || TextUtils.isEmpty(path)) {
            return;
        }
        getPreferences(cxt).putString(APP_CAMERA_ORI_TEMP_PATH_KEY, path);
    }

    public static String getAppCameraOriTempPath(Context cxt){
        if (cxt == null) {
            return null;
        }
        return getPreferences(cxt).getString(APP_CAMERA_ORI_TEMP_PATH_KEY, null);
    }

    public static void setLastSharePhoto(Context cxt, String photoId){
        if (cxt == null) {
            return;
        }
        getPreferences(cxt).putString(LAST_SHARE_PHOTO_KEY, photoId);
    }

    public static String getLastSharePhoto(Context cxt){
        if (cxt == null) {
            return null;
        }
        // Both a missing entry and a stored empty string come back as null, so callers need to
        // test only for null.
        String photoId =  getPreferences(cxt).getString(LAST_SHARE_PHOTO_KEY, null);
        if (TextUtils.isEmpty(photoId)) {
            return null;
        }
        return photoId;
    }



    public static void setAdvertCloseTime(Context cxt, long time){
        if (cxt == null) {
            return;
        }
        // The time is stored unchanged; getAdvertCloseTime gives 0 when none was saved.
        getPreferences(cxt).putLong(ADVERT_CLOSE_TIME_KEY, time);
    }

    public static long getAdvertCloseTime(Context cxt){
        if (cxt == null) {
            return 0;
        }
        return getPreferences(cxt).getLong(ADVERT_CLOSE_TIME_KEY, 0);
    }

    public static void setShouldShowPolicy(Context cxt, boolean shouldShow){
        if (cxt == null) {
            return;
        }
        getPreferences(cxt).putBoolean(SHOULD_SHOW_POLICY_KEY, shouldShow);
    }

    public static boolean isShouldShowPolicy(Context cxt){
        if (cxt == null) {
            return true;
        }
        return getPreferences(cxt).getBoolean(SHOULD_SHOW_POLICY_KEY, false);
    }

    public static void setGcmToken(Context cxt, String token){
        if (cxt == null) {
            return;
        }
        // The token is stored as given; getGcmToken returns "" both for a null Context and when
        // nothing is stored.
        getPreferences(cxt).putString(GCM_TOKEN_KEY, token);
    }

    public static String getGcmToken(Context cxt){
        if (cxt == null) {
            return "";
        }
        return getPreferences(cxt).getString(GCM_TOKEN_KEY, "");
    }


    public static void setUnifiedPushToken(Context cxt, String token){
        if (cxt == null) {
            return;
        }
        // Kept apart from the GCM token so the two tokens can be stored and read on their own.
        getPreferences(cxt).putString(UNIFIED_PUSH_TOKEN_KEY, token);
    }

    public static String getUnifiedPushToken(Context cxt){
        if (cxt == null) {
            return "";
        }
        return getPreferences(cxt).getString(UNIFIED_PUSH_TOKEN_KEY, "");
    }

    public static void setGcmTokenServerData(Context cxt, String data){
        if (cxt == null) {
            return;
        }
        // The server data is stored as one opaque string next to the GCM token; its getter falls
        // back to "".
        getPreferences(cxt).putString(GCM_TOKEN_SERVER_DATA_KEY, data);
    }


    public static String getGcmTokenServerData(Context cxt){
        if (cxt == null) {
            return "";
        }
        return getPreferences(cxt).getString(GCM_TOKEN_SERVER_DATA_KEY, "");
    }

    public static int getLoadingState(Context cxt){
        if (cxt == null) {
            return 0;
        }
        return getPreferences(cxt).getInt(LOADING_STATE_KEY, 0);
    }

    public static void setLoadingState(Context cxt, int state){
        if (cxt == null) {
            return;
        }
        // The state is stored unchanged; getLoadingState returns 0 before any write.
        getPreferences(cxt).putInt(LOADING_STATE_KEY, state);
    }

    public static int getLocaleLanguage(Context cxt){
        if (cxt == null) {
            return 0;
        }
        return getPreferences(cxt).getInt(LOCALE_LANGUAGE_KEY, 0);
    }

    public static void setLocaleLanguage(Context cxt, int language){
        if (cxt == null) {
            return;
        }
        // The language is kept as an int code, with 0 as the fallback in getLocaleLanguage.
        getPreferences(cxt).putInt(LOCALE_LANGUAGE_KEY, language);
    }

    public static void setHasRequestLocation(Context cxt, boolean hasRequest){
        if (cxt == null) {
            return;
        }
        // Location-request flag; false until set.
        getPreferences(cxt).putBoolean(HAS_REQUEST_LOCATION_KEY, hasRequest);
    }

    public static boolean hasRequestLocation(Context cxt){
        if (cxt == null) {
            return false;
        }
        return getPreferences(cxt).getBoolean(HAS_REQUEST_LOCATION_KEY, false);
    }
    public static void setHasTrack3loyalAchieved(Context cxt, boolean hasRequest){
        if (cxt == null) {
            return;
        }
        // The method names use 3loyal as it stands in the key string.
        getPreferences(cxt).putBoolean(HAS_TRACK_3LOYAL_ACHIEVED_KEY, hasRequest);
    }

    public static boolean hasTrack3loyalAchieved(Context cxt){
        if (cxt == null) {
            return false;
        }
        return getPreferences(cxt).getBoolean(HAS_TRACK_3LOYAL_ACHIEVED_KEY, false);
    }

    public static void setHasChangeLanguage(Context cxt, boolean hasChanged){
        if (cxt == null) {
            return;
        }
        // Records a language change; HAS_RESTORE_LANGUAGE_KEY is a separate flag.
        getPreferences(cxt).putBoolean(HAS_CHANGE_LANGUAGE_KEY, hasChanged);
    }

    public static boolean hasChangeLanguage(Context cxt){
        if (cxt == null) {
            return false;
        }
        return getPreferences(cxt).getBoolean(HAS_CHANGE_LANGUAGE_KEY, false);
    }

    public static void setDefaultFlippedThumbnail(Context cxt, String thumbnail){
        if (cxt == null) {
            return;
        }
        getPreferences(cxt).putString(DEFAULT_FLIPPED_THUMBNAIL_KEY, thumbnail);
    }


    public static String getDefaultFlippedThumbnail(Context cxt){
        if (cxt == null) {
            return null;
        }
        // A stored empty path is returned as null, the same as a missing one.
        String path = getPreferences(cxt).getString(DEFAULT_FLIPPED_THUMBNAIL_KEY, null);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return path;
    }

    public static void setCurrentFlippedThumbnail(Context cxt, String thumbnail){
        if (cxt == null) {
            return;
        }
        getPreferences(cxt).putString(CURRENT_FLIPPED_THUMBNAIL_KEY, thumbnail);
    }

    public static String getCurrentFlippedThumbnail(Context cxt){
        if (cxt == null) {
            return null;
        }
        // Same empty-to-null rule as the default thumbnail, applied to the current one.
        String path = getPreferences(cxt).getString(CURRENT_FLIPPED_THUMBNAIL_KEY, null);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return path;
    }

    public static void setFlippedOnBoardingShowed(Context cxt, boolean isShowed){
        if (cxt == null) {
            return;
        }
        // The flipped and personal onboarding flags are independent keys; each starts as false.
        getPreferences(cxt).putBoolean(FLIPPED_ON_BOARDING_SHOWED_KEY, isShowed);
    }
    public static void setPersonalOnBoardingShowed(Context cxt, boolean isShowed){
        if (cxt == null) {
            return;
        }
        // Writing true here makes isShouldShowPersonalGuide return false, because that method
        // reads the same key and negates it.
        getPreferences(cxt).putBoolean(PERSONAL_ON_BOARDING_SHOWED_KEY, isShowed);
    }

    public static boolean isFlippedOnBoardingShowed(Context cxt){
        if (cxt == null) {
            return false;
        }
        return getPreferences(cxt).getBoolean(FLIPPED_ON_BOARDING_SHOWED_KEY, false);
    }
    public static boolean isPersonalGuideAnimShowed(Context cxt){
        if (cxt == null) {
            return false;
        }
        // The guide animation flag is stored separately from PERSONAL_ON_BOARDING_SHOWED_KEY and
        // does not affect isShouldShowPersonalGuide.
        return getPreferences(cxt).getBoolean(PERSONAL_GUIDE_ANIM_SHOWED_KEY, false);
    }

    public static void setPersonalGuideAnimShowed(Context cxt, boolean isShowed){
        if (cxt == null) {
            return;
        }
        getPreferences(cxt).putBoolean(PERSONAL_GUIDE_ANIM_SHOWED_KEY, isShowed);
    }

    public static boolean isPersonalOnBoardingShowed(Context cxt){
        if (cxt == null) {
            return false;
        }
        return getPreferences(cxt).getBoolean(PERSONAL_ON_BOARDING_SHOWED_KEY, false);
    }

    public static void setPersonalCardSelected(Context cxt, boolean selected){
        if (cxt == null) {
            return;
        }
        // This also sets the delete-mode flag, because DELETE_MODE_KEY is the same key.
        getPreferences(cxt).putBoolean(PERSONAL_CARD_SELECTED_KEY, selected);
    }

    public static boolean isPersonalCardSelected(Context cxt){
        if (cxt == null) {
            return false;
        }
        return getPreferences(cxt).getBoolean(PERSONAL_CARD_SELECTED_KEY, false);
    }
    public static void setHomeTagShow(Context cxt, boolean show){
        if (cxt == null) {
            return;
        }
        // Home tag flag; false until set.
        getPreferences(cxt).putBoolean(IS_HOME_TAG_SHOW_KEY, show);
    }

    public static boolean isHomeTagShow(Context cxt){
        if (cxt == null) {
            return false;
        }
        return getPreferences(cxt).getBoolean(IS_HOME_TAG_SHOW_KEY, false);
    }
    public static void setMobvistaInit(Context cxt, boolean isInit){
        if (cxt == null) {
            return;
        }
        // Stored flag only; it records nothing beyond the boolean passed in.
        getPreferences(cxt).putBoolean(IS_MOBVISTA_INIT_KEY, isInit);
    }

    public static boolean isMobvistaInit(Context cxt){
        if (cxt == null) {
            return false;
        }
        return getPreferences(cxt).getBoolean(IS_MOBVISTA_INIT_KEY, false);
    }

    public static void setHomeLikePreloadStatus(Context cxt, boolean status){
        if (cxt == null) {
            return;
        }
        // Home-like preload flag; false before any write.
        getPreferences(cxt).putBoolean(HOME_LIKE_PRELOAD_STATUS_KEY, status);
    }
    public static boolean isHomeLikePreloadStatus(Context cxt){
        if (cxt == null) {
            return false;
        }
        return getPreferences(cxt).getBoolean(HOME_LIKE_PRELOAD_STATUS_KEY, false);
    }

    public static void setCanUseCacheLikes(Context cxt, boolean isCan){
        if (cxt == null) {
            return;
        }
        // Cached-likes flag; false until set, so a read before any write says the cache may not be
        // used.
        getPreferences(cxt).putBoolean(CAN_USE_CACHE_LIKES_KEY, isCan);
    }
    public static boolean isCanUseCacheLikes(Context cxt){
        if (cxt == null) {
            return false;
        }
        return getPreferences(cxt).getBoolean(CAN_USE_CACHE_LIKES_KEY, false);
    }

    public static void setCanCollectDeviceId(Context cxt, boolean isCanCollect){
        if (cxt == null) {
            return;
        }
        // Defaults to false, so isCanCollectDeviceId reports false until this is called with true.
        getPreferences(cxt).putBoolean(CAN_COLLECT_DEVICE_ID_KEY, isCanCollect);
    }
    public static boolean isCanCollectDeviceId(Context cxt){
        if (cxt == null) {
            return false;
        }
        return getPreferences(cxt).getBoolean(CAN_COLLECT_DEVICE_ID_KEY, false);
    }


    public static void setMtHttpRequestUuid(Context cxt, String uuid){
        if (cxt == null) {
            return;
        }
        // The UUID is stored as given; getMtHttpRequestUuid falls back to "".
        getPreferences(cxt).putString(MT_HTTP_REQUEST_UUID_KEY, uuid);
    }

    public static String getMtHttpRequestUuid(Context cxt){
        if (cxt == null) {
            return "";
        }
        return getPreferences(cxt).getString(MT_HTTP_REQUEST_UUID_KEY, "");
    }

    public static void setDeviceUuid(Context cxt, String uuid){
        if (cxt == null) {
            return;
        }
        // The device UUID is stored as given; getDeviceUuid returns "" when none is stored.
        getPreferences(cxt).putString(DEVICE_UUID_KEY, uuid);
    }
    public static String getDeviceUuid(Context cxt){
        if (cxt == null) {
            return "";
        }
        return getPreferences(cxt).getString(DEVICE_UUID_KEY, "");
    }

    public static void setFirstRunTime(Context cxt, long time){
        if (cxt == null) {
            return;
        }
        // Store the first run time once and keep it, since the getter has no stored value to
        // return before this write.
        getPreferences(cxt).putLong(FIRST_RUN_TIME_KEY, time);
    }
    public static long getFirstRunTime(Context cxt){
        if (cxt == null) {
            // With no stored value the result is a fresh current time on each call, so time
            // elapsed since first run reads as about zero. Example: two calls made 5 seconds apart
            // without a stored value return times about 5000 ms apart.
            return new Date().getTime();
        }
        return getPreferences(cxt).getLong(FIRST_RUN_TIME_KEY, new Date().getTime());
    }



    public static void setSelfieAdFlag(Context cxt, int flag){
        if (cxt == null) {
            return;
        }
        // Stored as an int; a missing entry reads as 1 in getSelfieAdFlag.
        getPreferences(cxt).putInt(SELFIE_AD_FLAG_KEY, flag);
    }
    public static int getSelfieAdFlag(Context cxt){
        if (cxt == null) {
            return 0;
        }
        return getPreferences(cxt).getInt(SELFIE_AD_FLAG_KEY, 1);
    }

    public static void initSettings(Context cxt){

        // The returned instance is discarded; the call only builds the shared instance, if it does
        // not exist yet, from this Context so every later accessor reuses it.
        getPreferences(cxt);
    }

    public static void setSkinColour(Context cxt, String skinColour){
        if (cxt == null) {
            return;
        }
        // An empty or null colour is ignored, so the previous colour stays stored.
        if (TextUtils.isEmpty(skinColour)) {
            return;
        }
        getPreferences(cxt).putString(SKIN_COLOUR_KEY, skinColour);
    }

    public static String getSkinColour(Context cxt){
        if (cxt == null) {
            return null;
        }
        return getPreferences(cxt).getString(SKIN_COLOUR_KEY, null);
    }

    public static void setLocationBean(Context cxt, String locationStr){
        if (cxt == null) {
            return;
        }
        getPreferences(cxt).putString(LOCATION_BEAN_KEY, locationStr);
    }

    public static String getLocationBean(Context cxt){
        if (cxt == null) {
            return null;
        }
        String location = getPreferences(cxt).getString(LOCATION_BEAN_KEY, null);
        // A stored empty string and a missing entry are both reported as null.
        if (TextUtils.isEmpty(location)) {
            return null;
        }
        return location;
    }


    public static void setLocationType(Context cxt, String areaType){
        if (cxt == null) {
            return;
        }
        getPreferences(cxt).putString(LOCATION_TYPE_KEY, areaType);
    }

    public static String getLocationType(Context cxt){
        if (cxt == null) {
            return null;
        }
        String location = getPreferences(cxt).getString(LOCATION_TYPE_KEY, null);
        // The area type follows the same empty-to-null rule as the location bean.
        if (TextUtils.isEmpty(location)) {
            return null;
        }
        return location;
    }

    public static void setHasSharedFlipped(Context cxt, boolean isShared){
        if (cxt == null) {
            return;
        }
        // Shared-flipped flag; false until set.
        getPreferences(cxt).putBoolean(HAS_SHARED_FLIPPED_KEY, isShared);
    }

    public static boolean hasSharedFlipped(Context cxt){
        if (cxt == null) {
            return false;
        }
        return getPreferences(cxt).getBoolean(HAS_SHARED_FLIPPED_KEY, false);
    }


    public static void setHasShowFlipped(Context cxt, boolean isHasShow){
        if (cxt == null) {
            return;
        }
        // The show-flipped flag is separate from the shared-flipped flag above.
        getPreferences(cxt).putBoolean(HAS_SHOW_FLIPPED_KEY, isHasShow);
    }

    public static boolean hasShowFlipped(Context cxt){
        if (cxt == null) {
            return false;
        }
        return getPreferences(cxt).getBoolean(HAS_SHOW_FLIPPED_KEY, false);
    }

    public static void setHasRestoreLanguage(Context cxt, boolean isHasShow){
        if (cxt == null) {
            return;
        }
        // The parameter name is kept as it stands; the value is stored as the restore-language
        // flag.
        getPreferences(cxt).putBoolean(HAS_RESTORE_LANGUAGE_KEY, isHasShow);
    }

    public static boolean hasRestoreLanguage(Context cxt){
        if (cxt == null) {
            return false;
        }
        return getPreferences(cxt).getBoolean(HAS_RESTORE_LANGUAGE_KEY, false);
    }


    public static void setFlippedGuideShowed(Context cxt, boolean isShowed){
        if (cxt == null) {
            return;
        }
        // The flipped guide flag is separate from the flipped onboarding flag.
        getPreferences(cxt).putBoolean(FLIPPED_GUIDE_SHOWED_KEY, isShowed);
    }

    public static boolean isFlippedGuideShowed(Context cxt){
        if (cxt == null) {
            return false;
        }
        return getPreferences(cxt).getBoolean(FLIPPED_GUIDE_SHOWED_KEY, false);
    }

    public static void setWelcomePageShowed(Context cxt, boolean isShowed){
        if (cxt == null) {
            return;
        }
        // Welcome page flag; false until set.
        getPreferences(cxt).putBoolean(WELCOME_PAGE_SHOWED_KEY, isShowed);
    }

    public static boolean isWelcomePageShowed(Context cxt){
        if (cxt == null) {
            return false;
        }
        return getPreferences(cxt).getBoolean(WELCOME_PAGE_SHOWED_KEY, false);
    }


    public static void setHasReceivedComment(Context cxt, boolean hasReceivedComment){
        if (cxt == null) {
            return;
        }
        // Written under the key spelled HAS_REVEIVED_COMMENT, which hasReceivedComment reads back.
        getPreferences(cxt).putBoolean(HAS_REVEIVED_COMMENT_KEY, hasReceivedComment);
    }

    public static boolean hasReceivedComment(Context cxt){
        if (cxt == null) {
            return false;
        }
        return getPreferences(cxt).getBoolean(HAS_REVEIVED_COMMENT_KEY, false);
    }

    public static void setHasRequestImei(Context cxt, boolean isRequested){
        if (cxt == null) {
            return;
        }
        // Records whether the request was made; false until set.
        getPreferences(cxt).putBoolean(HAS_REQUEST_IMEI_KEY, isRequested);
    }

    public static boolean hasRequestImei(Context cxt){
        if (cxt == null) {
            return false;
        }
        return getPreferences(cxt).getBoolean(HAS_REQUEST_IMEI_KEY, false);
    }


    /**
     * The personal page guide shows until the personal onboarding has been marked shown.
     */
    public static boolean isShouldShowPersonalGuide(Context cxt){
        if (cxt == null) {
            // A null Context returns false, the same answer as after onboarding has been marked
            // shown.
            return false;
        }
        // The flag is negated instead of read under its own key. Example: before
        // setPersonalOnBoardingShowed(cxt, true) the stored value is false and this returns true;
        // afterwards it returns false.
        return !getPreferences(cxt).getBoolean(PERSONAL_ON_BOARDING_SHOWED_KEY, false);
    }

    public static void setDeleteMode(Context cxt, boolean isDeleteMode){
        if (cxt == null) {
            return;
        }
        // The write goes through the alias key, so isPersonalCardSelected changes to the same
        // value.
        getPreferences(cxt).putBoolean(DELETE_MODE_KEY, isDeleteMode);
    }

    public static boolean isDeleteMode(Context cxt){
        if (cxt == null) {
            return false;
        }
        // Reads the entry shared with the personal card flag.
        return getPreferences(cxt).getBoolean(DELETE_MODE_KEY, false);
    }

    public static String getSavedNickname(Context cxt){
        if (cxt == null) {
            return null;
        }
        // A missing nickname gives an empty string, while a null Context gives null.
        return getPreferences(cxt).getString(SAVED_NICKNAME_KEY, "");
    }

    public static void setSavedNickname(Context cxt, String nickname){
        if (cxt == null) {
            return;
        }
        getPreferences(cxt).putString(SAVED_NICKNAME_KEY, nickname);
    }

    public static void setPersonalRefresh(Context cxt, boolean refresh){
        if (cxt == null) {
            return;
        }
        // Stores the refresh flag under PERSONAL_REFRESH_KEY.
        getPreferences(cxt).putBoolean(PERSONAL_REFRESH_KEY, refresh);
    }
}
