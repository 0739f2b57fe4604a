/*
 * Acts as the single gateway between the Flipped screens, a signed HTTP form API and a set of JSON
 * cache files kept under the flipped cache directory. Each network method builds a RequestParams
 * set of device, app and timestamp fields and adds its own fields. It copies them into a form or
 * multipart body, appends an MD5 signature under the "secret" key, and enqueues the call on a new
 * OkHttpClient with a dedicated callback object that receives this helper. The caches are whole
 * files that are read into memory, edited as JSON arrays or Gson bean lists, and rewritten. One
 * holds the comment feed, capped at PAGE_SIZE entries, one the user's shared photos, and one the
 * topic page. Endpoint URLs are fixed when the singleton is constructed, and static pending flags
 * and preference-backed switches complete the shared state.
 */
package app.flipped.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import app.account.AccountManager;
import app.util.AppInfo;
import app.util.DeviceUtils;
import app.util.Md5Util;

import com.elrovio.utils.BitmapUtil;
import com.elrovio.utils.CacheDirUtil;
import com.elrovio.utils.PrefsHelper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.renvozo.beautyplusme.app.BeautyPlusMeApplication;
import com.renvozo.beautyplusme.common.utils.AppTools;
import com.renvozo.beautyplusme.common.utils.StoragePaths;
import com.renvozo.beautyplusme.flipped.bean.CommentedBean;
import com.renvozo.beautyplusme.flipped.bean.FlippedGetPhotoBean;
import com.renvozo.beautyplusme.flipped.bean.FlippedSharedPhotoBean;
import com.renvozo.beautyplusme.flipped.bean.GetTopicListDataBean;
import com.renvozo.beautyplusme.flipped.bean.ValueHolder;
import com.renvozo.library.util.Debug.Debug;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlippedDataHelper{

    /**
     * Must stay declared above the URL fields, because field initializers run in textual order and
     * each URL initializer calls getBaseUrl, which reads this context.
     */
    Context context = BeautyPlusMeApplication.getInstance();
    private static final String SUCCESS_VALUE = "success";

    public static final String LIKE_CONFIG_NAME = "LikeConfig";
    public static final String HAVE_NEW_PICTURE_KEY = "isHaveNewPicture";
    public static final String IS_LIKE_OPEN_KEY = "isLikeOpen";
    public static final String SERVER_URL_KEY = "serverUrl";

    /**
     * Cache of the user's own shared photo list, stored as a JSON array of FlippedSharedPhotoBean
     * objects. It is package-visible so that other classes in the package can reach the same file.
     */
    static final String SHARED_DATA_FILE = StoragePaths.flippedCacheDir + "/BPMFlippedSharedData.txt";
    /**
     * Cache of the comment feed, stored as a JSON array of FlippedGetPhotoBean objects keyed by
     * photoId. cacheNewPictures keeps it at no more than PAGE_SIZE entries.
     */
    private static final String COMMENT_DATA_FILE = StoragePaths.flippedCacheDir + "/BPMFlippedCommentData.txt";
    /**
     * Directory for the single JPEG written by saveBitmapAsJpeg before upload.
     */
    private static final String IMAGE_DIR = StoragePaths.flippedCacheDir + "/image";
    /**
     * Cache of one GetTopicListDataBean as JSON. A missing or empty file counts as no cache, which
     * is what clearTopicCache produces by writing an empty string.
     */
    private static final String TOPIC_DATA_FILE = StoragePaths.flippedCacheDir + "/BPMFlippedSharedTopicData.txt";
    private static final String FLIPPED_TAG = "FlippedDataHelper";
    /**
     * Serves both as the cap on the comment cache and as the page size sent with the shared-photo
     * request. The local shared list is also treated as having more pages when its size is a
     * multiple of this value.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Each endpoint below is resolved once, during construction of the singleton. A server address
     * saved in preferences afterwards does not change these fields until a new instance is built.
     */
    private final String uploadAndShareUrl = getBaseUrl() + "/api/uploadAndShare";
    private final String otherPhotoListUrl = getBaseUrl() + "/api/getOtherPhotoList";
    private final String commentPhotoUrl = getBaseUrl() + "/api/commentPhoto";
    private final String photoListUrl = getBaseUrl() + "/api/getPhotoList";
    private final String newCommentNoticeUrl = getBaseUrl() + "/api/getNewCommentNotice";
    private final String deletePhotoUrl = getBaseUrl() + "/api/deletePhoto";
    private final String closeOrOpenUrl = getBaseUrl() + "/api/closeOrOpen";
    private final String userTopicListUrl = getBaseUrl() + "/apiWithAccount/getUserTopicList";
    private final String accountUploadUrl = getBaseUrl() + "/apiWithAccount/uploadAndShare";
    private final String deleteTopicUrl = getBaseUrl() + "/apiWithAccount/deleteTopic";
    private final String accountCommentNoticeUrl = getBaseUrl() + "/apiWithAccount/getNewCommentNotice";
    private final String commentTopicUrl = getBaseUrl() + "/apiWithAccount/commentTopic";
    private final String userInfoUrl = getBaseUrl() + "/apiWithAccount/getUserInfo";
    private final String otherTopicListUrl = getBaseUrl() + "/apiWithAccount/getOtherTopicList";
    private final String doTaskUrl = getBaseUrl() + "/apiWithAccount/doTask";

    /**
     * Form field names sent to the server. Because sign() orders entries by these keys with
     * String.compareTo, renaming a key changes the signature order as well as the field name.
     */
    private final String APP_ID_KEY = "appid";
    private final String LANG_KEY = "lang";
    private final String DEVICE_ID_KEY = "deviceId";
    private final String U_DEVICE_ID_KEY = "uDeviceId";
    private final String TIME_STAMP_KEY = "timeStamp";
    private final String SECRET_KEY = "secret";
    private final String CONTENT_KEY = "content";
    private final String PHOTO_ID_KEY = "photoId";
    private final String PHOTO_OWNER_DEVICE_ID_KEY = "photoOwnerDeviceId";
    private final String PAGE_KEY = "page";
    private final String LAST_PHOTO_ID_KEY = "lastPhotoId";
    private final String SIZE_KEY = "size";
    private final String TYPE_KEY = "type";
    private final String IGNORE_PULL_LIST_KEY = "isIgnorePullList";
    private final String CLOSE_OR_OPEN_KEY = "closeOrOpen";
    private final String ORDER_TYPE_KEY = "orderType";
    private final String LAST_PHOTO_DEVICE_ID_KEY = "lastPhotoDeviceId";
    private final String APP_VER_KEY = "appVer";
    private final String GAID_KEY = "gaid";
    private final String TESTING_KEY = "testing";
    /**
     * Used as an HTTP header name, not as a form field. The account token from AccountManager
     * travels under this header on every apiWithAccount request.
     */
    private final String ACCOUNT_TYPE_MUD = "MUD";
    private final String LAST_TOPIC_ID_KEY = "lastTopicId";
    private final String LONGITUDE_KEY = "longitude";
    private final String LATITUDE_KEY = "latitude";
    private final String SOURCE_TYPE_KEY = "sourceType";
    private final String TOPIC_ID_KEY = "topicId";
    private final String RADIUS_KEY = "radius";

    private final String APP_VERSION_VALUE = "1.7";
    private final String APP_ID_VALUE = "106";
    private final String LANG_VALUE = "en";
    private final int MAX_FILE_SIZE = 500;

    private final int ERROR_CODE_10101 = 10101;
    private final int ERROR_CODE_10103 = 10103;
    private final int ERROR_CODE_10109 = 10109;
    private final int ERROR_CODE_10111 = 10111;
    private final int ERROR_CODE_10301 = 10301;
    private final int ERROR_CODE_10202 = 10202;
    private final int ERROR_CODE_10201 = 10201;
    private final int ERROR_CODE_30000 = 30000;

    private static final int HTTP_OK = 200;
    private final int MAX_RETRY_COUNT = 20;
    /**
     * Starts at 3 and in this class only goes down, through decrementRetryCount, which stops at
     * zero. Nothing here resets it, so the budget lasts for the life of the singleton.
     */
    private int retryCount = 3;

    public boolean isInitialized = false;

    /**
     * Shared Gson instance. It turns cached JSON arrays into bean lists and back on devices where
     * JSONArray.remove is not available, and it parses the topic cache.
     */
    Gson gson = new Gson();

    /**
     * Static, so these flags belong to the class rather than to any instance. They are written by
     * the setters below and by the local-cache branch of fetchSharedPhotoList.
     */
    private static boolean sharePending = false;
    private static boolean commentPending = false;
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a reference to a
     * partly constructed object.
     */
    private static volatile FlippedDataHelper instance;
    /**
     * Lazily created by the isFirst methods and then reused. Its PrefsHelper is bound to the
     * LIKE_CONFIG_NAME preference file.
     */
    private static PrefsHelper configPrefs;

    /**
     * Returns true only when the whole string was written. A null text, a directory that cannot be
     * created, or an I/O error all give false after logging. isAppend=false replaces the file, and
     * every cache update below uses it that way to rewrite whole JSON documents.
     */
    boolean writeTextToFile(String path, String text, boolean isAppend) {
        if(text == null){
            Debug.d(FLIPPED_TAG, "writeTextToLocal: text == null");
            return false;
        }
        File file = new File(path);

        FileOutputStream outStream = null;
        boolean result = false;
        try {
            // Creates any missing parent directories first, so the first write into a new cache
            // directory does not fail with FileNotFoundException.
            if (!file.exists()) {
                new File(file.getParent()).mkdirs();
            }
            outStream = new FileOutputStream(file, isAppend);
            // String.getBytes() with no argument uses the platform default charset, which is UTF-8
            // on Android. That matches the UTF-8 decoding in readTextFile and readJsonFile.
            outStream.write(text.getBytes());
            result = true;
        } catch (Exception e) {
            Debug.d(FLIPPED_TAG, "writeTextToLocal: " + e);
            e.printStackTrace();
        } finally {
            try {
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Flipped话题缓存文件路径
     */
    static String getTopicDataFile() {
        return TOPIC_DATA_FILE;
    }

    public static boolean isValid(String appVersion) {
        return true;
    }

    /**
     * 读取本地文本文件
     */
    static String readTextFileOrNull(String path){
        // Gives null when the path is empty or the file does not exist, and "" when the file
        // exists but reading it throws. Callers therefore have to treat both values as no data.
        return readTextFile(path);
    }

    /**
     * 保存Bitmap到本地
     */
    @SuppressWarnings("ConstantConditions")
    public File saveBitmapAsJpeg(Bitmap bitmap) {
        // A null bitmap is rejected with a NullPointerException rather than a null return, so
        // callers cannot mix it up with a failed write.
        if (bitmap == null) {
            throw new NullPointerException("bitmap is null");
        }
        Debug.d(FLIPPED_TAG, "bitmap: " + bitmap.getHeight() + " " + bitmap.getWidth() + " " + bitmap.getRowBytes() * bitmap.getHeight());

        Bitmap resultBitmap;
        float scale = 1f;
        // Caps the longer side at 1280 and a square side at 1080, keeping the aspect ratio. For
        // example, 2000x3000 gets scale 1280/3000 ≈ 0.427, giving about 853x1280, and 2000x2000
        // gets 0.54, giving 1080x1080. An image already within the limits keeps scale 1.
        if (bitmap.getHeight() > bitmap.getWidth() && bitmap.getHeight() > 1280) {
            scale = 1280f / bitmap.getHeight();
        } else if (bitmap.getWidth() > bitmap.getHeight() && bitmap.getWidth() > 1280) {
            scale = 1280f / bitmap.getWidth();
        } else if (bitmap.getWidth() == bitmap.getHeight() && bitmap.getWidth() > 1080) {
            scale = 1080f / bitmap.getWidth();
        }
        // Called even when scale is 1, so the returned bitmap is whatever BitmapUtil.scale
        // produces for that factor. A null result skips the write and the method returns null.
        resultBitmap = BitmapUtil.scale(bitmap, scale, true);
        if (resultBitmap != null) {
            Debug.d(FLIPPED_TAG, "resultBitmap: " + resultBitmap.getHeight() + " " + resultBitmap.getWidth());
            File dir = new File(IMAGE_DIR);
            // mkdirs can fail without throwing, so existence is checked again. If the directory
            // still does not exist, the method returns null instead of failing later on the
            // stream.
            if (!dir.exists()) {
                dir.mkdirs();
                if (!dir.exists()) {
                    Debug.d(FLIPPED_TAG, "The creating of the photo cache file is failed.");
                    return null;
                }
            }
            // The file name is fixed, so each call overwrites the previous image. Upload the
            // returned file before saving the next bitmap.
            File jpgFile = new File(IMAGE_DIR, "1.jpg");
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(jpgFile));
                // Quality 80 on the 0–100 JPEG scale trades size for detail on the upload.
                resultBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                bos.flush();
                bos.close();
                return jpgFile;
            } catch (Exception e) {
                e.printStackTrace();
                Debug.b(FLIPPED_TAG, e);
            } finally {
                try {
                    if (bos != null) {
                        bos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached when scaling returned null or when compressing or writing threw. In both cases
        // the caller gets null and no file handle.
        return null;
    }

    /**
     * Reads the whole file as UTF-8. It returns null for an empty path or a missing file, and
     * otherwise the text. If an exception occurs before decoding, the initial "" is returned.
     */
    private static String readTextFile(String path) {
        if (TextUtils.isEmpty(path))
            return null;
        File file = new File(path);
        FileInputStream inStream = null;
        String result = "";
        try {
            if (file.exists()) {
                inStream = new FileInputStream(file);
                byte[] in = new byte[inStream.available()];
                inStream.read(in);
                result = EncodingUtils.getString(in, "UTF-8");
            } else {
                return null ;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Lazily creates the single instance with double-checked locking. The unsynchronized first
     * check keeps later calls lock-free, and the second check inside the lock stops two threads
     * from both constructing it.
     */
    public static FlippedDataHelper getInstance(){
        if (instance == null) {
            synchronized (FlippedDataHelper.class) {
                if (instance == null) {
                    instance = new FlippedDataHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 读取本地缓存Json数据，读取出错时返回"[]"
     */
    static String readJsonFile(String path) {
        // An empty path gives null, the same as a missing file below.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        FileInputStream inStream = null;
        String result = "[]";
        try {
            if (file.exists()) {
                inStream = new FileInputStream(file);
                byte[] in = new byte[inStream.available()];
                inStream.read(in);
                result = EncodingUtils.getString(in, "UTF-8");
            } else {
                // A missing file gives null rather than "[]". Each caller in this class checks
                // that the file exists before passing the result to new JSONArray.
                return null ;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 从新评论缓存数据中提取Json数组返回
     */
    public static JSONArray getCachedCommentArray(){
        // Starts from an empty array, so a missing file or unparsable content both yield a
        // zero-length array instead of null or an exception.
        JSONArray jsonArray = new JSONArray();
        File file = new File(COMMENT_DATA_FILE);
        if (file.exists()) {
            try {
                jsonArray = new JSONArray(readJsonFile(COMMENT_DATA_FILE));
                Debug.d(FLIPPED_TAG, "getOtherPictureFromCache: " + readJsonFile(COMMENT_DATA_FILE));
            } catch (JSONException e) {
                e.printStackTrace();
                Debug.d(FLIPPED_TAG, "getOtherPictureFromCache: " + e);
            }
        }
        return jsonArray;
    }

    /**
     * 保存新评论数据到本地，缓存最多保留PAGE_SIZE条
     */
    @SuppressWarnings("unchecked")
    public void cacheNewPictures(String photoBeans){
        // Merges a JSON array string of new entries into the comment cache. Old entries are
        // dropped from the front and new ones are appended at the end, so the file keeps the
        // newest PAGE_SIZE entries in arrival order.
        File file = new File(COMMENT_DATA_FILE);
        JSONArray jsonArray = new JSONArray();
        if (file.exists()) {
            try {
                jsonArray = new JSONArray(readJsonFile(COMMENT_DATA_FILE));
                Debug.d(FLIPPED_TAG, "API2 run: jsonArray.length() = " + jsonArray.length());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        JSONArray newJsonArray = null;
        try {
            newJsonArray = new JSONArray(photoBeans);
            Debug.d(FLIPPED_TAG, "API2 run: newJsonArray.length() = " + newJsonArray.length());
            // Number of free slots left before the cap. For example, with 15 cached entries it is
            // 20 - 15 = 5.
            int residualNumber  = PAGE_SIZE - jsonArray.length();
            Debug.d(FLIPPED_TAG, "API2 run: residualNumber = " + residualNumber);
            // When the new batch fits into the free slots, it is appended unchanged. The equal
            // case just below does the same thing and fills the cache exactly to PAGE_SIZE.
            if(newJsonArray.length() < residualNumber){
                for (int i = 0; i < newJsonArray.length(); i++) {
                    try {
                        jsonArray.put(newJsonArray.get(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if(newJsonArray.length() == residualNumber){
                for (int i = 0; i < newJsonArray.length(); i++) {
                    try {
                        jsonArray.put(newJsonArray.get(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Overflow case: the oldest entries are removed to make room. With 15 cached and 8
                // new, deleteNumber is 8 - 5 = 3, leaving 12, and appending 8 brings the cache
                // back to 20.
                if(jsonArray.length() > 0) {
                    int deleteNumber = newJsonArray.length() - residualNumber;
                    // JSONArray.remove exists only from API 19. Older devices instead round-trip
                    // through a Gson list of FlippedGetPhotoBean, remove from the front of that
                    // list, and serialize it back to a JSONArray.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//JSONArray.remove需要API 19
                        for (int i = 0; i < deleteNumber; i++) {// 每次移除最前面的旧数据
                            jsonArray.remove(0);
                        }
                    } else {
                        Type type = new GetPhotoListTokenA(this).getType();//用于解析
                        ArrayList<FlippedGetPhotoBean> personalPhotoBeans = gson.fromJson(String.valueOf(jsonArray), type);
                        for (int i = 0; i < deleteNumber; i++) {// 每次移除最前面的旧数据
                            if (!personalPhotoBeans.isEmpty()) {
                                personalPhotoBeans.remove(0);
                            }
                        }
                        try {
                            jsonArray = new JSONArray(gson.toJson(personalPhotoBeans, type));//重新写回
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Appends at most the last PAGE_SIZE new entries. With 10 cached and 25 new, all
                // 10 old entries are removed, the loop starts at index 5, and the cache ends with
                // the newest 20 new entries.
                for (int i = Math.max(0, newJsonArray.length() - PAGE_SIZE); i < newJsonArray.length(); i++) {
                    try {
                        jsonArray.put(newJsonArray.get(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            Log.e(FLIPPED_TAG, "handleNewPictureData: after handle jsonArrayNumbe = " + jsonArray.length());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Always rewrites the file. If the new string cannot be parsed, the old array as read is
        // written back unchanged.
        writeTextToFile(COMMENT_DATA_FILE, String.valueOf(jsonArray), false);
    }

    /**
     * Reads and parses the whole cache file on every call, and returns 0 when the file is missing
     * or unreadable.
     */
    public static int getCachedCommentCount(){
        return getCachedCommentArray().length();
    }

    /**
     * Removes the first cached entry whose photoId matches and rewrites the file.
     */
    private boolean deleteCommentFromCache(String photoId){
        if(CacheDirUtil.isFileExist(COMMENT_DATA_FILE)){
            try {
                JSONArray jsonArray = new JSONArray(readJsonFile(COMMENT_DATA_FILE));
                Debug.d(FLIPPED_TAG, "deleteSelectedElement: before delete" + jsonArray);

                for (int i = 0; i < jsonArray.length(); i++) {
                    // Uses String.valueOf so that a photoId stored as a JSON number still matches
                    // the string argument. For example, 42 compares equal to "42".
                    if(String.valueOf(((JSONObject)jsonArray.get(i)).get(PHOTO_ID_KEY)).equals(photoId)){
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            jsonArray.remove(i);//参数是所要移除的元素序列号
                            writeTextToFile(COMMENT_DATA_FILE, String.valueOf(jsonArray), false);
                        }else{
                            Type type = new GetPhotoListTokenB(this).getType();//用于解析
                            ArrayList<FlippedGetPhotoBean> personalPhotoBeans = gson.fromJson(String.valueOf(jsonArray), type);
                            if (i > -1 && i < personalPhotoBeans.size()) {
                                personalPhotoBeans.remove(i);
                            }
                            writeTextToFile(COMMENT_DATA_FILE, gson.toJson(personalPhotoBeans, type), false);
                            Debug.d(FLIPPED_TAG, "deleteSelectedElement: after delete " + gson.toJson(personalPhotoBeans, type));
                        }
                        // Stops after the first match, so a duplicate photoId further down the
                        // array stays in the cache.
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Debug.d(FLIPPED_TAG, "deleteSelectedElement: photoId:" + photoId + " readTextFile:" + readJsonFile(COMMENT_DATA_FILE));
        }else {
            Debug.d(FLIPPED_TAG, "deleteSelectedElement: Cache File Not Exist!");
        }
        return false;
    }

    /**
     * 根据photoId删除个人分享列表缓存中的对应元素
     */
    final boolean deletePersonalPhoto(String photoId){
        // Same first-match removal as deleteCommentFromCache, applied to the shared-photo cache.
        // On devices below API 19 it round-trips through FlippedSharedPhotoBean instead.
        if(CacheDirUtil.isFileExist(SHARED_DATA_FILE)){
            try {
                JSONArray jsonArray = new JSONArray(readJsonFile(SHARED_DATA_FILE));
                Debug.d(FLIPPED_TAG, "deletePersonalElement: before delete" + jsonArray);

                for (int i = 0; i < jsonArray.length(); i++) {
                    if(String.valueOf(((JSONObject)jsonArray.get(i)).get(PHOTO_ID_KEY)).equals(photoId)){
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            jsonArray.remove(i);//参数是所要移除的元素序列号
                            writeTextToFile(SHARED_DATA_FILE, String.valueOf(jsonArray), false);
                        }else{
                            Type type = new SharedPhotoListTokenJ(this).getType();//用于解析
                            ArrayList<FlippedSharedPhotoBean> personalPhotoBeans = gson.fromJson(String.valueOf(jsonArray), type);
                            if (i > -1 && i < personalPhotoBeans.size()) {
                                personalPhotoBeans.remove(i);
                            }
                            writeTextToFile(SHARED_DATA_FILE, gson.toJson(personalPhotoBeans, type), false);
                            Debug.d(FLIPPED_TAG, "deletePersonalElement: after delete " + gson.toJson(personalPhotoBeans, type));
                        }
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 根据位置删除评论缓存中的元素
     */
    public boolean deleteCommentAt(int position){
        // Removes the entry at a list index, as when a row of the comment list is dismissed. A
        // missing cache file ends the call early.
        if(!CacheDirUtil.isFileExist(COMMENT_DATA_FILE)){
            Debug.d(FLIPPED_TAG, "deleteSelectedElement: Cache File Not Exist!");
            return false;
        }
        try {
            JSONArray jsonArray = new JSONArray(readJsonFile(COMMENT_DATA_FILE));
            Debug.d(FLIPPED_TAG, "deletePositionElement: before delete" + jsonArray);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // An index at or beyond the array length leaves the file untouched on this path.
                // The pre-API-19 path below checks both ends but rewrites the file in every case.
                if (jsonArray.length() > position) {
                    jsonArray.remove(position);
                    writeTextToFile(COMMENT_DATA_FILE, String.valueOf(jsonArray), false);
                }
            } else {
                Type type = new GetPhotoListTokenC(this).getType();//用于解析
                ArrayList<FlippedGetPhotoBean> photoBeans = gson.fromJson(String.valueOf(jsonArray), type);
                if (position > -1 && position < photoBeans.size()) {
                    photoBeans.remove(position);
                }
                writeTextToFile(COMMENT_DATA_FILE, gson.toJson(photoBeans, type), false);
                Debug.d(FLIPPED_TAG, "deletePositionElement: after delete " + gson.toJson(photoBeans, type));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Inner class, because it reads the outer context for the app version. Every instance starts
     * with the six common fields and a fresh timestamp. Callers add their own entries to params
     * before calling sign.
     */
    class RequestParams{
        Map<String, String> params = new HashMap<>();
        RequestParams(){
            params.put(LANG_KEY, LANG_VALUE);
            params.put(DEVICE_ID_KEY, DeviceUtils.getDeviceId());
            params.put(APP_ID_KEY, APP_ID_VALUE);
            params.put(APP_VER_KEY, AppInfo.getAppVersion(context));
            params.put(U_DEVICE_ID_KEY, DeviceUtils.getGaid());
            // Seconds since the epoch, cast to int, so each RequestParams is stamped at the moment
            // it is built.
            params.put(TIME_STAMP_KEY, String.valueOf((int)(System.currentTimeMillis() / 1000L)));    //秒级时间戳
        }

        /**
         * Builds key=value pairs in sorted key order, URL-encodes each value, joins them with "&",
         * and returns the MD5 of that string. An empty or null map gives null.
         */
        String sign(){
            if(params != null && params.size() > 0) {
                // Replaces params with the sorted copy. Callers copy params into their request
                // body before calling sign, so the body is built from the unsorted HashMap, and
                // its field order does not matter to the signature.
                params = sortParams(params);
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    sb.append(entry.getKey());
                    sb.append("=");
                    // The one-argument URLEncoder.encode uses the platform default charset and
                    // throws on a null value. Every parameter value put into the map must
                    // therefore be non-null.
                    sb.append(URLEncoder.encode(entry.getValue()));
                    sb.append("&");
                }
                // Drops the trailing "&" left by the loop, so that "a=1&b=2&" becomes "a=1&b=2"
                // before hashing.
                sb.deleteCharAt(sb.length() - 1);//去掉最后一位无用字符
                Log.e(FLIPPED_TAG, "keySortAndMD5: " + sb.toString() + " " + Md5Util.md5OfString(sb.toString()));
                return Md5Util.md5OfString(sb.toString());
            }
            return null;
        }

        Map<String, String> sortParams(Map<String, String> params) {
            if (params == null || params.isEmpty()) {
                return null;
            }
            // Plain String.compareTo is case-sensitive, so uppercase sorts before lowercase. The
            // common fields sign as appVer, appid, deviceId, lang, timeStamp, uDeviceId, because
            // "V" (86) sorts before "i" (105).
            Map<String, String> sortParamsMap = new TreeMap<>(new ParamKeyComparator());
            sortParamsMap.putAll(params);
            return sortParamsMap;
        }

        class ParamKeyComparator implements Comparator<String> {

            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        }
    }

    /**
     * Receives the result of fetchOtherPhotoList through PictureListCallback.
     */
    public interface OtherPhotoListCallback{
        void onLoadSuccess(ArrayList<FlippedGetPhotoBean> photos, boolean isLoadMore);
        void onError(IOException e);
    }

    /**
     * Posts only the common signed fields to the other-photos endpoint. The page argument is not
     * added to the form.
     */
    public void fetchOtherPhotoList(final int page, final OtherPhotoListCallback otherPhotoListCallback){
        RequestParams requestParams = new RequestParams();
        // Each call builds its own client with 10-second connect, read and write timeouts. Nothing
        // is shared between requests.
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10L, TimeUnit.SECONDS).readTimeout(10L, TimeUnit.SECONDS).writeTimeout(10L, TimeUnit.SECONDS).build();
        FormBody.Builder formBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : requestParams.params.entrySet()) {
            formBuilder.add(entry.getKey(), entry.getValue());
        }
        // The signature is added last and is not itself part of the signed string, because it is
        // computed from params only.
        FormBody body = formBuilder.add(SECRET_KEY, requestParams.sign()).build();
        Request request = new Request.Builder().post(body).url(otherPhotoListUrl).build();
        // enqueue runs the call asynchronously. This method returns at once, and the outcome
        // reaches the caller through PictureListCallback.
        client.newCall(request).enqueue(new PictureListCallback(this, otherPhotoListCallback));
    }

    public interface PictureUploadCallback{
        void onResult(String pictureUrl, boolean isTopicCountIncrement);
        void onError(IOException e);
    }

    /**
     * Uploads the file as a multipart form. The common fields come first, then the file under
     * CONTENT_KEY, then the signature.
     */
    public void uploadPhoto(File pictureFile, final PictureUploadCallback callback){
        if(pictureFile != null) {
            RequestParams requestParams = new RequestParams();
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10L, TimeUnit.SECONDS)
                    .readTimeout(10L, TimeUnit.SECONDS)
                    .writeTimeout(10L, TimeUnit.SECONDS)
                    .build();
            MultipartBody.Builder mulTiPartBuilder = new MultipartBody.Builder();
            mulTiPartBuilder.setType(MultipartBody.FORM);
            for (Map.Entry<String, String> entry : requestParams.params.entrySet()) {
                mulTiPartBuilder.addFormDataPart(entry.getKey(), entry.getValue());
            }
            // The file bytes are not signed. Only the text fields in params feed into sign().
            MultipartBody multipartBody = mulTiPartBuilder.addFormDataPart(CONTENT_KEY, pictureFile.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), pictureFile))
                    .addFormDataPart(SECRET_KEY, requestParams.sign())
                    .build();
            Request request = new Request.Builder().post(multipartBody).url(uploadAndShareUrl).build();
            client.newCall(request).enqueue(new UploadPhotoCallback(this, callback));
        } else {
            // A null file short-circuits on the calling thread with a null URL and false, and no
            // request is made.
            callback.onResult(null, false);
        }
    }

    /**
     * With fromNetwork true, requests one page after lastPhotoId and hands the result to
     * PhotoPageCallback. Otherwise it tries to serve the first page from the shared-photo cache.
     */
    public void fetchSharedPhotoList(final SharedPhotoListCallback callback, final String lastPhotoId, boolean fromNetwork){
        if(fromNetwork) {
            RequestParams requestParams = new RequestParams();
            // lastPhotoId is also signed, so it must not be null. URLEncoder.encode would throw in
            // sign().
            requestParams.params.put(LAST_PHOTO_ID_KEY, lastPhotoId);
            requestParams.params.put(SIZE_KEY, String.valueOf(PAGE_SIZE));
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10L, TimeUnit.SECONDS)
                    .readTimeout(10L, TimeUnit.SECONDS)
                    .writeTimeout(10L, TimeUnit.SECONDS)
                    .build();
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            for (Map.Entry<String, String> entry : requestParams.params.entrySet()) {
                bodyBuilder.add(entry.getKey(), entry.getValue());
            }
            bodyBuilder.add(SECRET_KEY, requestParams.sign());
            FormBody body = bodyBuilder.build();
            Request request = new Request.Builder().post(body).url(photoListUrl).build();
            client.newCall(request).enqueue(new PhotoPageCallback(this, callback, lastPhotoId));
        } else {
            Debug.d(FLIPPED_TAG, "API4 else");
            // The cache path runs only for the first page, when lastPhotoId is an empty string.
            // Any other lastPhotoId with fromNetwork false makes no callback.
            if("".equals(lastPhotoId)) {
                JSONArray personalJsonArray = new JSONArray();
                ArrayList<FlippedSharedPhotoBean> personalPhotoBeans = new ArrayList<>();
                // When there is no cache file yet, an empty array is written and the method calls
                // itself with fromNetwork true, so the first load always reaches the network.
                if (!new File(SHARED_DATA_FILE).exists()) {
                    writeTextToFile(SHARED_DATA_FILE, "[]", false);
                    fetchSharedPhotoList(callback, lastPhotoId, true);
                } else {
                    try {
                        Debug.d(FLIPPED_TAG, "API4 getMyPictureList: 从本地缓存加载个人分享图片列表");
                        personalJsonArray = new JSONArray(readJsonFile(SHARED_DATA_FILE));
                        Type type = new SharedPhotoListTokenJ(this).getType();//用于解析
                        personalPhotoBeans = gson.fromJson(String.valueOf(personalJsonArray), type);
                        Debug.d(FLIPPED_TAG, "getMyPictureList: " + personalPhotoBeans.size() + " lastPhotoId:" + lastPhotoId);
                        // An empty cache goes to the network. A cached size that is a multiple of
                        // PAGE_SIZE reports isLoadMore true, for example 40 entries gives true and
                        // 25 gives false.
                        if(personalPhotoBeans.size() == 0){
                            fetchSharedPhotoList(callback, lastPhotoId, true);
                        } else if(personalPhotoBeans.size() != 0
                                && personalPhotoBeans.size() % PAGE_SIZE == 0){
                            callback.onLoadSuccess(personalPhotoBeans, true);
                            setCommentPending(true);
                        }else {
                            callback.onLoadSuccess(personalPhotoBeans, false);
                            setCommentPending(false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A cache file that cannot be parsed is reported through onLoadFailed,
                        // with the JSONException wrapped in an IOException.
                        callback.onLoadFailed(new IOException(e));
                    }
                }
            }
        }
    }

    /**
     * Result of fetchSharedPhotoList, from the network or the cache. isLoadMore tells whether
     * another page may exist.
     */
    public interface SharedPhotoListCallback{
        void onLoadSuccess(ArrayList<FlippedSharedPhotoBean> photoArray, boolean isLoadMore);
        void onLoadFailed(IOException e);
    }

    /**
     * Callback for plain-text results.
     */
    public interface StringCallback{
        void onLoadSuccess(String content);
        void onLoadFailed(IOException e);
    }

    @Nullable
    public void fetchNewCommentNotice(final CommentListCallback callback) {
        RequestParams requestParams = new RequestParams();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .build();
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : requestParams.params.entrySet()) {
            bodyBuilder.add(entry.getKey(), entry.getValue());
        }
        bodyBuilder.add(SECRET_KEY, requestParams.sign());
        FormBody body = bodyBuilder.build();
        Request request = new Request.Builder().post(body).url(newCommentNoticeUrl).build();
        client.newCall(request).enqueue(new CommentedListCallback(this, callback));
    }

    /**
     * Reports an account task. The task type travels under CONTENT_KEY and the account token under
     * the MUD header.
     */
    public void doTask(String type,final TopicListCallback callback) {
        RequestParams requestParams = new RequestParams();
        requestParams.params.put(CONTENT_KEY, type);
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .build();
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : requestParams.params.entrySet()) {
            bodyBuilder.add(entry.getKey(), entry.getValue());
        }
        bodyBuilder.add(SECRET_KEY, requestParams.sign());
        FormBody body = bodyBuilder.build();
        // Only the apiWithAccount requests carry the token header. The token is read at call time,
        // so it must already be available when this method runs.
        Request request = new Request.Builder().addHeader(ACCOUNT_TYPE_MUD, AccountManager.getToken()).post(body).url(doTaskUrl).build();
        client.newCall(request).enqueue(new DoTaskCallback(this, callback));
    }

    /**
     * 当前重试次数
     */
    public int getRetryCount() {
        return retryCount;
    }

    /**
     * 减少重试次数
     */
    public void decrementRetryCount() {
        // Stops at zero, so getRetryCount never goes negative however often this is called.
        if (retryCount > 0) {
            --retryCount;
        }
    }

    /**
     * Shared result callback for delete, visibility, comment and upload actions. resultCode
     * carries the server's code.
     */
    public interface ActionCallback{
        void onResult(boolean isSucceed, int resultCode);
        void onError(IOException e);
    }

    /**
     * DeletePhotoCallback receives the photoId as well, so it can act on the matching entry once
     * the server answers.
     */
    public void deletePhoto(String photoId, final ActionCallback callback){
        RequestParams requestParams = new RequestParams();
        requestParams.params.put(PHOTO_ID_KEY, photoId);
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .build();
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : requestParams.params.entrySet()) {
            bodyBuilder.add(entry.getKey(), entry.getValue());
        }
        bodyBuilder.add(SECRET_KEY, requestParams.sign());
        FormBody body = bodyBuilder.build();
        Request request = new Request.Builder().post(body).url(deletePhotoUrl).build();
        client.newCall(request).enqueue(new DeletePhotoCallback(this, callback, photoId));
    }

    public void setPhotoVisibility(String closeOrOpen, boolean isShow, final ActionCallback callback){
        // The value sent is decided only by isShow: true becomes "open" and false becomes "close".
        // The closeOrOpen argument is replaced before use.
        closeOrOpen = isShow? "open" : "close";
        RequestParams requestParams = new RequestParams();
        requestParams.params.put(CLOSE_OR_OPEN_KEY, closeOrOpen);
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .build();
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : requestParams.params.entrySet()) {
            bodyBuilder.add(entry.getKey(), entry.getValue());
        }
        bodyBuilder.add(SECRET_KEY, requestParams.sign());
        FormBody body = bodyBuilder.build();
        Request request = new Request.Builder().post(body).url(closeOrOpenUrl).build();
        client.newCall(request).enqueue(new PhotoVisibilityCallback(this, callback));
    }

    /**
     * Sends a comment on another device's photo. Every field, including content, is signed, so
     * none of them may be null.
     */
    public void commentPhoto(String photoId, String photoOwnerDeviceId, String type, String content, final ActionCallback callback){
        RequestParams requestParams = new RequestParams();
        requestParams.params.put(PHOTO_ID_KEY, photoId);
        requestParams.params.put(PHOTO_OWNER_DEVICE_ID_KEY, photoOwnerDeviceId);
        requestParams.params.put(TYPE_KEY, type);
        requestParams.params.put(CONTENT_KEY, content);
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .build();
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : requestParams.params.entrySet()) {
            bodyBuilder.add(entry.getKey(), entry.getValue());
            Log.e(FLIPPED_TAG, "commentPicture: API3 :" + entry.getKey() + ": " + entry.getValue());
        }
        bodyBuilder.add(SECRET_KEY, requestParams.sign());
        FormBody body = bodyBuilder.build();
        Request request = new Request.Builder().post(body).url(commentPhotoUrl).build();
        client.newCall(request).enqueue(new CommentPhotoCallback(this, callback));
        // The photo is removed from the local comment cache right after the call is enqueued,
        // before any response arrives. It is removed whether or not the server accepts the
        // comment.
        deleteCommentFromCache(photoId);
    }

    public interface CommentListCallback{
        void onLoadSuccess(ArrayList<CommentedBean> personalimages, boolean isLoadMore);
        void onLoadFailed(IOException e);
    }

    /**
     * Converts the comment cache into beans. A missing or unreadable file gives an empty list,
     * because getCachedCommentArray returns an empty array in those cases.
     */
    public ArrayList<FlippedGetPhotoBean> getCachedPhotos(){
        ArrayList<FlippedGetPhotoBean> photoArray = new ArrayList<>();
        JSONArray photoJsonArray = getCachedCommentArray();
        if(photoJsonArray != null) {
            Debug.d(FLIPPED_TAG, "getPictureFromCache: " + photoJsonArray.length());
            Type pictureArrayToken = new GetPhotoListTokenD(this).getType();
            photoArray = gson.fromJson(String.valueOf(photoJsonArray), pictureArrayToken);
        }
        return photoArray;
    }

    /**
     * Writes an empty JSON array rather than deleting the file, so later reads parse to zero
     * entries.
     */
    public void clearCommentCache(){
        writeTextToFile(COMMENT_DATA_FILE, "[]", false);
    }

    /**
     * Result callback for account topic, notice, user-info and task requests. The payload arrives
     * wrapped in a ValueHolder.
     */
    public interface TopicListCallback{
        void onResult(ValueHolder personalimages, boolean isLoadMore);
        void onError(IOException e);
    }

    //获取账号话题的新评论通知
    public void fetchAccountCommentNotice(final TopicListCallback callback) {

        // Posts only the common signed fields, together with the token header.
        // NewCommentNoticeCallback handles the reply.
        RequestParams requestParams = new RequestParams();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .build();
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : requestParams.params.entrySet()) {
            bodyBuilder.add(entry.getKey(), entry.getValue());
        }
        bodyBuilder.add(SECRET_KEY, requestParams.sign());
        FormBody body = bodyBuilder.build();
        Request request = new Request.Builder().addHeader(ACCOUNT_TYPE_MUD, AccountManager.getToken()).post(body).url(accountCommentNoticeUrl).build();
        client.newCall(request).enqueue(new NewCommentNoticeCallback(this, callback));
    }

    //获取自己的话题列表
    public void fetchUserTopicList(String lastTopicId, String size, final TopicListCallback callback) {
        // Pages through the user's own topics. lastTopicId and size are signed, and
        // UserTopicListResponseHandler also receives lastTopicId.
        RequestParams requestParams = new RequestParams();
        requestParams.params.put(LAST_TOPIC_ID_KEY, lastTopicId);
        requestParams.params.put(SIZE_KEY, size);
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .build();
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : requestParams.params.entrySet()) {
            bodyBuilder.add(entry.getKey(), entry.getValue());
        }
        bodyBuilder.add(SECRET_KEY, requestParams.sign());
        FormBody body = bodyBuilder.build();
        Request request = new Request.Builder().addHeader(ACCOUNT_TYPE_MUD, AccountManager.getToken()).post(body).url(userTopicListUrl).build();
        client.newCall(request).enqueue(new UserTopicListResponseHandler(this, callback, lastTopicId));
    }

    public void uploadAccountPhoto(String longitude, String latitude, File pictureFile, final ActionCallback callback) {
        Log.e("dev", "start");
        if (pictureFile != null) {
            RequestParams requestParams = new RequestParams();
            requestParams.params.put(LONGITUDE_KEY, longitude);
            requestParams.params.put(LATITUDE_KEY, latitude);
            requestParams.params.put(SOURCE_TYPE_KEY, "image");
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10L, TimeUnit.SECONDS)
                    .readTimeout(10L, TimeUnit.SECONDS)
                    .writeTimeout(10L, TimeUnit.SECONDS)
                    .build();
            MultipartBody.Builder mulTiPartBuilder = new MultipartBody.Builder();
            mulTiPartBuilder.setType(MultipartBody.FORM);
            for (Map.Entry<String, String> entry : requestParams.params.entrySet()) {
                mulTiPartBuilder.addFormDataPart(entry.getKey(), entry.getValue());
            }
            MultipartBody multipartBody = mulTiPartBuilder.addFormDataPart(SECRET_KEY, requestParams.sign())
                    .addFormDataPart(CONTENT_KEY, pictureFile.getName(), RequestBody.create(MediaType.parse("image/*"), pictureFile))
                    .build();
            Request request = new Request.Builder().addHeader(ACCOUNT_TYPE_MUD, AccountManager.getToken()).post(multipartBody).url(accountUploadUrl).build();
            Log.e("dev", "start upload");
            // UploadCallback receives the file and the built body as well as the callback.
            client.newCall(request).enqueue(new UploadCallback(this, callback, pictureFile, multipartBody));
        } else {
            // A null file reports onError with a null exception on the calling thread. Callers
            // must not dereference the argument.
            callback.onError(null);
        }
    }

    /**
     * Comments on a topic. The topic id, content and type are all signed, and the token goes in
     * the header.
     */
    public void uploadAccountComment(String topicID, String content, String type, final ActionCallback callback) {

        RequestParams requestParams = new RequestParams();
        requestParams.params.put(TOPIC_ID_KEY, topicID);
        requestParams.params.put(CONTENT_KEY, content);
        requestParams.params.put(TYPE_KEY, type);
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .build();
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : requestParams.params.entrySet()) {
            bodyBuilder.add(entry.getKey(), entry.getValue());
        }
        bodyBuilder.add(SECRET_KEY, requestParams.sign());
        FormBody body = bodyBuilder.build();
        Request request = new Request.Builder().addHeader(ACCOUNT_TYPE_MUD, AccountManager.getToken()).post(body).url(commentTopicUrl).build();
        Debug.d(FLIPPED_TAG, "Topicid = " + topicID);
        client.newCall(request).enqueue(new CommentTopicCallback(this, callback));
    }

    //删除话题
    public void deleteTopic(final String topicID, final ActionCallback callback) {

        // Removes the topic from the local cache first, so the screen reflects the deletion even
        // before the server replies.
        String cashedTopic = readTextFile(TOPIC_DATA_FILE);
        if(cashedTopic != null && !cashedTopic.equals("")){
            Type topicDataType = new TopicDataTypeToken(this).getType();
            try {
                GetTopicListDataBean getTopicListDataBean = gson.fromJson(cashedTopic,topicDataType);
                // Removes only the first topic whose id equals topicID. topicID must not be null,
                // because it is the receiver of equals.
                for(int i = 0 ; i < getTopicListDataBean.getTopicArray().size(); i++){
                    if(topicID.equals(getTopicListDataBean.getTopicArray().get(i).getTopicId())){
                        getTopicListDataBean.getTopicArray().remove(i);
                        break;
                    }
                }
                // The cache is rewritten even when no topic matched, which re-serializes the same
                // data.
                writeTextToFile(TOPIC_DATA_FILE,gson.toJson(getTopicListDataBean,topicDataType),false);
            } catch (JsonSyntaxException e){
                // Cache that cannot be parsed is only logged. The server request below is still
                // sent.
                Log.e(FLIPPED_TAG, "deleteTopic: " + e);
            }
        }

        // The server deletion is sent whatever happened to the cache, and DeleteTopicCallback
        // handles the reply.
        RequestParams requestParams = new RequestParams();
        requestParams.params.put(TOPIC_ID_KEY, topicID);
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .build();
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : requestParams.params.entrySet()) {
            bodyBuilder.add(entry.getKey(), entry.getValue());
        }
        bodyBuilder.add(SECRET_KEY, requestParams.sign());
        FormBody body = bodyBuilder.build();
        Request request = new Request.Builder().addHeader(ACCOUNT_TYPE_MUD, AccountManager.getToken()).post(body).url(deleteTopicUrl).build();
        client.newCall(request).enqueue(new DeleteTopicCallback(this, callback));
    }

    //获取账号信息
    public void fetchUserInfo(final TopicListCallback callback) {

        // Posts the common signed fields with the token header, and UserInfoCallback handles the
        // reply.
        RequestParams requestParams = new RequestParams();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .build();
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : requestParams.params.entrySet()) {
            bodyBuilder.add(entry.getKey(), entry.getValue());
        }
        bodyBuilder.add(SECRET_KEY, requestParams.sign());
        FormBody body = bodyBuilder.build();
        Request request = new Request.Builder().addHeader(ACCOUNT_TYPE_MUD, AccountManager.getToken()).post(body).url(userInfoUrl).build();
        client.newCall(request).enqueue(new UserInfoCallback(this, callback));
    }

    public void fetchOtherTopicList(String orderType, String lastTopicId, String size,
                                    String longitude,String latitude,String radius, final TopicListCallback callback) {
        // All six query values are signed, so each must be non-null. The order in the map has no
        // effect, because sign sorts the keys.
        RequestParams requestParams = new RequestParams();
        requestParams.params.put(ORDER_TYPE_KEY, orderType);
        requestParams.params.put(LAST_TOPIC_ID_KEY, lastTopicId);
        requestParams.params.put(SIZE_KEY, size);
        requestParams.params.put(RADIUS_KEY, radius);
        requestParams.params.put(LONGITUDE_KEY, longitude);
        requestParams.params.put(LATITUDE_KEY, latitude);
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .build();
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : requestParams.params.entrySet()) {
            bodyBuilder.add(entry.getKey(), entry.getValue());
        }
        bodyBuilder.add(SECRET_KEY, requestParams.sign());
        FormBody body = bodyBuilder.build();
        Request request = new Request.Builder().addHeader(ACCOUNT_TYPE_MUD, AccountManager.getToken()).post(body).url(otherTopicListUrl).build();
        // Logs the endpoint resolved at construction, which shows which server the singleton is
        // using.
        Log.e(FLIPPED_TAG, "getOtherTopicList: " + otherTopicListUrl);
        client.newCall(request).enqueue(new OtherTopicListCallback(this, callback));
    }

    /**
     * Both getters read the static flags, so every caller sees the same values.
     */
    public boolean isSharePending(){
        return sharePending;
    }

    public boolean isCommentPending() {
        return commentPending;
    }

    public void setSharePending(boolean isPending) {
        FlippedDataHelper.sharePending = isPending;
    }

    public void setCommentPending(boolean isPending) {
        FlippedDataHelper.commentPending = isPending;
    }

    /**
     * Writes an empty string, which getCachedTopicList and deleteTopic both treat as no cache.
     */
    public void clearTopicCache() {
        writeTextToFile(TOPIC_DATA_FILE,"",false);
    }

    public void setLikeOpen(boolean isOpen) {
        // A new PrefsHelper is built on each call, unlike the cached configPrefs used by the
        // isFirst methods. Both use the same preference file name.
        new PrefsHelper(context, LIKE_CONFIG_NAME).putBoolean(IS_LIKE_OPEN_KEY, isOpen);
    }

    public boolean isLikeOpen() {
        // Defaults to true, so the feature counts as open until setLikeOpen(false) has been
        // called.
        return new PrefsHelper(context, LIKE_CONFIG_NAME).getBoolean(IS_LIKE_OPEN_KEY, true);
    }

    public boolean isFirstUseLikeTakePicture() {
        // Lazily creates the shared configPrefs on first use. Each isFirst method repeats this
        // check, so any one of them may be the first.
        if (configPrefs == null) {
            configPrefs = new PrefsHelper(context, LIKE_CONFIG_NAME);
        }
        // Returns true on the first call, then stores false under the same key so that later calls
        // report false. The key strings must stay spelled exactly as they are, or the one-time
        // state is lost.
        boolean isFirst = configPrefs.getBoolean("isFristUseLIKETakePicture", true);
        if (isFirst) {
            configPrefs.putBoolean("isFristUseLIKETakePicture", false);
        }
        return isFirst;
    }

    public boolean isFirstUseLikeV2() {
        if (configPrefs == null) {
            configPrefs = new PrefsHelper(context, LIKE_CONFIG_NAME);
        }
        boolean isFirst = configPrefs.getBoolean("FIRST_USE_LIKE2", true);
        if (isFirst) {
            configPrefs.putBoolean("FIRST_USE_LIKE2", false);
        }
        return isFirst;
    }

    public boolean isFirstFlippedLikeBeauty() {
        if (configPrefs == null) {
            configPrefs = new PrefsHelper(context, LIKE_CONFIG_NAME);
        }
        boolean isFirst = configPrefs.getBoolean("isFristFlippedLIKEBeauty", true);
        if (isFirst) {
            configPrefs.putBoolean("isFristFlippedLIKEBeauty", false);
        }
        return isFirst;
    }

    public boolean isFirstUseLikeBeauty() {
        if (configPrefs == null) {
            configPrefs = new PrefsHelper(context, LIKE_CONFIG_NAME);
        }
        boolean isFirst = configPrefs.getBoolean("isFristUseLIKEBeauty", true);
        if (isFirst) {
            configPrefs.putBoolean("isFristUseLIKEBeauty", false);
        }
        return isFirst;
    }

    public boolean isFirstUseLikePreview() {
        if (configPrefs == null) {
            configPrefs = new PrefsHelper(context, LIKE_CONFIG_NAME);
        }
        boolean isFirst = configPrefs.getBoolean("isFristUseLIKEPreview", true);
        if (isFirst) {
            configPrefs.putBoolean("isFristUseLIKEPreview", false);
        }
        return isFirst;
    }

    /**
     * 接口域名，测试环境使用测试服务器
     */
    public String getBaseUrl() {
        // A server address set under SERVER_URL_KEY (the feed server on this machine) comes first.
        String serverUrl = context.getSharedPreferences(LIKE_CONFIG_NAME, Context.MODE_PRIVATE).getString(SERVER_URL_KEY, null);
        // Read fresh on every call, but the endpoint fields use it only while the singleton is
        // being built. An empty or missing preference falls through to the built-in hosts.
        if (!TextUtils.isEmpty(serverUrl)) {
            return serverUrl;
        }
        // The result of AppTools.isTrue() selects the dev host over the production host.
        if (AppTools.isTrue()) {
            return "https://dev.api.flipped.example";
        }
        return "https://api.flipped.example";
    }

    /**
     * 读取本地缓存的话题列表
     */
    @Nullable
    public ValueHolder<GetTopicListDataBean> getCachedTopicList() {
        // Returns null when there is no cache, when the file is empty, or when the JSON does not
        // parse. Otherwise the parsed bean comes back wrapped in a ValueHolder.
        String cashedTopic = readTextFile(TOPIC_DATA_FILE);
        if (cashedTopic != null && !cashedTopic.equals("")) {
            // Parses with TopicPageTypeToken, whereas deleteTopic uses TopicDataTypeToken. Both
            // read the same file.
            Type topicDataType = new TopicPageTypeToken(this).getType();
            try {
                GetTopicListDataBean getTopicListDataBean = gson.fromJson(cashedTopic, topicDataType);
                return new ValueHolder<>(getTopicListDataBean);
            } catch (JsonSyntaxException e) {
                return null;
            }
        }
        return null;
    }
}
