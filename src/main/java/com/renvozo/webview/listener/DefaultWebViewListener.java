package com.renvozo.webview.listener;

import android.graphics.Bitmap;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.tencent.smtt.sdk.WebView;

/**
 * A CommonWebViewListener that handles nothing itself: a host overrides what it needs.
 * onInterceptUri is asked first for a link; interceptWebView says whether the host set up the
 * page's script bridge itself.
 */
public class DefaultWebViewListener implements CommonWebViewListener {

    public boolean onInterceptUri(CommonWebView webView, Uri uri) {
        return false;
    }

    public boolean interceptWebView(CommonWebView webView) {
        return false;
    }

    @Override
    public final boolean interceptUri(CommonWebView webView, Uri uri) {
        return onInterceptUri(webView, uri);
    }

    @Override
    public boolean handleUri(CommonWebView webView, Uri uri) {
        return false;
    }

    @Override
    public boolean handleDownload(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        return false;
    }

    @Override
    public final boolean onInitJs(CommonWebView webView) {
        return interceptWebView(webView);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
    }
}
