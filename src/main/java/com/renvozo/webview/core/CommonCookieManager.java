/*
 * Process-wide singleton around the SDK CookieManager. The SDK instance is captured once when the
 * singleton is first created, and every method forwards to it one-to-one. The clearing methods
 * come in two forms: callback-taking ones that report completion through a ValueCallback, and
 * no-argument ones that return nothing. Only getInstance and the accept-cookie setters and getters
 * are synchronized; the reads, writes and removals are not.
 */
package com.renvozo.webview.core;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

import java.util.Map;

/**
 * 统一 Cookie 相关封装类
 */
public class CommonCookieManager {

    private static CommonCookieManager instance;

    private CookieManager cookieManager;

    private CommonCookieManager() {
        cookieManager = CookieManager.getInstance();
    }

    /**
     * Created lazily on the first call. Synchronization keeps concurrent first calls from building
     * two wrappers.
     */
    public synchronized static CommonCookieManager getInstance() {
        if (instance == null) {
            instance = new CommonCookieManager();
        }
        return instance;
    }

    public String getCookie(String url) {
        return cookieManager.getCookie(url);
    }

    public void clearAllCookies(ValueCallback<Boolean> callback) {
        cookieManager.removeAllCookies(callback);
    }

    public synchronized void setAcceptThirdPartyCookies(WebView webView, boolean accept) {
        cookieManager.setAcceptThirdPartyCookies(webView, accept);
    }

    public void setCookie(String url, String value) {
        cookieManager.setCookie(url, value);
    }

    public void setCookie(String url, String value, ValueCallback<Boolean> callback) {
        cookieManager.setCookie(url, value, callback);
    }

    /**
     * The map is handed to the SDK unchanged; this wrapper checks neither its keys nor its values.
     */
    public void setCookies(Map<String, String[]> cookies) {
        cookieManager.setCookies(cookies);
    }

    public synchronized void setAcceptCookie(boolean accept) {
        cookieManager.setAcceptCookie(accept);
    }

    public boolean isAcceptCookie() {
        return cookieManager.acceptCookie();
    }

    public synchronized boolean isAcceptThirdPartyCookies(WebView webView) {
        return cookieManager.acceptThirdPartyCookies(webView);
    }

    /**
     * Forwards the persist request to the SDK. Cookies set just before this call are only as
     * durable as the SDK makes them.
     */
    public void flush() {
        cookieManager.flush();
    }

    public void clearSessionCookies(ValueCallback<Boolean> callback) {
        cookieManager.removeSessionCookies(callback);
    }

    public boolean hasCookies() {
        return cookieManager.hasCookies();
    }

    public void clearAllCookies() {
        cookieManager.removeAllCookie();
    }

    public void clearExpiredCookies() {
        cookieManager.removeExpiredCookie();
    }

    public void clearSessionCookies() {
        cookieManager.removeSessionCookie();
    }

}
