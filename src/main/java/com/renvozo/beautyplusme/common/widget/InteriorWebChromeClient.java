/*
 * Web chrome client that drives the web view's progress bar and logs JavaScript dialogs. At 100%
 * the bar is hidden; below that it is shown again if needed and updated.
 */
package com.renvozo.beautyplusme.common.widget;

import android.util.Log;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Reads the progressBar field of the InteriorWebView it belongs to.
 */
class InteriorWebChromeClient extends WebChromeClient {
    final InteriorWebView webView;

    InteriorWebChromeClient(InteriorWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Only exactly 100 hides the bar. Every lower value keeps it visible with that progress.
        if (newProgress == 100) {
            webView.progressBar.setVisibility(View.GONE);
        } else {
            // The bar is made visible again when a new load starts after it was hidden at 100.
            if (webView.progressBar.getVisibility() == View.GONE) {
                webView.progressBar.setVisibility(View.VISIBLE);
            }
            webView.progressBar.setProgress(newProgress);
        }
    }

    /**
     * Each JavaScript dialog method only logs and returns false, so the WebView's default handling
     * applies.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        Log.d("adwebview", "onJsAlert");
        return false;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        Log.d("adwebview", "onJsPrompt");
        return false;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        Log.d("adwebview", "onJsConfirm");
        return false;
    }
}
