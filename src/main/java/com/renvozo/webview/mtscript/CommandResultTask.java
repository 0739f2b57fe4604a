/*
 * Runnable that sends one proxied network request for a script and posts the outcome back into the
 * web page. A POST with params or a GET goes through the script's listener, but only when the
 * network is available and a listener exists. A null or invalid result counts as failure: a code
 * message is evaluated in the page, then cancel and progress notifications follow according to the
 * flags. A valid result may be cached under cacheKey and is then delivered to the page through the
 * script's post-message JavaScript.
 */
package com.renvozo.webview.mtscript;

import android.text.TextUtils;

import com.renvozo.webview.utils.PageLoader;

import java.util.HashMap;

import com.renvozo.beautyplusme.common.utils.NetworkUtils;

/**
 * 网络请求成功或者失败的回调处理类
 */
class CommandResultTask implements Runnable {
    final MTCommandRequestProxyScript script;
    final boolean isPost;
    final HashMap headers;
    final RequestConfig config;
    final HashMap params;
    final boolean showLoading;
    final String cacheKey;
    final boolean showError;

    CommandResultTask(MTCommandRequestProxyScript script, boolean isPost,
                      HashMap params, HashMap headers, RequestConfig config,
                      String cacheKey, boolean showLoading, boolean showError) {
        this.script = script;
        this.isPost = isPost;
        this.params = params;
        this.headers = headers;
        this.config = config;
        this.cacheKey = cacheKey;
        this.showLoading = showLoading;
        this.showError = showError;
    }

    @Override
    public void run() {
        String result = null;

        // With no network or no listener, result stays null, so the failure branch below runs
        // without any request being sent.
        if (NetworkUtils.isNetworkAvailable(script.getActivity())) {
            if (isPost) {
                if (script.listener != null) {
                    result = script.listener.sendRequestWithExtras(script.getActivity(), script.proxyUrl, params, headers, config);
                }
            } else {
                if (script.listener != null) {
                    result = script.listener.sendRequest(script.getActivity(), script.proxyUrl, headers, config);
                }
            }
        }


        // The null check comes first, so PageLoader.isValid is never called with null; isValid
        // alone decides whether a non-null response counts as success.
        if (result == null || !PageLoader.isValid(result)) {
            //无网处理
            script.evaluateScript(WebScripts.postCodeMessage(script.getHandler(),110));

            if (showLoading) {
                script.notifyCancel();
            }

            // notifyProgress runs only on failure, after notifyCancel when showLoading is also set,
            // so both can run in one pass.
            if (showError) {
                script.notifyProgress();
            }
        } else {
            // Caching is skipped when cacheKey is empty, so requests without a key are never
            // stored.
            if (!TextUtils.isEmpty(cacheKey) && !TextUtils.isEmpty(result)) {
                PageLoader.saveCache(cacheKey, result);
            }
            script.evaluateScript(script.buildPostMessageJs(result));

            // On success notifyCancel only ends the loading state; notifyProgress is not called on
            // this path.
            if (showLoading) {
                script.notifyCancel();
            }
        }
    }

}
