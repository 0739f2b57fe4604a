package core.base.prefs;

import android.content.Context;

/**
 * What the user has already been shown: the collage tip of the album.
 */
public class UserStateManager {

    private static final String PREFS = "user_state";
    private static final String KEY_TIP_SHOWN = "collage_tip_shown";

    public static boolean isTipShown(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_TIP_SHOWN, false);
    }

    public static void setTipShown(Context context, boolean shown) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_TIP_SHOWN, shown).apply();
    }
}
