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
    final boolean useFirstMap;
    final HashMap secondMap;
    final RequestConfig callback;
    final HashMap firstMap;
    final boolean finishAfter;
    final String cacheKey;
    final boolean finishOnError;

    CommandResultTask(MTCommandRequestProxyScript script, boolean useFirstMap,
                      HashMap firstMap, HashMap secondMap, RequestConfig callback,
                      String cacheKey, boolean finishAfter, boolean finishOnError) {
        this.script = script;
        this.useFirstMap = useFirstMap;
        this.firstMap = firstMap;
        this.secondMap = secondMap;
        this.callback = callback;
        this.cacheKey = cacheKey;
        this.finishAfter = finishAfter;
        this.finishOnError = finishOnError;
    }

    @Override
    public void run() {
        String result = null;

        // result stays null when there is no network or no listener, so both cases take the
        // failure branch below.
        if (NetworkUtils.isNetworkAvailable(script.getActivity())) {
            if (useFirstMap) {
                if (script.listener != null) {
                    result = script.listener.sendRequestWithExtras(script.getActivity(), script.proxyUrl, firstMap, secondMap, callback);
                }
            } else {
                if (script.listener != null) {
                    result = script.listener.sendRequest(script.getActivity(), script.proxyUrl, secondMap, callback);
                }
            }
        }


        // An invalid response is handled like no response: code 110 is posted to the page and
        // nothing is cached.
        if (result == null || !PageLoader.isValid(result)) {
            //无网处理
            script.evaluateScript(WebScripts.postCodeMessage(script.getHandler(),110));

            if (finishAfter) {
                script.runGetProxy();
            }

            // runPostProxy runs only on failure, after runGetProxy when finishAfter is also set,
            // so both can run in one pass.
            if (finishOnError) {
                script.runPostProxy();
            }
        } else {
            // Only a valid response with a non-empty key is cached, and the cache is written
            // before the page receives the result.
            if (!TextUtils.isEmpty(cacheKey) && !TextUtils.isEmpty(result)) {
                PageLoader.saveCache(cacheKey, result);
            }
            script.evaluateScript(script.buildPostMessageJs(result));

            if (finishAfter) {
                script.runGetProxy();
            }
        }
    }

}
