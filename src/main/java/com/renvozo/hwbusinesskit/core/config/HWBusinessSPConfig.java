/*
 * Wraps one private SharedPreferences file, opened in the constructor, with typed getters and
 * putters keyed by string. Every accessor treats a null or empty key as a no-op: getters hand back
 * the caller's default and writers return false. A getter that throws removes the stored key and
 * returns the default, so the bad entry is cleared for later reads. A putter that throws removes
 * the key and then calls itself to write again. Writes use commit, so the returned boolean reports
 * whether the change reached storage before the call returns.
 */
package com.renvozo.hwbusinesskit.core.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;

public class HWBusinessSPConfig {
    private static final String HW_BUSINESS_KIT_SHARED_PREFERENCES_NAME =
            "hw_business_kit_shared_preferences_name";

    private SharedPreferences mSharedPreferences;

    public HWBusinessSPConfig() {
        mSharedPreferences = BaseApplication.a().getSharedPreferences(HW_BUSINESS_KIT_SHARED_PREFERENCES_NAME
                , Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }

        try {
            return mSharedPreferences.getBoolean(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            // Deleting the entry means that a key stored with another type, which makes the typed
            // getter throw ClassCastException, reads as the default from now on.
            remove(key);
            return defaultValue;
        }
    }

    /**
     * Returns null only when the preferences handle is null. The caller owns the editor and must
     * commit or apply its own changes.
     */
    public SharedPreferences.Editor getEditor() {
        if (mSharedPreferences != null) {
            return mSharedPreferences.edit();
        }
        return null;
    }

    public int getInt(String key, int defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }

        try {
            return mSharedPreferences.getInt(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            remove(key);
            return defaultValue;
        }
    }

    public long getLong(String key, long defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }

        try {
            return mSharedPreferences.getLong(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            remove(key);
            return defaultValue;
        }
    }

    public String getString(String key, String defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }

        try {
            return mSharedPreferences.getString(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            remove(key);
            return defaultValue;
        }
    }

    public boolean putValue(String key, int value) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }

        try {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putInt(key, value);
            // commit writes synchronously and returns false if storage was not updated.
            return editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            remove(key);
            // After the key is removed, the same write is issued again through a recursive call,
            // and that result becomes this call's result.
            return putValue(key, value);
        }
    }

    public boolean putValue(String key, long value) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }

        try {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putLong(key, value);
            return editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            remove(key);
            return putValue(key, value);
        }
    }

    public boolean putValue(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }

        try {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString(key, value);
            return editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            remove(key);
            return putValue(key, value);
        }
    }

    public boolean putValue(String key, boolean value) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }

        try {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putBoolean(key, value);
            return editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            remove(key);
            return putValue(key, value);
        }
    }

    /**
     * Every getter and putter calls this to clear a failing key. It returns false for an empty key
     * and otherwise the commit result.
     */
    public boolean remove(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.remove(key);
        return editor.commit();
    }
}
