package com.renvozo.webcore.util;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

/**
 * Sets or clears the http proxy that web views of this process use, through the standard proxy
 * system properties.
 */
public class ProxyHelper {

    public static boolean setProxy(WebView webView, String host, int port, String applicationClassName) {
        return setProxy(webView.getContext(), host, port, applicationClassName);
    }

    public static boolean setProxy(Context context, String host, int port, String applicationClassName) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        System.setProperty("http.proxyHost", host);
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("https.proxyHost", host);
        System.setProperty("https.proxyPort", String.valueOf(port));
        return true;
    }

    public static boolean revertProxy(WebView webView, String applicationClassName) {
        return revertProxy(webView.getContext(), applicationClassName);
    }

    public static boolean revertProxy(Context context, String applicationClassName) {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        return true;
    }
}
