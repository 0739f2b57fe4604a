package core.base.helper;

import android.content.Context;

/**
 * The app's state as its server configuration last set it (0 unless set); state 5 holds
 * recommended filters back.
 */
public class AppStateUtil {

    public static int getState(Context context) {
        return context.getSharedPreferences("app_state", Context.MODE_PRIVATE).getInt("state", 0);
    }
}
