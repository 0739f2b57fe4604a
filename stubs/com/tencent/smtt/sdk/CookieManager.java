// Stand-in for the Tencent X5 CookieManager: hands each call on to the platform CookieManager.
package com.tencent.smtt.sdk;

import java.util.Map;

public class CookieManager {
    private static CookieManager instance;

    public static synchronized CookieManager getInstance() {
        if (instance == null) {
            instance = new CookieManager();
        }
        return instance;
    }

    private android.webkit.CookieManager sys() {
        return android.webkit.CookieManager.getInstance();
    }

    private static android.webkit.ValueCallback<Boolean> wrap(final ValueCallback<Boolean> callback) {
        return callback == null ? null : new android.webkit.ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {
                callback.onReceiveValue(value);
            }
        };
    }

    public String getCookie(String url) {
        return sys().getCookie(url);
    }

    public void removeAllCookies(ValueCallback<Boolean> callback) {
        sys().removeAllCookies(wrap(callback));
    }

    public void setAcceptThirdPartyCookies(WebView webView, boolean accept) {
        sys().setAcceptThirdPartyCookies((android.webkit.WebView) webView.getView(), accept);
    }

    public boolean acceptThirdPartyCookies(WebView webView) {
        return sys().acceptThirdPartyCookies((android.webkit.WebView) webView.getView());
    }

    public void setCookie(String url, String value) {
        sys().setCookie(url, value);
    }

    public void setCookie(String url, String value, ValueCallback<Boolean> callback) {
        sys().setCookie(url, value, wrap(callback));
    }

    public void setCookies(Map<String, String[]> cookies) {
        for (Map.Entry<String, String[]> e : cookies.entrySet()) {
            for (String value : e.getValue()) {
                sys().setCookie(e.getKey(), value);
            }
        }
    }

    public void setAcceptCookie(boolean accept) {
        sys().setAcceptCookie(accept);
    }

    public boolean acceptCookie() {
        return sys().acceptCookie();
    }

    public void flush() {
        sys().flush();
    }

    public void removeSessionCookies(ValueCallback<Boolean> callback) {
        sys().removeSessionCookies(wrap(callback));
    }

    public boolean hasCookies() {
        return sys().hasCookies();
    }

    public void removeAllCookie() {
        sys().removeAllCookies(null);
    }

    public void removeExpiredCookie() {
        // the platform drops expired cookies by itself
    }

    public void removeSessionCookie() {
        sys().removeSessionCookies(null);
    }
}
