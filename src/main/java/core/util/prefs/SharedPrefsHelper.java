package core.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvozo.library.application.BaseApplication;

/**
 * Int values kept in the application's SharedPreferences, one file per table name.
 */
public class SharedPrefsHelper {

    private static SharedPreferences prefs(String table) {
        return BaseApplication.getApplication().getSharedPreferences(table, Context.MODE_PRIVATE);
    }

    /**
     * 0 when the key was never written.
     */
    public static int getInt(String table, String key) {
        return prefs(table).getInt(key, 0);
    }

    public static void putInt(String table, String key, int value) {
        prefs(table).edit().putInt(key, value).apply();
    }
}
