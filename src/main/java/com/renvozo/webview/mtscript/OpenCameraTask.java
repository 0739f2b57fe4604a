/*
 * Follows the same reply flow as the album task, but for camera results. The crop path comes from
 * this task's url, or from the static photoPath when the url is empty. The task consumes photoPath
 * by setting it to null.
 */
package com.renvozo.webview.mtscript;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.tencent.smtt.sdk.WebView;

final class OpenCameraTask extends AsyncTask<Void, Void, String[]> {
    final String url;
    final WebView webView;

    OpenCameraTask(String url, WebView webView) {
        this.url = url;
        this.webView = webView;
    }

    @Override
    protected void onPostExecute(String[] resultScripts) {
        MTCommandOpenCameraScript.pendingWidth = 0;
        MTCommandOpenCameraScript.pendingHeight = 0;
        MTCommandOpenCameraScript.pendingUrl = "0";
        if (webView != null) {
            webView.loadUrl(resultScripts[0]);
            webView.loadUrl(resultScripts[1]);
        }

    }

    @Override
    protected String[] doInBackground(Void... params) {
        String cropPath;
        if (TextUtils.isEmpty(url)) {
            cropPath = MTCommandOpenCameraScript.photoPath;
            // Clearing photoPath means a later task with an empty url gets a null path rather than
            // reusing this photo.
            MTCommandOpenCameraScript.photoPath = null;
        } else {
            cropPath = url;
        }
        return WebScripts.buildCameraDataScripts(MTCommandOpenCameraScript.pendingUrl, cropPath,
                MTCommandOpenCameraScript.pendingWidth,
                MTCommandOpenCameraScript.pendingHeight);
    }
}
