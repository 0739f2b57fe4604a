/*
 * Handles paths under AirFight after the game handler strips its own keyword. A retry path logs an
 * event. Otherwise an optional share prefix is removed and the rest is read as key=value pairs
 * separated by &. The first Score value that parses as an int opens a text share and logs a share
 * event. Paths that go unmatched fall through to the share sub-handler.
 */
package app.game.router;

import com.renvozo.beautyplusme.R;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.camera.util.Logger;

import app.analytics.FirebaseEventLogger;
import app.game.GameKeys;
import app.util.SnsShare;

public class AirFightRouterHandler extends BaseRouterHandler {
    private static final String TAG = "AirFightRouterHandler";

    protected AirFightRouterHandler() {
        super(GameKeys.AIR_FIGHT_NAME, RouterRegistry.getHandler(ShareRouterHandler.class));
    }

    @Override
    public boolean handlePath(String path) {
        if (path.startsWith("retry")) {
            FirebaseEventLogger.logEvent(BaseApplication.getApplication(), "h5_airfight_retry", null);
            return true;
        } else if (path.startsWith("share")) {
            // Removes "share" and the single separator after it, so "share/Score=120" becomes
            // "Score=120".
            path = path.substring(Math.min(6, path.length()));
        }
        String[] querys = path.split("&");
        String key;
        String[] kvs;
        for (final String query : querys) {
            kvs = query.split("=");
            key = kvs.length > 0 ? kvs[0] : null;
            final String value = kvs.length > 1 ? kvs[1] : null;
            if ("Score".equals(key)) {
                try {
                    final int score = Integer.parseInt(value);
                    SnsShare.shareText(BaseApplication.getApplication(), String.format(BaseApplication.getApplication().getResources().getString(R.string.game_airfight_share_string), score),
                            "http://m.onelink.me/ONELINK_ID");
                    FirebaseEventLogger.logEvent(BaseApplication.getApplication(), "h5_airfight_share", null);
                    return true;
                } catch (Throwable t) {
                    Logger.log(TAG, t.getMessage());
                }
            }
        }
        return false;
    }
}
