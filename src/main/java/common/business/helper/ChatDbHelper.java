package common.business.helper;

import android.content.Context;

/**
 * One-off marks kept for the app (for example that a pop was shown once), by number.
 */
public class ChatDbHelper {

    private static final String PREFS = "chat_db_flags";

    public static boolean hasFlag(Context context, int flag) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("flag_" + flag, false);
    }

    public static void setFlag(Context context, int flag) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("flag_" + flag, true).apply();
    }
}
