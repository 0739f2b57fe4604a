/*
 * In the background, builds two reply scripts from the static pending url, width and height on
 * MTCommandOpenAlbumScript plus this task's url. On the UI thread it then clears that pending
 * state and loads both scripts into the WebView in order.
 */
package com.renvozo.webview.mtscript;

import android.os.AsyncTask;

import com.tencent.smtt.sdk.WebView;

final class OpenAlbumTask extends AsyncTask<Void, Void, String[]> {
    final String url;
    final WebView webView;

    OpenAlbumTask(String url, WebView webView) {
        this.url = url;
        this.webView = webView;
    }

    @Override
    protected void onPostExecute(String[] resultScripts) {
        // The pending values are reset before the WebView null check, so they are cleared even
        // when there is no view to reply to, and the next request must set them again.
        MTCommandOpenAlbumScript.pendingWidth = 0;
        MTCommandOpenAlbumScript.pendingHeight = 0;
        MTCommandOpenAlbumScript.pendingUrl = "0";
        if (webView != null) {
            webView.loadUrl(resultScripts[0]);
            webView.loadUrl(resultScripts[1]);
        }
    }

    @Override
    protected String[] doInBackground(Void... params) {
        return WebScripts.buildCameraDataScripts(MTCommandOpenAlbumScript.pendingUrl, url,
                MTCommandOpenAlbumScript.pendingWidth,
                MTCommandOpenAlbumScript.pendingHeight);
    }
}
