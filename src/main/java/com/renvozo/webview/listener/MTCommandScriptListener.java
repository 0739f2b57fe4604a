package com.renvozo.webview.listener;

import android.content.Context;

import com.renvozo.webview.mtscript.RequestConfig;
import com.renvozo.webview.mtscript.ToggleOptions;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;

/**
 * What the host app does for the mtcommand scripts a page sends. A host overrides the commands it
 * serves; the others do nothing and report "not handled".
 */
public interface MTCommandScriptListener {

    /** Sends a proxied GET for the page; returns the response body, or null when not sent. */
    default String sendRequest(Context context, String url, HashMap<String, String> params, RequestConfig config) {
        return null;
    }

    /** Sends a proxied POST for the page; returns the response body, or null when not sent. */
    default String sendRequestWithExtras(Context context, String url, HashMap<String, String> params,
                                         HashMap<String, String> headers, RequestConfig config) {
        return null;
    }

    default void onProgress(Context context, WebView webView, String url) {
    }

    default void showLoading(Context context, boolean show) {
    }

    default void onLoadingChanged(Context context, boolean show) {
    }

    default void onCancel(Context context, boolean cancelled) {
    }

    default void onBouncesEnabled(Context context, boolean enabled) {
    }

    default void onModularUncompress(Context context, boolean uncompressing) {
    }

    default boolean handleOpenAlbum(Context context, String data) {
        return false;
    }

    default boolean handleOpenCamera(Context context, String data) {
        return false;
    }

    default void onCountEvent(Context context, String eventId, HashMap<String, String> attributes) {
    }

    default void openWebView(Context context, boolean isLocal, String url, String data, ToggleOptions options) {
    }

    default void onWebViewShareStateChanged(Context context, boolean sharing) {
    }

    default void onWebViewSharePhoto(Context context, String title, String imageUrl, int type, ShareCallback callback) {
    }

    default void onWebViewShare(Context context, String imageUrl, String title, String content, String link,
                                ShareCallback callback) {
    }

    /** Downloads url to savePath for the page's module; the callback gets the outcome. */
    default void onRequestResult(Context context, String url, String savePath, DownloadCallback callback) {
        callback.onFailure();
    }

    interface ShareCallback {
        void onSuccess();

        void onError();

        void onSelected(String shareTypeName);
    }

    interface DownloadCallback {
        void onSuccess();

        void onFailure();
    }
}
