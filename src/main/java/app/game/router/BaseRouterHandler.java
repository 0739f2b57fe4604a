/*
 * Base for a tree of route handlers. Each handler claims paths that start with its keyword, strips
 * that keyword, and then tries its own handlePath. If that fails, it tries each sub-handler in
 * order and stops at the first one that returns true.
 */
package app.game.router;

import android.text.TextUtils;

public abstract class BaseRouterHandler implements RouterHandler {
    protected String keyword;
    protected RouterHandler[] subHandlers;

    protected BaseRouterHandler(final String keyword, final RouterHandler... subHandlers) {
        this.keyword = keyword;
        this.subHandlers = subHandlers;
    }

    @Override
    public boolean handle(String path) {
        if (!TextUtils.isEmpty(path) && path.startsWith(keyword)) {
            // Drops the keyword and one following character: "game/AirFight/x" gives "AirFight/x",
            // and "game" on its own gives "".
            final String subPath = path.substring(Math.min(keyword.length() + 1, path.length()));
            if (handlePath(subPath)) {
                return true;
            } else if (subHandlers != null) {
                for (final RouterHandler handler : subHandlers) {
                    if (handler.handle(subPath)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public abstract boolean handlePath(String path);
}
