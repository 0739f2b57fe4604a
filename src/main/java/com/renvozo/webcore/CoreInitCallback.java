/*
 * Decides, once the X5 core finishes init, whether to force the system WebView, and passes the
 * view-init result on to the app's listener. A stored crash version equal to the installed core
 * forces SYSTEM and stops; a different stored version is reset to 0. Otherwise the installed core
 * version is matched against the server-supplied regex in CoreStorage, and a full match also
 * forces SYSTEM.
 */
package com.renvozo.webcore;

import android.content.Context;

import com.renvozo.webcore.log.LogUtil;
import com.renvozo.webcore.core.CoreHolder;
import com.renvozo.webcore.core.CoreStorage;
import com.tencent.smtt.sdk.QbSdk;

import java.util.regex.Pattern;

final class CoreInitCallback implements QbSdk.PreInitCallback {
    final WebInitListener listener;
    final Context context;

    CoreInitCallback(Context context, WebInitListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onCoreInitFinished() {
        String packageName = WebCoreManager.getCorePackageName(context);

        LogUtil.debug(packageName == null ? "" : packageName);

        CoreStorage storage = CoreHolder.getStorage();
        int version = storage.getCoreVersion();
        LogUtil.debug("tbs crash version : " + String.valueOf(version));
        // 0 is treated as no recorded crash version.
        if (version != 0 ) {
            if (WebCoreManager.getTbsCoreVersion(context) == version) {
                WebCoreManager.forceType(context, MTWebConst.WebType.SYSTEM);
                LogUtil.warn("Disable crash core !");
                return;
            } else {
                // A different core is installed now, so the crash record no longer applies.
                storage.setCoreVersion(0);
            }
        }
        String regex = storage.getCoreRegex();
        if (regex == null) {
            // An empty regex matches only an empty string, and the decimal version string is never
            // empty, so no core is disabled.
            regex = "";
        }
        LogUtil.debug("tbs core version:[%s], regx:[%s]", String.valueOf(WebCoreManager.getTbsCoreVersion(context)), regex);
        // matches() requires the whole version string to fit the regex, not just part of it.
        boolean match = Pattern.compile(regex).matcher(String.valueOf(WebCoreManager.getTbsCoreVersion(context))).matches();
        if (match) {
            WebCoreManager.forceType(context, MTWebConst.WebType.SYSTEM);
            LogUtil.warn("Server disable current core version !");
        }
    }

    @Override
    public void onViewInitFinished(boolean success) {
        LogUtil.debug("x5 view init result : " + success);

        if (listener != null) {
            listener.onViewInitFinished(success);
        }
    }
}
