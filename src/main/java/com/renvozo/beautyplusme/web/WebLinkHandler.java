package com.renvozo.beautyplusme.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.elrovio.util.ThreadUtils;
import com.renvozo.beautyplusme.R;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.RequestConfig;
import com.renvozo.webview.mtscript.ToggleOptions;
import com.tencent.smtt.sdk.WebView;

import app.analytics.FirebaseEventLogger;
import com.renvozo.library.common.res.ResourceUtil;
import com.renvozo.webview.listener.MTCommandScriptListener;
import com.renvozo.webview.listener.CommonWebViewListener;

import java.util.HashMap;

public class WebLinkHandler implements WebContract.Presenter {

    /**
     * Written by JsCallback.onWebViewShare just before showPopup, so it holds the URL of the most
     * recent share request.
     */
    String callbackUrl;
    private Context context;
    /**
     * Receives every routing decision: external opens, cancels, result codes, URI loads and the
     * share popup request.
     */
    WebContract.WebActivityView listener;

    /**
     * Overwritten on every interceptUri call, whether or not that URI is then handled, so it
     * always reflects the last URI inspected.
     */
    WebEntity webEntity;

    /**
     * source and transValue are set only by the four-argument constructor; with the two-argument
     * one, source stays null, transValue stays 0, and trackSource does nothing.
     */
    private String source;
    private int transValue;

    public WebLinkHandler(Context context, WebContract.WebActivityView listener) {
        this.listener = listener;
        this.context = context;
    }

    public WebLinkHandler(Context context, WebContract.WebActivityView listener, int transValue, String source) {
        this.context = context;
        this.listener = listener;

        this.transValue = transValue;
        this.source = source;

    }

    @Override
    public void start() {
        // HtmlLoadTask receives this presenter and runs off the calling thread through
        // ThreadUtils.
        ThreadUtils.runInBackground(new HtmlLoadTask(this));
    }

    /**
     * The mode passed in controls tracking: 0 enables trackSource on market and in-app links, and
     * any other value disables it.
     */
    public class WebViewCallback implements CommonWebViewListener {

        private int mode = 0;
        public WebViewCallback(int mode) {
            this.mode = mode;
        }


        @Override
        public boolean interceptUri(CommonWebView webView, Uri uri) {
            String url = uri.toString();
            // Built before any prefix check, so even URIs this method returns false for still
            // replace webEntity.
            webEntity = WebEntity.generateWebEntity(uri);

            // Checks run in order and the market prefix comes first, so a market URL is tracked in
            // mode 0, while "onelink" URLs open externally without tracking.
            if (url.startsWith("market://")) {
                if (mode == 0) {
                    trackSource();
                }

                listener.openExternal(uri);
                return true;
            }

            if (url.contains("onelink")) {
                listener.openExternal(uri);
                return true;
            } else if (url.startsWith("beautyplusme://zipai")) {
                // Each in-app route calls onCancel first, then tracks the source, then passes the
                // result code with the URI and the freshly built entity.
                listener.onCancel();

                if (mode == 0) {
                    trackSource();
                }

                // Code 1 matches case 1 in WebUriDispatcher.dispatchRoute, which opens the filter
                // camera with the entity.
                listener.returnResult(1, uri, webEntity);
                return true;
            } else if (url.startsWith("beautyplusme://filterzipai")) {
                listener.onCancel();

                if (mode == 0) {
                    trackSource();
                }

                // Code 10 matches case 10 in WebUriDispatcher.dispatchRoute, which opens the
                // filter camera with both the URI and the entity.
                listener.returnResult(10, uri, webEntity);
                return true;
            } else if (url.startsWith("beautyplusme://meiyan")) {
                listener.onCancel();

                if (mode == 0) {
                    trackSource();
                }
                // Code 2 matches case 2 in WebUriDispatcher.dispatchRoute, which opens the album
                // with the entity.
                listener.returnResult(2, uri, webEntity);
                return true;
            } else {
                // Any other URL returns false, so this callback does not claim it.
                return false;
            }

        }

        @Override
        public boolean handleDownload(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
            return false;
        }

        @Override
        public boolean handleUri(CommonWebView webView, Uri uri) {
            // Every URI given here is forwarded to the view to load, and the method always reports
            // it as handled.
            listener.loadUri(uri);
            return true;
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {

        }

        @Override
        public void onPageFinished(WebView webView, String s) {

        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        }

        @Override
        public boolean onInitJs(CommonWebView commonWebView) {
            return false;
        }

        /**
         * Logs one event whose single parameter is transValue as a string; both the event name and
         * the parameter key come from string resources.
         */
        private void sendStatistics() {
            Bundle params = new Bundle();
            params.putString(ResourceUtil.getString(R.string.meitu_statistics_webviewtrans_key), String.valueOf(transValue));
            FirebaseEventLogger.logEvent(context, ResourceUtil.getString(R.string.meitu_statistics_webviewtrans), params);
        }

        /**
         * Only "out_push" logs an event. "home_ad4" and "share_ad" match but do nothing, and null,
         * empty or other sources are ignored.
         */
        public void trackSource() {
            if (!TextUtils.isEmpty(source)) {
                switch (source) {
                    case "out_push":
                        sendStatistics();
                        break;
                    case "home_ad4":
                        break;
                    case "share_ad":
                        break;
                }
            }
        }
    }

    /**
     * Of the script commands, only onWebViewShare acts; the others do nothing or return null or
     * false.
     */
    public class JsCallback implements MTCommandScriptListener {

        @Override
        public void onProgress(Context context, WebView webView, String url) {

        }

        @Override
        public String sendRequest(Context context, String url, HashMap<String, String> params, RequestConfig config) {
            return null;
        }

        @Override
        public String sendRequestWithExtras(Context context, String url, HashMap<String, String> params, HashMap<String, String> extras, RequestConfig config) {
            return null;
        }

        @Override
        public void openWebView(Context context, boolean enabled, String first, String second,
                      ToggleOptions options) {

        }

        @Override
        public void onBouncesEnabled(Context context, boolean show) {

        }

        @Override
        public void showLoading(Context context, boolean show) {

        }

        @Override
        public boolean handleOpenAlbum(Context context, String url) {
            return false;
        }

        @Override
        public void onWebViewSharePhoto(Context context, String first, String second,
                      int type, MTCommandScriptListener.ShareCallback callback) {
        }

        @Override
        public void onWebViewShare(Context context, String url, String title,
                      String description, String imageUrl, ShareCallback callback) {


            // Only the URL is kept. Title, description, image URL and the share callback are not
            // stored, and the popup is then requested from the view.
            callbackUrl = url;
            listener.showPopup();
        }

        @Override
        public void onCountEvent(Context context, String url, HashMap<String, String> params) {

        }

        @Override
        public void onRequestResult(Context context, String first, String second, DownloadCallback callback) {

        }

        @Override
        public boolean handleOpenCamera(Context context, String command) {
            return false;
        }
    }

}
