package com.elrovio.beautyplus.util;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.beautyplusme.web.WebUriDispatcher;
import com.renvozo.hwbusinesskit.core.bean.AdData;
import com.renvozo.webview.mtscript.ExternalUrlOpener;

/**
 * A click on an ad the app shows itself: its link opens (an app link in the app, any other in the
 * browser). An ad without a link opens nothing.
 */
public class AdClickHandler {

    public static void handleClick(Activity activity, AdData adData) {
        String url = adData == null ? null : adData.getUrl();
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (WebUriDispatcher.isBeautyPlusUri(url)) {
            WebUriDispatcher.routeUri(activity, Uri.parse(url));
        } else {
            ExternalUrlOpener.openUrl(activity, url);
        }
    }
}
