/*
 * Keeps the signed-in account as process-wide static strings and mirrors them in one private
 * preferences file. loadFromPrefs fills every field from storage. The save methods copy server
 * beans into the fields and then write them back. clearAccount wipes the file and reloads it, so
 * every field becomes an empty string. isLoggedIn depends only on the token, so only
 * saveAccountData, loadFromPrefs and clearAccount change its answer. The account type is handled
 * separately: saveAccountType alone writes it, and only loadFromPrefs and clearAccount refresh it
 * from storage.
 */
package app.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.renvozo.beautyplusme.account.bean.AccountDataBean;
import com.renvozo.beautyplusme.account.bean.AccountInfo;
import com.renvozo.beautyplusme.app.BeautyPlusMeApplication;

public class AccountManager {
    private static String token;//接口返回用户登录的verify码，用户每次请求将在MUD的header里包含这个值，login之后生成
    private static String slug;// 用户的标识符
    private static String status;// 用户账户状态
    private static String nickName;// 用户昵称
    private static String country;// 用户所在国家
    private static String locale;// 用户国家内的地区
    private static String avatar;// 用户头像
    private static String gender;// 用户性别
    private static String birthday;// 用户生日
    private static String age;//用户年龄
    private static String email;// 用户email
    private static String createTime;// 用户注册时间
    private static String deviceId;//u_device_id
    private static String uidInOtherPlatform;//第三方平台的uid
    private static String appVer;//app的版本
    private static String appId;//服务端对app区分的id
    private static String platform;//哪个平台
    private static String expireTime;//用户登录状态过期的时间
    /**
     * The account type is kept apart from the profile fields: persistToPrefs never writes it, and
     * saveAccountData and saveAccountInfo leave it unchanged.
     */
    private static String accountType;

    /**
     * This is the single preferences file; every KEY_ constant below is a key inside it, and
     * clearAccount empties all of them at once.
     */
    public static final String PREFS_NAME = "ACCOUNT_CONFIG";
    /**
     * These are the values passed to saveAccountType; only ACCOUNT_TYPE_ONE is tested here, by
     * isTypeOneAccount.
     */
    public static final String ACCOUNT_TYPE_NONE = "0";
    public static final String ACCOUNT_TYPE_ONE = "1";
    public static final String ACCOUNT_TYPE_TWO = "2";

    /**
     * Same value as the account-expired code that UserInfoResponseCallback forwards to onFailure,
     * so callers can compare the two directly.
     */
    public static final int ERROR_ACCOUNT_EXPIRED = 10202;


    private static final String KEY_TOKEN = "USER_TOKEN";
    private static final String KEY_SLUG = "USER_SLUG";
    private static final String KEY_STATUS = "USER_STATUS";
    private static final String KEY_NICK_NAME = "USER_NICK_NAME";
    private static final String KEY_COUNTRY = "USER_COUNTRY";
    /**
     * The stored key is spelled USER_LOCAL; changing the string would orphan locales already saved
     * under it.
     */
    private static final String KEY_LOCALE = "USER_LOCAL";
    private static final String KEY_AVATAR = "USER_AVATAR";
    private static final String KEY_GENDER = "USER_GENDER";
    private static final String KEY_BIRTHDAY = "USER_BIRTHDAY";
    private static final String KEY_AGE = "USER_AGE";
    private static final String KEY_EMAIL = "USER_EMAIL";
    private static final String KEY_CREATE_TIME = "USER_CREATE_TIME";
    private static final String KEY_DEVICE_ID = "U_DEVICE_ID";
    private static final String KEY_UID_IN_OTHER_PLATFORM = "UID_IN_OTHER_PLATFORM";
    private static final String KEY_PLATFORM = "PLATFORM";
    private static final String KEY_APP_VER = "APP_VER";
    private static final String KEY_APP_ID = "APP_ID";
    private static final String KEY_EXPIRE_TIME = "USER_EXPIRE_TIME";
    private static final String KEY_ACCOUNT_TYPE = "ACCOUNT_TYPE";

    /**
     * True only when the token is non-null and non-empty; before loadFromPrefs runs the token is
     * null, so this returns false.
     */
    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(token);
    }

    public static String getToken() {
        return token;
    }

    public static String getSlug() {
        return slug;
    }

    public static String getStatus() {
        return status;
    }

    public static String getNickName() {
        return nickName;
    }

    public static String getCountry() {
        return country;
    }

    public static String getLocale() {
        return locale;
    }

    public static String getAvatar() {
        return avatar;
    }

    public static String getGender() {
        return gender;
    }

    public static String getBirthday() {
        return birthday;
    }

    public static String getEmail() {
        return email;
    }

    public static String getCreateTime() {
        return createTime;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static String getUidInOtherPlatform() {
        return uidInOtherPlatform;
    }

    public static String getAppVer() {
        return appVer;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getPlatform() {
        return platform;
    }

    public static String getExpireTime() {
        return expireTime;
    }

    public static String getAge() {
        return age;
    }

    public static String getAccountType() {
        return accountType;
    }

    /**
     * The constant is on the left, so a null type before loadFromPrefs yields false instead of
     * throwing.
     */
    public static boolean isTypeOneAccount() {
        return ACCOUNT_TYPE_ONE.equals(accountType);
    }

    /**
     * Missing keys fall back to an empty string, so after this call no field is null; a fresh
     * install gives all-empty fields and isLoggedIn false.
     */
    public static void loadFromPrefs(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        token = prefs.getString(KEY_TOKEN, "");
        slug = prefs.getString(KEY_SLUG, "");
        status = prefs.getString(KEY_STATUS, "");
        nickName = prefs.getString(KEY_NICK_NAME, "");
        country = prefs.getString(KEY_COUNTRY, "");
        locale = prefs.getString(KEY_LOCALE, "");
        avatar = prefs.getString(KEY_AVATAR, "");
        gender = prefs.getString(KEY_GENDER, "");
        birthday = prefs.getString(KEY_BIRTHDAY, "");
        age = prefs.getString(KEY_AGE, "");
        email = prefs.getString(KEY_EMAIL, "");
        createTime = prefs.getString(KEY_CREATE_TIME, "");
        deviceId = prefs.getString(KEY_DEVICE_ID, "");
        uidInOtherPlatform = prefs.getString(KEY_UID_IN_OTHER_PLATFORM, "");
        appVer = prefs.getString(KEY_APP_VER, "");
        appId = prefs.getString(KEY_APP_ID, "");
        platform = prefs.getString(KEY_PLATFORM, "");
        expireTime = prefs.getString(KEY_EXPIRE_TIME, "");
        accountType = prefs.getString(KEY_ACCOUNT_TYPE, "");
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk later, so a following
     * loadFromPrefs in the same process already sees these values.
     */
    public static void persistToPrefs(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_TOKEN, token);
        editor.putString(KEY_SLUG, slug);
        editor.putString(KEY_STATUS, status);
        editor.putString(KEY_NICK_NAME, nickName);
        editor.putString(KEY_COUNTRY, country);
        editor.putString(KEY_LOCALE, locale);
        editor.putString(KEY_AVATAR, avatar);
        editor.putString(KEY_GENDER, gender);
        editor.putString(KEY_BIRTHDAY, birthday);
        editor.putString(KEY_AGE, age);
        editor.putString(KEY_EMAIL, email);
        editor.putString(KEY_CREATE_TIME, createTime);
        editor.putString(KEY_DEVICE_ID, deviceId);
        editor.putString(KEY_UID_IN_OTHER_PLATFORM, uidInOtherPlatform);
        editor.putString(KEY_APP_VER, appVer);
        editor.putString(KEY_APP_ID, appId);
        editor.putString(KEY_PLATFORM, platform);
        editor.putString(KEY_EXPIRE_TIME, expireTime);
        editor.apply();
    }

    /**
     * Clearing also removes the stored account type; the reload then sets every field, token
     * included, to an empty string, so isLoggedIn turns false immediately.
     */
    public static void clearAccount(Context context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .clear()
                .apply();
        // Needed because clear() touches only storage; without the reload the static fields would
        // keep the old account.
        loadFromPrefs(context);
    }

    /**
     * This handles a full login result: it replaces the token and every profile field, then
     * persists them. bean.mAccountInfo must be non-null, or the first field read fails.
     */
    public static void saveAccountData(AccountDataBean bean) {
        AccountInfo accountInfo = bean.mAccountInfo;
        token = bean.token;
        slug = accountInfo.slug;
        status = accountInfo.status;
        nickName = accountInfo.nick_name;
        country = accountInfo.country;
        locale = accountInfo.locale;
        avatar = accountInfo.avatar;
        gender = accountInfo.gender;
        birthday = accountInfo.birthday;
        age = accountInfo.age;
        email = accountInfo.email;
        createTime = accountInfo.create_time;
        deviceId = accountInfo.u_device_id;
        uidInOtherPlatform = accountInfo.uid_in_other_platform;
        appVer = accountInfo.app_ver;
        appId = accountInfo.app_id;
        platform = accountInfo.platform;
        expireTime = accountInfo.user_expire_time;
        // Persisted through the application instance, so callers need no Context.
        persistToPrefs(BeautyPlusMeApplication.getInstance());
    }

    /**
     * Profile refresh: same copy as saveAccountData, but the existing token is kept, so the login
     * state does not change.
     */
    public static void saveAccountInfo(AccountInfo accountInfo) {
        slug = accountInfo.slug;
        status = accountInfo.status;
        nickName = accountInfo.nick_name;
        country = accountInfo.country;
        locale = accountInfo.locale;
        avatar = accountInfo.avatar;
        gender = accountInfo.gender;
        birthday = accountInfo.birthday;
        age = accountInfo.age;
        email = accountInfo.email;
        createTime = accountInfo.create_time;
        deviceId = accountInfo.u_device_id;
        uidInOtherPlatform = accountInfo.uid_in_other_platform;
        appVer = accountInfo.app_ver;
        appId = accountInfo.app_id;
        platform = accountInfo.platform;
        expireTime = accountInfo.user_expire_time;
        persistToPrefs(BeautyPlusMeApplication.getInstance());
    }

    /**
     * Sets the in-memory type and stores only this one key, leaving every other saved field
     * untouched.
     */
    public static void saveAccountType(Context context, String accountType) {
        AccountManager.accountType = accountType;
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_ACCOUNT_TYPE, accountType).apply();
    }

}
