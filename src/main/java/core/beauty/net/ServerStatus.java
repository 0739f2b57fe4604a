package core.beauty.net;

import com.renvozo.library.tools.net.NetworkUtil;

import core.framework.app.AppContextHolder;

/**
 * Whether the editor's online tools (AI beauty) can reach their server: the device is online.
 */
public class ServerStatus {

    public static boolean isAvailable() {
        return NetworkUtil.isNetworkAvailable(AppContextHolder.getContext());
    }
}
