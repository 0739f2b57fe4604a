/*
 * Leaf handler for the share keyword. It logs the path and returns false, and because it has no
 * sub-handlers, its handle never reports a match.
 */
package app.game.router;

import android.util.Log;

public class ShareRouterHandler extends BaseRouterHandler {
    private static final String TAG = "ShareRouterHandler";

    protected ShareRouterHandler() {
        super("share", new RouterHandler[0]);
    }

    @Override
    public boolean handlePath(String path) {
        Log.d(TAG, "handle :" + path);
        return false;
    }
}
