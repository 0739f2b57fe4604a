/*
 * Game flags stored in the GAME_CONFIG preferences through one shared PrefsHelper that is built
 * lazily.
 */
package app.game.config;

import android.content.Context;

import com.elrovio.utils.PrefsHelper;

public class GameConfig extends PrefsHelper {
    public static final String CONFIG_NAME = "GAME_CONFIG";

    private static GameConfig instance;

    public GameConfig(Context context) {
        super(context, CONFIG_NAME);
    }

    /**
     * The context from the first call is kept for all later calls. The method is synchronized so
     * that only one instance is created.
     */
    private synchronized static PrefsHelper getConfig(final Context context) {
        if (instance == null) {
            instance = new GameConfig(context);
        }
        return instance;
    }

    public static void putFlag(final Context context, final String key, final boolean isOK) {
        getConfig(context).putBoolean(key, isOK);
    }

    /**
     * A key that was never stored reads as true, so a flag stays on until putFlag stores false.
     */
    public static boolean getFlag(final Context context, final String key) {
        return getConfig(context).getBoolean(key, true);
    }
}
