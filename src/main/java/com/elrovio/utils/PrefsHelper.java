package com.elrovio.utils;

import android.content.Context;
import android.content.SharedPreferences;

import core.framework.app.AppContextHolder;

/**
 * One shared-preferences file of the running application, read and written by key; writes are
 * applied at once.
 */
public class PrefsHelper {

    private final Context context;
    private final String name;

    public PrefsHelper(Context context, String name) {
        this.context = context.getApplicationContext();
        this.name = name;
    }

    /** The file of the application that runs now (the one a long-kept helper was made for, else). */
    private SharedPreferences preferences() {
        Context app = AppContextHolder.getContext();
        return (app != null ? app : context).getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return preferences().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return preferences().getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }

    public float getFloat(String key, float defValue) {
        return preferences().getFloat(key, defValue);
    }

    public String getString(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public void remove(String key) {
        preferences().edit().remove(key).apply();
    }
}
