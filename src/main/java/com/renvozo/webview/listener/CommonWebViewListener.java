package com.renvozo.webview.listener;

import android.graphics.Bitmap;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.tencent.smtt.sdk.WebView;

/**
 * What the host app does with the links, downloads and page events of a CommonWebView.
 */
public interface CommonWebViewListener {

    /** Asked first for a link the web view can't load; true when the host took it. */
    boolean interceptUri(CommonWebView webView, Uri uri);

    /** Asked last, for a link neither the host nor an mtcommand took; true when handled. */
    boolean handleUri(CommonWebView webView, Uri uri);

    /** True when the host started the download itself. */
    boolean handleDownload(String url, String userAgent, String contentDisposition, String mimeType, long contentLength);

    /** True when the host set up the page's script bridge itself. */
    boolean onInitJs(CommonWebView webView);

    void onPageStarted(WebView webView, String url, Bitmap favicon);

    void onPageFinished(WebView webView, String url);

    void onReceivedError(WebView webView, int errorCode, String description, String failingUrl);
}
