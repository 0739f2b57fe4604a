package com.renvozo.libmtsns.Facebook.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.renvozo.libmtsns.Facebook.model.CachedUserInfo;
import com.renvozo.libmtsns.Facebook.model.FacebookAccount;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the Facebook platform keeps of a login, in its own preferences: the token, the user's
 * name and profile, and when they were saved.
 */
public class FacebookSession {
    private static final String PREFS_NAME = "sns_facebook_session";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_SAVED_TIME = "saved_time";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getToken(Context context) {
        return prefs(context).getString(KEY_TOKEN, null);
    }

    public static void saveToken(Context context, String token) {
        prefs(context).edit().putString(KEY_TOKEN, token).apply();
    }

    public static void saveUserName(Context context, String name) {
        prefs(context).edit().putString(KEY_USER_NAME, name).apply();
    }

    /** The account in a profile JSON, or null when it has no id. */
    public static FacebookAccount parseAccount(String json) {
        try {
            JSONObject profile = new JSONObject(json);
            if (TextUtils.isEmpty(profile.optString("id"))) {
                return null;
            }
            FacebookAccount account = new FacebookAccount();
            account.id = profile.optString("id");
            account.name = profile.optString("name");
            return account;
        } catch (JSONException e) {
            return null;
        }
    }

    public static boolean saveAccount(Context context, String json) {
        return prefs(context).edit().putString(KEY_ACCOUNT, json)
                .putLong(KEY_SAVED_TIME, System.currentTimeMillis()).commit();
    }

    /** The saved profile, or null when there is none. */
    public static CachedUserInfo getUserInfo(Context context) {
        String json = prefs(context).getString(KEY_ACCOUNT, null);
        FacebookAccount account = json == null ? null : parseAccount(json);
        if (account == null) {
            return null;
        }
        CachedUserInfo info = new CachedUserInfo();
        info.id = account.id;
        info.name = account.name;
        info.savedTime = prefs(context).getLong(KEY_SAVED_TIME, 0);
        return info;
    }

    /** True when a saved profile is older than the interval (ms); no profile is not expired. */
    public static boolean isExpired(Context context, long interval) {
        long saved = prefs(context).getLong(KEY_SAVED_TIME, 0);
        return saved > 0 && interval > 0 && System.currentTimeMillis() - saved > interval;
    }

    public static void clear(Context context) {
        prefs(context).edit().clear().commit();
    }
}
