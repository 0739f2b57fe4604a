/*
 * Sends the two account requests, token login and user-info lookup, to a base host chosen once
 * when the singleton is built. Each request starts from RequestParams, which fills the shared
 * device and app fields. Extra fields are added, every field becomes a form field, and a signature
 * over the sorted fields is appended under the secret key. The calls are enqueued on a new OkHttp
 * client with ten-second timeouts. LoginResponseCallback or UserInfoResponseCallback then parse
 * the reply with this class's Gson and report to the caller's callback on OkHttp's worker thread.
 */
package app.account.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.renvozo.beautyplusme.account.bean.AccountDataBean;
import com.renvozo.beautyplusme.app.BeautyPlusMeApplication;
import com.renvozo.beautyplusme.common.utils.AppTools;
import com.renvozo.beautyplusme.common.utils.StoragePaths;

import app.account.AccountManager;
import app.util.AppInfo;
import app.util.DeviceUtils;
import app.util.Md5Util;

import java.net.URLEncoder;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class DataService {
  /**
   * This preferences file is read by getBaseUrl for its serverUrl entry.
   */
  public static final String LIKE_CONFIG_NAME = "LikeConfig";
  public static final String NEW_PICTURE_KEY = "isHaveNewPicture";
  public static final String LIKE_OPEN_KEY = "isLikeOpen";
  private static final String TAG = "DataService";
  /**
   * Volatile so the double-checked lock in getInstance publishes a fully built instance to other
   * threads.
   */
  private static volatile DataService instance;
  private static final String SHARED_DATA_FILE = StoragePaths.flippedCacheDir + "/BPMFlippedSharedData.txt";
  private static final String COMMENT_DATA_FILE = StoragePaths.flippedCacheDir + "/BPMFlippedCommentData.txt";
  private static final String IMAGE_DIR = StoragePaths.flippedCacheDir + "/image";
  private static final int HTTP_OK = 200;
  private static final String SUCCESS_STATUS = "success";

  public static DataService getInstance() {
    if (instance == null) {
      // The second null check inside the lock stops two threads that both saw null from building
      // two instances.
      synchronized (DataService.class) {
        if (instance == null) {
          instance = new DataService();
        }
      }
    }
    return instance;
  }

  /**
   * Must stay above the URL fields: field initializers run in source order, and getBaseUrl reads
   * this context.
   */
  private Context context = BeautyPlusMeApplication.getInstance();

  /**
   * Both URLs are built once per instance, so a serverUrl saved after the singleton exists has no
   * effect on them for the rest of the process.
   */
  private final String loginUrl = getBaseUrl() + "/apiWithAccount/loginWithAccessToken";
  private final String userInfoUrl = getBaseUrl() + "/apiWithAccount/getUserInfo";

  private final String appIdKey = "appid";
  private final String langKey = "lang";
  private final String deviceIdKey = "deviceId";
  private final String timeStampKey = "timeStamp";
  private final String secretKey = "secret";
  private final String contentKey = "content";
  private final String photoIdKey = "photoId";
  private final String photoOwnerDeviceIdKey = "photoOwnerDeviceId";
  private final String pageKey = "page";
  private final String lastPhotoIdKey = "lastPhotoId";
  private final String sizeKey = "size";
  private final String typeKey = "type";
  private final String ignorePullListKey = "isIgnorePullList";
  private final String closeOrOpenKey = "closeOrOpen";
  private final String orderTypeKey = "orderType";
  private final String lastPhotoDeviceIdKey = "lastPhotoDeviceId";
  private final String appVerKey = "appVer";
  private final String uDeviceIdKey = "uDeviceId";
  private final String testingKey = "testing";
  private final String platformKey = "platform";
  private final String clientTokenKey = "clientToken";
  private final String clientTokenExpireKey = "clientTokenExpire";
  private final String MUD_KEY = "MUD";

  /**
   * Local failure codes with the same values, -2 for network and -1 for an unreadable reply, that
   * UserInfoResponseCallback passes to onFailure.
   */
  private final int ERROR_NETWORK = -2;
  private final int ERROR_UNKNOWN = -1;

  private final int SUCCESS_CODE = 0;
  private final int ERROR_SYSTEM = 500;
  private final int ERROR_API_CLOSED = 10101;
  private final int ERROR_PARAMS = 10103;
  private final int ERROR_SECRET = 10109;
  private final int ERROR_DB = 10111;
  private final int ERROR_MUD_EXPIRED = 10301;
  private final int ERROR_ACCOUNT_EXPIRED_CODE = 10202;
  private final int ERROR_ACCOUNT_STATUS = 10201;
  private final int ERROR_THIRD_PARTY = 30000;

  private final String API_VERSION = "1.7";
  private final String APP_ID_VALUE = "106";
  private final String LANG_VALUE = "en";

  Gson gson = new Gson();

  private DataService() {

  }

  /**
   * Picks the host in order: the stored override, then the development host when AppTools.isTrue()
   * returns true, otherwise the production host.
   */
  private String getBaseUrl() {
    // A server address set under serverUrl in LikeConfig (the feed server on this machine) comes first.
    String serverUrl = context.getSharedPreferences(LIKE_CONFIG_NAME, Context.MODE_PRIVATE).getString("serverUrl", null);
    if (!TextUtils.isEmpty(serverUrl)) {
      return serverUrl;
    }
    if (AppTools.isTrue()) {
      return "https://dev.api.photoapp.example";
    }
    return "https://api.photoapp.example";
  }

  /**
   * Sends only the base fields plus the secret; the stored login token goes in the MUD header.
   */
  public void getUserInfo(final UserInfoCallback callback) {
    RequestParams requestParams = new RequestParams();
    OkHttpClient client = new OkHttpClient.Builder()
        .connectTimeout(10L, TimeUnit.SECONDS)
        .writeTimeout(10L, TimeUnit.SECONDS)
        .readTimeout(10L, TimeUnit.SECONDS)
        .build();
    FormBody.Builder formBodyBuilder = new FormBody.Builder();
    for (Map.Entry<String, String> param : requestParams.params.entrySet()) {
      formBodyBuilder.add(param.getKey(), param.getValue());
    }
    // The secret is added to the form only, after the loop, so it is never part of the string it
    // signs.
    FormBody formBody = formBodyBuilder.add(secretKey, requestParams.sign()).build();
    client.newCall(
        new Request.Builder().header(MUD_KEY, AccountManager.getToken())
            .post(formBody)
            .url(userInfoUrl)
            .build())
        .enqueue(new UserInfoResponseCallback(this, callback));
  }

  /**
   * type and the two client token fields join the base fields and are covered by the signature;
   * platform is sent as the fixed value 4. Unlike getUserInfo, no MUD header is attached.
   */
  public void loginWithAccessToken(String token, String expireTime, final LoginCallback callback, final String type) {
    RequestParams requestParams = new RequestParams();
    requestParams.params.put(typeKey, type);
    requestParams.params.put(platformKey, "4");
    requestParams.params.put(clientTokenKey, token);
    requestParams.params.put(clientTokenExpireKey, expireTime);
    OkHttpClient client = new OkHttpClient.Builder()
        .connectTimeout(10L, TimeUnit.SECONDS)
        .writeTimeout(10L, TimeUnit.SECONDS)
        .readTimeout(10L, TimeUnit.SECONDS)
        .build();
    FormBody.Builder formBodyBuilder = new FormBody.Builder();
    for (Map.Entry<String, String> param : requestParams.params.entrySet()) {
      formBodyBuilder.add(param.getKey(), param.getValue());
    }
    FormBody formBody = formBodyBuilder.add(secretKey, requestParams.sign()).build();
    // type is handed on to LoginResponseCallback, which uses it only for logging.
    client.newCall(new Request.Builder().post(formBody).url(loginUrl).build())
        .enqueue(new LoginResponseCallback(this, callback, type));
  }

  /**
   * An inner, non-static class, so it can read the key constants and context of the enclosing
   * DataService.
   */
  class RequestParams {
    Map<String, String> params = new HashMap<>();

    RequestParams() {
      params.put(appIdKey, APP_ID_VALUE);
      params.put(deviceIdKey, DeviceUtils.getDeviceId());
      params.put(langKey, LANG_VALUE);
      params.put(appVerKey, AppInfo.getAppVersion(context));
      params.put(uDeviceIdKey, DeviceUtils.getGaid());
      // This gives whole seconds since the epoch: milliseconds divided by 1000, then narrowed to
      // int; for example, 1234567 ms becomes "1234".
      params.put(timeStampKey, String.valueOf(Long.valueOf(System.currentTimeMillis() / 1000).intValue()));
    }

    /**
     * 签名
     */
    String sign() {
      if (params == null || params.size() <= 0) {
        return null;
      }
      // Replaces params with a key-sorted copy, so the signed string has a fixed order whatever
      // the HashMap iteration order was.
      params = sortParams(params);
      StringBuilder sb = new StringBuilder();
      for (Map.Entry<String, String> entry : params.entrySet()) {
        // Values are URL-encoded, keys are not. For login the order is appVer, appid, clientToken,
        // clientTokenExpire, deviceId, lang, platform, timeStamp, type, uDeviceId, giving
        // appVer=...&appid=106&...&uDeviceId=....
        sb.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue())).append("&");
      }
      // Drops the trailing '&' left by the loop; for example, "a=1&b=2&" becomes "a=1&b=2".
      sb.deleteCharAt(sb.length() - 1);
      Log.e(TAG, "keySortAndMD5: " + Md5Util.md5OfString(sb.toString()));
      // The MD5 of that joined string is the value the form carries under secretKey.
      return Md5Util.md5OfString(sb.toString());
    }

    /**
     * 请求参数按照a-z排序
     */
    Map<String, String> sortParams(Map<String, String> params) {
      if ((params == null) || (params.isEmpty())) {
        return null;
      }
      // Ordering is case-sensitive, so uppercase sorts before lowercase; for example, appVer comes
      // before appid because 'V' precedes 'i'.
      Map<String, String> sortedParams = new TreeMap<>(new KeyOrderComparator());
      sortedParams.putAll(params);
      return sortedParams;
    }

    class KeyOrderComparator implements Comparator<String> {
      @Override
      public int compare(String o1, String o2) {
        return o1.compareTo(o2);
      }
    }
  }

  /**
   * Login outcome; onFailure carries no reason.
   */
  public interface LoginCallback {
    void onSuccess(AccountDataBean AccountDataBean);
    void onFailure();
  }

  /**
   * onFailure carries either the server's result code, -2 when no response arrived, or -1 for an
   * unreadable or empty reply.
   */
  public interface UserInfoCallback {
    void onSuccess(AccountDataBean AccountDataBean);
    void onFailure(int error);
  }
}
