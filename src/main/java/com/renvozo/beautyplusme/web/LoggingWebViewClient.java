/*
 * WebActivity's web view client. It writes a "webdebug" log line when a page starts and when it
 * finishes, then calls CommonWebViewClient to do the real handling. The stored activity reference
 * is not read in these two methods.
 */
package com.renvozo.beautyplusme.web;

import android.graphics.Bitmap;
import android.util.Log;

import com.renvozo.webview.core.CommonWebViewClient;
import com.tencent.smtt.sdk.WebView;

class LoggingWebViewClient extends CommonWebViewClient {
    final WebActivity activity;

    LoggingWebViewClient(WebActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onPageFinished(WebView view, String url) {
        Log.e("webdebug", "onPageFinished1");
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.e("webdebug", "onPageStarted1");
        super.onPageStarted(view, url, favicon);
    }
}
