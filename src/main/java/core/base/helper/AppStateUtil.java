package core.base.helper;

import android.content.Context;

/**
 * The app's recommendation state kept in preferences (5: recommendations unavailable).
 */
public class AppStateUtil {

    public static int getState(Context context) {
        return context.getSharedPreferences("app_state", Context.MODE_PRIVATE).getInt("state", 0);
    }
}
