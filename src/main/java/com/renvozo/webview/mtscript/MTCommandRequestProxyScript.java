/*
 * Proxies an HTTP GET or POST request for the page through native code. The host of the command's
 * own Uri picks the method: "postproxy" means POST and anything else means GET. requestProxy
 * parses params and headers from JSON strings and appends GET params to the url as an encoded
 * query. It can also show the listener's loading indicator, then starts a CommandResultTask on a
 * new thread with the config, cache key and flags. Replies are built by buildPostMessageJs, and
 * notifyProgress and notifyCancel post their tasks to the UI thread.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 请求代理
 */
public class MTCommandRequestProxyScript extends ScriptCommand {

    public static final String getProxyAction = "getproxy";
    public static final String postProxyAction = "postproxy";
    private static final String KEY_DATA = "data";
    private static final String KEY_URL = "url";
    private static final String KEY_CACHE_KEY = "cache_key";
    private static final String KEY_SHOW_LOADING = "show_loading";
    private static final String KEY_SHOW_ERROR = "show_error";
    private static final String KEY_HEADERS = "headers";
    private static final String KEY_TIMEOUT_INTERVAL = "timeoutInterval";
    /**
     * Final request url, including any appended query. It is set before the worker thread starts,
     * so it is visible to that thread.
     */
    String proxyUrl;

    public MTCommandRequestProxyScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    /**
     * Builds "?k1=v1&k2=v2" from pairs whose key and value are both non-empty, percent-encoding
     * each; for example {q: "a b"} gives "?q=a%20b". Returns null for a null map or when every
     * pair is skipped. Pair order follows HashMap iteration.
     */
    private String buildQuery(HashMap<String, String> params) {
        if (params == null) {
            return null;
        }
        String query = null;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                // The first accepted pair opens the query with '?', and later pairs are joined
                // with '&'.
                if (TextUtils.isEmpty(query)) {
                    query = "?" + Uri.encode(entry.getKey()) + "=" + Uri.encode(entry.getValue());
                } else {
                    query = query + "&" + Uri.encode(entry.getKey()) + "=" + Uri.encode(entry.getValue());
                }
            }
        }
        return query;
    }

    @Override
    public boolean isSync() {
        return false;
    }

    @Override
    public boolean execute() {
        requestParams(new RequestProxyHandler(this, Model.class));
        return true;
    }

    boolean requestProxy(Model model) {
        Uri uri = getUri();
        if (uri == null) {
            return false;
        }
        // For example, a command Uri whose host is postproxy makes a POST; a null or other host
        // makes a GET.
        String host = uri.getHost();
        boolean isPost;
        if (host != null && postProxyAction.equals(host)) {
            isPost = true;
        } else {
            isPost = false;
        }
        this.proxyUrl = model.url;
        // Without a url no thread starts and false is returned; the loading indicator has not been
        // shown at this point.
        if (TextUtils.isEmpty(this.proxyUrl)) {
            return false;
        }
        boolean showError = model.show_error;
        boolean showLoading = model.show_loading;
        String cacheKey = model.cache_key;
        RequestConfig config = new RequestConfig();
        // Loading is requested only when a listener is registered, and it is requested before the
        // thread starts.
        if (showLoading) {
            if (this.listener != null) {
                this.listener.showLoading(this.getActivity(), true);
            }
        }
        // 仅 POST 请求把参数传给请求线程, GET 请求的参数拼接在 url 上
        HashMap<String, String> query = null;
        if (isPost) {
            query = this.parseParams(model.data);
            config.headers = query;
        } else {
            HashMap<String, String> getParams = this.parseParams(model.data);
            String queryStr = this.buildQuery(getParams);
            config.headers = getParams;
            // For example, url /api with data {"a":"1"} becomes /api?a=1; with no usable params
            // the url stays unchanged.
            if (TextUtils.isEmpty(queryStr) == false) {
                this.proxyUrl = this.proxyUrl + queryStr;
            }
        }
        int timeoutInterval = model.timeoutInterval;
        // A zero or negative timeout leaves the RequestConfig default in place.
        if (timeoutInterval > 0) {
            config.timeout = timeoutInterval;
        }
        HashMap<String, String> headers = this.parseHeaders(model.headers);
        Thread requestThread = new Thread(new CommandResultTask(this, isPost, query, headers, config, cacheKey, showLoading, showError),
                "CommonWebView-MTCommandRequestProxyScript");
        requestThread.start();
        return true;
    }

    /**
     * Parses a JSON object string into headers, keeping only pairs with a non-empty key and value.
     * Returns null for empty input, "{}", invalid JSON, or when nothing is kept. Values come from
     * optString, so a nested object becomes its JSON text.
     */
    private HashMap<String, String> parseHeaders(String headerStr) {
        HashMap<String, String> headers = null;
        boolean empty = TextUtils.isEmpty(headerStr);
        if (!empty && !"{}".equals(headerStr)) {
            try {
                JSONObject json = new JSONObject(headerStr);
                for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                    String key = it.next();
                    String value = json.optString(key);
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        if (headers == null) {
                            headers = new HashMap<String, String>();
                        }
                        headers.put(key, value);
                    }
                }
            } catch (Exception t) {
                t.printStackTrace();
            }
        }
        return headers;
    }

    /**
     * Wraps data in an MTJs.postMessage call for the page's handler. data is inserted as raw
     * JavaScript, so it must already be a valid literal; empty data becomes an empty string
     * literal.
     */
    final String buildPostMessageJs(String data) {
        if (TextUtils.isEmpty(data)) {
            data = " '' ";
        }
        return "javascript:MTJs.postMessage({handler: " + getHandler() + ", data: " + data + "});";
    }

    /**
     * Like parseHeaders but keeps empty values, so {"a":""} yields a mapped to an empty string.
     * Returns null for empty input, invalid JSON or no keys; buildQuery later drops those empty
     * values for GET.
     */
    private HashMap<String, String> parseParams(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        HashMap<String, String> params = null;
        try {
            JSONObject jsParams = new JSONObject(json);
            for (Iterator<String> it = jsParams.keys(); it.hasNext(); ) {
                String key = it.next();
                String value = jsParams.optString(key);
                if (!TextUtils.isEmpty(key)) {
                    if (params == null) {
                        params = new HashMap();
                    }
                    params.put(key, value);
                }
            }
        } catch (Exception t) {
            t.printStackTrace();
        }
        return params;
    }

    /**
     * Both notify methods post their task to the UI thread, so they can be called from the request
     * thread.
     */
    final void notifyCancel() {
        runOnUiThread(new CommandCancelTask(this));
    }

    final void notifyProgress() {
        runOnUiThread(new CommandProgressTask(this));
    }

    /**
     * data and headers arrive as JSON object strings, not as nested objects, and are parsed by
     * parseParams and parseHeaders.
     */
    public static class Model implements UnProguard {
        public String url;
        public String data;
        public boolean show_loading;
        public boolean show_error;
        public String cache_key;
        public String headers;
        public int timeoutInterval;
    }
}
