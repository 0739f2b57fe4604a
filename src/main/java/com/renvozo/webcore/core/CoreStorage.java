/*
 * Persists settings in one private SharedPreferences file: core name and version, a ratio, an
 * expiry timestamp, a regex string and a crash message. Setters write asynchronously with apply,
 * and most of them return the value they stored. Getters supply a default when a key is absent.
 */
package com.renvozo.webcore.core;

import android.content.Context;
import android.content.SharedPreferences;

public class CoreStorage {
    private static final String PREFS_NAME = "mt_web_storage";
    private static final String KEY_CORE = "sp_core";
    private static final String KEY_CORE_VERSION = "sp_core_version";
    private static final String KEY_RATIO = "sp_ratio";
    private static final String KEY_EXPIRE = "sp_expire";
    private static final String KEY_CORE_REGEX = "sp_core_regx";
    private static final String KEY_CRASH_MESSAGE = "sp_crash_message";
    private SharedPreferences prefs;

    public CoreStorage(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public float setRatio(float ratio) {
        prefs.edit().putFloat(KEY_RATIO, ratio).apply();
        return ratio;
    }

    /**
     * Stores an absolute deadline, not the duration: 30 minutes at time T gives T + 1,800,000 ms,
     * which getExpireTime returns later.
     */
    public long setExpireMinutes(long expireMinutes) {
        long expire = System.currentTimeMillis() + expireMinutes * 60 * 1000;
        prefs.edit().putLong(KEY_EXPIRE, expire).apply();
        return expire;
    }

    public String setCrashMessage(String crashMessage) {
        prefs.edit().putString(KEY_CRASH_MESSAGE, crashMessage).apply();
        return crashMessage;
    }

    /**
     * Writes an empty string instead of removing the key, so getCrashMessage reads "" in both
     * cases.
     */
    public void clearCrashMessage() {
        prefs.edit().putString(KEY_CRASH_MESSAGE, "").apply();
    }

    public void setCoreVersion(int coreVersion) {
        prefs.edit().putInt(KEY_CORE_VERSION, coreVersion).apply();
    }

    public String getCoreName() {
        return prefs.getString(KEY_CORE, "TBS");
    }

    public void setCoreRegex(String coreRegex) {
        // Null is stored as "", the same value the getter returns when nothing is saved.
        if (coreRegex == null) {
            coreRegex = "";
        }
        prefs.edit().putString(KEY_CORE_REGEX, coreRegex).apply();
    }

    public int getCoreVersion() {
        return prefs.getInt(KEY_CORE_VERSION, 0);
    }

    public String setCoreName(String coreName) {
        prefs.edit().putString(KEY_CORE, coreName).apply();
        return coreName;
    }

    public String getCrashMessage() {
        return prefs.getString(KEY_CRASH_MESSAGE, "");
    }

    /**
     * 0 until setExpireMinutes has been called.
     */
    public long getExpireTime() {
        return prefs.getLong(KEY_EXPIRE, 0);
    }

    /**
     * Defaults to 0.5 when no ratio has been saved.
     */
    public float getRatio() {
        return prefs.getFloat(KEY_RATIO, 0.5f);
    }

    public String getCoreRegex() {
        return prefs.getString(KEY_CORE_REGEX, "");
    }
}
