/*
 * Keeps the camera screen's user settings in one shared preferences store, with a static getter
 * and setter per key that each read or write one typed value through the lazily created singleton
 * from getPrefs. Getters supply a built-in default when a key has never been written, so callers
 * can read before any setter has run. Null Context handling differs per method: some throw
 * NullPointerException, some getters return a fixed fallback, and those setters silently do
 * nothing. Random filter records are the one compound value, stored as a JSON array of
 * Gson-encoded FilterRecord strings and rebuilt into a map keyed by filter id on read.
 */
package app.settings;

import android.content.Context;
import android.hardware.Camera;
import android.text.TextUtils;

import com.elrovio.utils.PrefsHelper;
import com.google.gson.Gson;
import com.renvozo.beautyplusme.camera.utils.FilterRecord;
import com.renvozo.library.camera.util.CameraMirrorPrefs;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;

/**
 * Extends PrefsHelper so the private constructor can bind the helper to a named file; callers
 * never receive an instance and only use the static accessors.
 */
public class CameraConfig extends PrefsHelper {

    /**
     * Name of the preferences file given to PrefsHelper; changing it points every accessor at a
     * different file, so values written under the old name stop being read.
     */
    public static final String PREF_NAME = "CAMERACONFIG";

    /**
     * Assigned once by getPrefs and shared by every accessor; nothing in this class clears it.
     */
    private static CameraConfig sInstance;

    private CameraConfig(Context c, String filePrefName) {
        super(c, filePrefName);
    }

    // Lazily created shared instance backed by the CAMERACONFIG preferences file
    private static synchronized PrefsHelper getPrefs(Context context) {
        // The method is synchronized on the class, so two threads arriving first at the same
        // moment cannot create two helpers; only the Context from the very first call is kept, and
        // later calls ignore their argument.
        if (sInstance == null) {
            sInstance = new CameraConfig(context, PREF_NAME);
        }
        return sInstance;
    }

    public static final String KEY_CAMERA_ID = "CAMERA_ID";
    public static final String KEY_CAMERA_FLASH_MODE = "CAMERA_FLASH_MODE";

    /**
     * Front and back beauty have separate keys, while the beauty sub-switches below have only one
     * key each.
     */
    public static final String KEY_CAMERA_SETTING_SMART_BEAUTY = "CAMERA_SETTING_SMART_BEAUTY";
    public static final String KEY_CAMERA_SETTING_SMART_BEAUTY_BACK = "CAMERA_SETTING_SMART_BEAUTY_BACK"; //　后置摄像头美颜默认开启
    public static final String KEY_CAMERA_SETTING_SKIN_WHITENING = "CAMERA_SETTING_SKIN_WHITENING";
    public static final String KEY_CAMERA_SETTING_DESALT_DARK_CIRCLE = "CAMERA_SETTING_DESALT_DARK_CIRCLE";
    public static final String KEY_CAMERA_SETTING_ACNE_SPOT = "CAMERA_SETTING_ACNE_SPOT";
    public static final String KEY_CAMERA_SETTING_SMART_EMBELLISH_LIP = "CAMERA_SETTING_SMART_EMBELLISH_LIP";

    public static final String KEY_CAMERA_TAKE_PHOTO_TYPE = "CAMERA_TAKE_PHOTO_TYPE"; //拍照方式，默认 为0，即为普通点击，
    public static final int TAKE_PHOTO_TYPE_NORMAL = 0; //普通点击拍照
    public static final int TAKE_PHOTO_TYPE_TOUCH = 1; //触屏拍照
    public static final int TAKE_PHOTO_TYPE_VOLUME = 2; //硬件按键拍照

    public static final String KEY_SUPPORT_TOUCH_TAKE_PICTURE = "SUPPORT_TOUCH_TAKE_PICTURE";
    public static final String KEY_SUPPORT_TOUCH_TAKE_PICTURE_BACK = "SUPPORT_TOUCH_TAKE_PICTURE_BACK";

    public static final String KEY_SUPPORT_LIGHTEN = "SUPPORT_LIGHTEN";
    public static final String KEY_SUPPORT_LIGHTEN_BACK = "SUPPORT_LIGHTEN_BACK";


    /**
     * The stored string, not the constant name, identifies saved ratios; editing it, even its
     * spelling, leaves existing saved ratios unread.
     */
    public static final String KEY_PICTURE_RATIO = "PICTRURE_RATIO";//照片比例

    /**
     * Codes stored under KEY_PICTURE_RATIO; setPictureRatio accepts any int, so keeping values
     * within 1 to 3 is up to callers.
     */
    public static final int PICTURE_RATIO_1_1 = 1;
    public static final int PICTURE_RATIO_4_3 = 2;
    public static final int PICTURE_RATIO_16_9 = 3;

    public static final String KEY_SOUND_TAKEPICTURE_SETTING = "SOUND_TAKEPICTURE_SETTING";//拍照音开关 默认为开（true)
    public static final String KEY_SOUND_SETTING = "SOUND_SETTING";
    public static final String KEY_IS_CHOOSE_CAMERA_MODE = "IS_CHOOSE_CAMERA_MODE";//摄像类型是视频or以图片


    public static final String KEY_CAMERA_SOUND_TIPS = "CAMERA_SOUND_TIPS"; //进入摄像头的提示语言控制
    public static final String KEY_PICTURE_FILTER_ID = "PICTURE_FILTER_ID"; //摄像头上一次选择的滤镜id

    public static final String KEY_FILTER_BLUR = "FILTER_BLUR";
    public static final String KEY_FILTER_DARK = "FILTER_DARK";

    public static final String KEY_CAMERA_MUTE_TIPS = "CAMERA_MUTE_TIPS"; //进入摄像头的静音提示语言控制


    /**
     * 获取照片比例
     */
    public static int getDefaultPictureRatio(Context context) {
        // The context is checked but otherwise unused; the result is always PICTURE_RATIO_16_9
        // (3), the same fallback getPictureRatio uses for an unset key.
        if (context == null) {
            throw new NullPointerException("context == null");
        }
        return PICTURE_RATIO_16_9;
    }

    public static int getPictureRatio(Context context) {
        if (context == null) {
            throw new NullPointerException("context == null");
        }
        return getPrefs(context).getInt(KEY_PICTURE_RATIO, PICTURE_RATIO_16_9);
    }

    public static void setPictureRatio(Context context, int ratio) {
        if (context == null) {
            throw new NullPointerException("context == null");
        }

        getPrefs(context).putInt(KEY_PICTURE_RATIO, ratio);
    }

    public static boolean isSoundTakePicture(Context context) {
        if (context == null) {
            throw new NullPointerException("context == null");
        }
        // True until first written, so the shutter sound stays on until a caller turns it off.
        return getPrefs(context).getBoolean(KEY_SOUND_TAKEPICTURE_SETTING, true);
    }

    public static void setSoundTakePicture(Context context, boolean soundTakePicture) {
        if (context == null) {
            throw new NullPointerException("context == null");
        }
        getPrefs(context).putBoolean(KEY_SOUND_TAKEPICTURE_SETTING, soundTakePicture);
    }

    public static boolean isSoundSetting(Context context) {
        if (context == null) {
            throw new NullPointerException("context == null");
        }
        // Separate key from the shutter-sound switch above, with the same true default.
        return getPrefs(context).getBoolean(KEY_SOUND_SETTING, true);
    }

    public static void setSoundSetting(Context context, boolean soundSetting) {
        if (context == null) {
            throw new NullPointerException("context == null");
        }
        getPrefs(context).putBoolean(KEY_SOUND_SETTING, soundSetting);
    }

    public static void setCameraId(Context context, int cameraId) {
        if (context == null) {
            throw new NullPointerException("context == null");
        }
        // Stores whatever id is passed; getCameraId returns it unchanged, with no check against
        // the cameras the device has.
        getPrefs(context).putInt(KEY_CAMERA_ID, cameraId);
    }

    public static int getCameraId(Context context) {
        if (context == null) {
            throw new NullPointerException("context == null");
        }
        // The default depends on hardware: with a front camera present def becomes 1, otherwise it
        // stays 0. A stored id wins either way, for example a stored 0 on a phone with a front
        // camera still returns 0.
        int def = 0;
        if (CameraMirrorPrefs.hasFrontCamera(context)) {
            def = 1;
        }
        return getPrefs(context).getInt(KEY_CAMERA_ID, def);
    }

    public static void setCameraFlashMode(Context context, String social) {
        if (context == null) {
            return;
        }
        // A null context or a null or empty mode is ignored, so this method cannot clear the
        // stored flash mode.
        if (TextUtils.isEmpty(social)) {
            return;
        }
        // If the write throws, the key is removed and the write is tried once more; an exception
        // from that retry is not caught and reaches the caller.
        try {
            getPrefs(context).putString(KEY_CAMERA_FLASH_MODE, social);
        } catch (Exception e) {
            e.printStackTrace();
            getPrefs(context).remove(KEY_CAMERA_FLASH_MODE);
            getPrefs(context).putString(KEY_CAMERA_FLASH_MODE, social);
        }

    }

    public static String getCameraFlashMode(Context context) {
        if (context == null) {
            // A null context returns null here, while an unset key returns
            // Camera.Parameters.FLASH_MODE_OFF.
            return null;
        }
        try {
            return getPrefs(context).getString(KEY_CAMERA_FLASH_MODE, Camera.Parameters.FLASH_MODE_OFF);
        } catch (Exception e) {
            // If the first read throws, the entry is removed before reading again; exceptions from
            // the removal or the second read are not caught.
            e.printStackTrace();
            getPrefs(context).remove(KEY_CAMERA_FLASH_MODE);
            return getPrefs(context).getString(KEY_CAMERA_FLASH_MODE, Camera.Parameters.FLASH_MODE_OFF);
        }

    }

    public static void setCameraSoundTips(Context context, boolean cameraSoundTips) {
        if (context == null) {
            return;
        }
        getPrefs(context).putBoolean(KEY_CAMERA_SOUND_TIPS, cameraSoundTips);
    }

    public static boolean isCameraSoundTips(Context context) {
        if (context == null) {
            // Null context yields true, the same as the stored default, so callers cannot tell a
            // missing context from an unset key.
            return true;
        }
        return getPrefs(context).getBoolean(KEY_CAMERA_SOUND_TIPS, true);
    }

    public static void setPictureFilterId(Context context, int id) {
        if (context == null) {
            return;
        }
        getPrefs(context).putInt(KEY_PICTURE_FILTER_ID, id);
    }

    public static int getPictureFilterId(Context context) {
        if (context == null) {
            throw new NullPointerException("context == null");
        }
        // Returns 118 when no filter id has been saved. A null context throws here, although
        // setPictureFilterId ignores one.
        return getPrefs(context).getInt(KEY_PICTURE_FILTER_ID, 118);
    }

    public static HashMap<Integer, FilterRecord> getRandomFilterBeans(Context context) {
        if (context == null) {
            return null;
        }
        // An absent or empty string returns null rather than an empty map, so callers must
        // null-check the result.
        String jsn = getPrefs(context).getString(KEY_RANDOM_FILTER_BEANS, null);
        if (TextUtils.isEmpty(jsn)) {
            return null;
        }
        HashMap<Integer, FilterRecord> maps = new HashMap<>();
        try {
            // Each array element is a JSON string holding one FilterRecord, matching what
            // setRandomFilterBeans writes. The map key comes from getFilterId, so when two records
            // share an id the later one replaces the earlier.
            JSONArray array = new JSONArray(jsn);
            Gson gson = new Gson();
            for (int i = 0; i < array.length(); i++) {
                FilterRecord recode = gson.fromJson(array.getString(i), FilterRecord.class);
                maps.put(recode.getFilterId(), recode);
            }
        } catch (Exception e) {
            // Parse errors are logged and swallowed, and records decoded before the failure stay
            // in the returned map: a failure on the third of five elements returns the first two.
            e.printStackTrace();
        }

        return maps;
    }

    public static void setRandomFilterBeans(Context context, HashMap<Integer, FilterRecord> records) {
        if (context == null) {
            return;
        }
        // A null or empty map returns without writing, so an empty map cannot erase a previously
        // stored list.
        if (records == null || records.isEmpty()) {
            return;
        }
        // Only the values are serialized; the map keys are dropped and rebuilt from each record's
        // filter id on read, so {5 -> record with id 7} comes back as {7 -> record}.
        JSONArray array = new JSONArray();
        Gson gson = new Gson();
        Collection<FilterRecord> beans = records.values();
        Iterator<FilterRecord> iterator = beans.iterator();
        while (iterator.hasNext()) {
            // Each record is added as a JSON string, not a nested object, which is why the reader
            // calls getString before passing it to Gson.
            array.put(gson.toJson(iterator.next()));
        }
        // Replaces the whole stored list; nothing is merged with records saved earlier.
        getPrefs(context).putString(KEY_RANDOM_FILTER_BEANS, array.toString());
    }

    public static boolean isFilterBlur(Context context) {
        if (context == null) {
            throw new NullPointerException("context == null");
        }
        return getPrefs(context).getBoolean(KEY_FILTER_BLUR, false);
    }

    public static void setFilterBlur(Context context, boolean filterBlur) {
        if (context == null) {
            // This setter ignores a null context, while isFilterBlur throws for one.
            return;
        }
        getPrefs(context).putBoolean(KEY_FILTER_BLUR, filterBlur);
    }

    public static boolean isFilterDark(Context context) {
        if (context == null) {
            throw new NullPointerException("context == null");
        }
        return getPrefs(context).getBoolean(KEY_FILTER_DARK, false);
    }

    public static void setFilterDark(Context context, boolean filterDark) {
        if (context == null) {
            // Unlike setFilterBlur, this setter throws on a null context.
            throw new NullPointerException("context == null");
        }
        getPrefs(context).putBoolean(KEY_FILTER_DARK, filterDark);
    }

    public static int getCameraTakePhotoType(Context context) {
        if (context == null) {
            // A null context returns TAKE_PHOTO_TYPE_NORMAL (0), which is also the stored default.
            return TAKE_PHOTO_TYPE_NORMAL;
        }
        return getPrefs(context).getInt(KEY_CAMERA_TAKE_PHOTO_TYPE, TAKE_PHOTO_TYPE_NORMAL);
    }

    public static void setCameraTakePhotoType(Context context, int cameraTakePhotoType) {
        if (context == null) {
            return;
        }
        // Any int is stored, not only the three TAKE_PHOTO_TYPE codes.
        getPrefs(context).putInt(KEY_CAMERA_TAKE_PHOTO_TYPE, cameraTakePhotoType);
    }

    public static boolean isCameraSettingSmartBeauty(Context context) {
        if (context == null) {
            return true;
        }
        // True until written; a null context also reads as true.
        return getPrefs(context).getBoolean(KEY_CAMERA_SETTING_SMART_BEAUTY, true);
    }

    public static void setCameraSettingSmartBeauty(Context context, boolean cameraSettingSmartBeauty) {
        if (context == null) {
            return;
        }
        getPrefs(context).putBoolean(KEY_CAMERA_SETTING_SMART_BEAUTY, cameraSettingSmartBeauty);
    }

    public static boolean isCameraSettingSmartBeautyBack(Context context) {
        if (context == null) {
            return true;
        }
        // Read and written independently of the front-camera switch above, and also defaults to
        // true.
        return getPrefs(context).getBoolean(KEY_CAMERA_SETTING_SMART_BEAUTY_BACK, true);
    }

    public static void setCameraSettingSmartBeautyBack(Context context, boolean cameraSettingSmartBeautyBack) {
        if (context == null) {
            return;
        }
        getPrefs(context).putBoolean(KEY_CAMERA_SETTING_SMART_BEAUTY_BACK, cameraSettingSmartBeautyBack);
    }

    public static boolean isCameraSettingSkinWhitening(Context context) {
        if (context == null) {
            return false;
        }
        return getPrefs(context).getBoolean(KEY_CAMERA_SETTING_SKIN_WHITENING, true);
    }

    public static void setCameraSettingSkinWhitening(Context context, boolean cameraSettingSkinWhitening) {
        if (context == null) {
            return;
        }
        getPrefs(context).putBoolean(KEY_CAMERA_SETTING_SKIN_WHITENING, cameraSettingSkinWhitening);
    }

    public static boolean isCameraSettingDesaltDarkCircle(Context context) {
        if (context == null) {
            return true;
        }
        // Dark-circle, acne and lip switches follow the same pattern: true until written, true for
        // a null context, and setters ignore a null context.
        return getPrefs(context).getBoolean(KEY_CAMERA_SETTING_DESALT_DARK_CIRCLE, true);
    }

    public static void setCameraSettingDesaltDarkCircle(Context context, boolean setting) {
        if (context == null) {
            return;
        }
        getPrefs(context).putBoolean(KEY_CAMERA_SETTING_DESALT_DARK_CIRCLE, setting);
    }

    public static boolean isCameraSettingAcneSpot(Context context) {
        if (context == null) {
            return true;
        }
        return getPrefs(context).getBoolean(KEY_CAMERA_SETTING_ACNE_SPOT, true);
    }

    public static void setCameraSettingAcneSpot(Context context, boolean cameraSettingAcneSpot) {
        if (context == null) {
            return;
        }
        getPrefs(context).putBoolean(KEY_CAMERA_SETTING_ACNE_SPOT, cameraSettingAcneSpot);
    }

    public static boolean isCameraSettingSmartEmbellishLip(Context context) {
        if (context == null) {
            return true;
        }
        return getPrefs(context).getBoolean(KEY_CAMERA_SETTING_SMART_EMBELLISH_LIP, true);
    }

    public static void setCameraSettingSmartEmbellishLip(Context context, boolean cameraSettingSmartEmbellishLip) {
        if (context == null) {
            return;
        }
        getPrefs(context).putBoolean(KEY_CAMERA_SETTING_SMART_EMBELLISH_LIP, cameraSettingSmartEmbellishLip);
    }

    public static boolean isSaveOriginalImage(Context context) {
        if (context == null) {
            return false;
        }
        return getPrefs(context).getBoolean(KEY_SAVE_ORIGINAL_IMAGE, true);
    }

    public static void setSaveOriginalImage(Context context, boolean saveOriginalImage) {
        if (context == null) {
            return;
        }
        getPrefs(context).putBoolean(KEY_SAVE_ORIGINAL_IMAGE, saveOriginalImage);
    }


    public static boolean isSupportTouchTakePicture(Context context) {
        if (context == null) {
            return false;
        }
        // Front and back touch-shoot flags use separate keys, both false until set; a null context
        // reads as false.
        return getPrefs(context).getBoolean(KEY_SUPPORT_TOUCH_TAKE_PICTURE, false);
    }

    public static void setSupportTouchTakePicture(Context context, boolean supportTouchTakePicture) {
        if (context == null) {
            return;
        }
        getPrefs(context).putBoolean(KEY_SUPPORT_TOUCH_TAKE_PICTURE, supportTouchTakePicture);
    }

    public static boolean isSupportTouchTakePictureBack(Context context) {
        if (context == null) {
            return false;
        }
        return getPrefs(context).getBoolean(KEY_SUPPORT_TOUCH_TAKE_PICTURE_BACK, false);
    }

    public static void setSupportTouchTakePictureBack(Context context, boolean supportTouchTakePictureBack) {
        if (context == null) {
            return;
        }
        getPrefs(context).putBoolean(KEY_SUPPORT_TOUCH_TAKE_PICTURE_BACK, supportTouchTakePictureBack);
    }


    public static boolean isExtraFromHomeScroll(Context context) {
        if (context == null) {
            throw new NullPointerException("context == null");
        }
        // False until written; both the getter and the setter throw on a null context.
        return getPrefs(context).getBoolean(KEY_EXTRA_FROM_HOME_SCROLL, false);
    }

    public static void setExtraFromHomeScroll(Context context, boolean fromHomeScroll) {
        if (context == null) {
            throw new NullPointerException("context == null");
        }

        getPrefs(context).putBoolean(KEY_EXTRA_FROM_HOME_SCROLL, fromHomeScroll);

    }

    /**
     * These keys are declared below the methods that use them; as constant strings they are
     * resolved when compiled, so their position in the class changes nothing.
     */
    private static final String KEY_EXTRA_FROM_HOME_SCROLL = "EXTRA_FROM_HOME_SCROLL";

    private static final String KEY_EXTRA_FROM_HOME_SCROLL_COUNT = "EXTRA_FROM_HOME_SCROLL_COUNT";

    private static final String KEY_SAVE_ORIGINAL_IMAGE = "SAVE_ORIGINAL_IMAGE";

    public static int getExtraFromHomeScrollCount(Context context) {
        if (context == null) {
            throw new NullPointerException("context == null");
        }
        // Returns 0 until written. No increment helper exists, so counting callers must read, add
        // and write back themselves, and two threads doing that at once can lose an update.
        return getPrefs(context).getInt(KEY_EXTRA_FROM_HOME_SCROLL_COUNT, 0);
    }

    public static void setExtraFromHomeScrollCount(Context context, int count) {
        if (context == null) {
            throw new NullPointerException("context == null");
        }
        // Any int is stored as given, including negatives; nothing resets the count automatically.
        getPrefs(context).putInt(KEY_EXTRA_FROM_HOME_SCROLL_COUNT, count);
    }

    public static boolean isAutoShowFilters(Context context) {
        if (context == null) {
            throw new NullPointerException("context == null");
        }
        // False until written; the matching count below is kept under its own key and is not
        // updated by this flag's setter.
        return getPrefs(context).getBoolean(KEY_AUTO_SHOW_FILTERS, false);
    }

    public static void setAutoShowFilters(Context context, boolean auto) {
        if (context == null) {
            throw new NullPointerException("context == null");
        }
        getPrefs(context).putBoolean(KEY_AUTO_SHOW_FILTERS, auto);
    }

    public static void setAutoShowFiltersCount(Context context, int count) {
        if (context == null) {
            throw new NullPointerException("context == null");
        }
        getPrefs(context).putInt(KEY_AUTO_SHOW_FILTERS_COUNT, count);
    }

    public static int getAutoShowFiltersCount(Context context) {
        if (context == null) {
            throw new NullPointerException("context == null");
        }
        // Returns 0 until setAutoShowFiltersCount has stored a value.
        return getPrefs(context).getInt(KEY_AUTO_SHOW_FILTERS_COUNT, 0);
    }

    /**
     * Public, unlike the home-scroll keys, so other classes can refer to these key names directly.
     */
    public static final String KEY_AUTO_SHOW_FILTERS = "AUTO_SHOW_FILTERS";

    public static final String KEY_AUTO_SHOW_FILTERS_COUNT = "AUTO_SHOW_FILTERS_COUNT";

    public static final String KEY_RANDOM_FILTER_BEANS = "RANDOM_FILTER_BEANS";



    public static void setFrontZoom(Context context, int zoom) {
        if (context == null) {
            throw new NullPointerException("context == null");
        }
        // Front and back zoom use separate keys, so switching cameras does not overwrite the other
        // camera's saved value.
        getPrefs(context).putInt(KEY_FRONT_ZOOM, zoom);
    }

    public static int getFrontZoom(Context context) {
        if (context == null) {
            throw new NullPointerException("context == null");
        }
        // Returns -1 until a front zoom has been stored.
        return getPrefs(context).getInt(KEY_FRONT_ZOOM, -1);
    }

    public static void setBackZoom(Context context, int zoom) {
        if (context == null) {
            throw new NullPointerException("context == null");
        }
        getPrefs(context).putInt(KEY_BACK_ZOOM, zoom);
    }

    public static int getBackZoom(Context context) {
        if (context == null) {
            throw new NullPointerException("context == null");
        }
        // Returns -1 until a back zoom has been stored, independent of the front value.
        return getPrefs(context).getInt(KEY_BACK_ZOOM, -1);
    }

    public static final String KEY_FRONT_ZOOM = "FRONT_ZOOM";

    public static final String KEY_BACK_ZOOM = "BACK_ZOOM";

    public static boolean isSupportLighten(Context context) {
        if (context == null) {
            // A null context reads as false, the same as the stored default.
            return false;
        }
        //美白默认开关关闭
        return getPrefs(context).getBoolean(KEY_SUPPORT_LIGHTEN, false);
    }

    public static void setSupportLighten(Context context, boolean supportLighten) {
        if (context == null) {
            return;
        }
        getPrefs(context).putBoolean(KEY_SUPPORT_LIGHTEN, supportLighten);
    }

    public static boolean isSupportLightenBack(Context context) {
        if (context == null) {
            // Separate back-camera key with the same false default and null-context result as the
            // front flag.
            return false;
        }
        //美白默认开关关闭
        return getPrefs(context).getBoolean(KEY_SUPPORT_LIGHTEN_BACK, false);
    }

    public static void setSupportLightenBack(Context context, boolean supportLightenBack) {
        if (context == null) {
            return;
        }
        getPrefs(context).putBoolean(KEY_SUPPORT_LIGHTEN_BACK, supportLightenBack);
    }
}
