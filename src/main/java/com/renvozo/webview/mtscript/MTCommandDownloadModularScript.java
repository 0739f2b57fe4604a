/*
 * Bridge command that downloads a page module. execute hands a Model of module name and URL to a
 * DownloadModularHandler. handleDownloadModule starts the download through PageLoader with the
 * inherited listener and then answers the page's callback.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.PageLoader;
import com.renvozo.webview.utils.UnProguard;

/**
 * 下载页面请求的模块
 */
@SuppressWarnings("unused")
public class MTCommandDownloadModularScript extends ScriptCommand {

    public static final String COMMAND_NAME = "downloadmodule";

    public MTCommandDownloadModularScript(Activity activity, CommonWebView webView, Uri data) {
        super(activity, webView, data);
    }

    protected void handleDownloadModule(Model model) {
        final String url = model.url;
        final String module = model.module;
        // A download is started only when both the URL and the module name are non-empty;
        // otherwise nothing is fetched.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(module)) {
            PageLoader.downloadModule(getActivity(), module, url, getWebView(), listener);
        }
        // The callback script runs in every case, so the page gets an answer whether or not a
        // download was started.
        evaluateScript(buildCallbackScript());
    }

    @Override
    public boolean execute() {
        requestParams(new DownloadModularHandler(this, Model.class));
        return true;
    }

    @Override
    public boolean isSync() {
        return false;
    }

    public static class Model implements UnProguard {
        public String module;
        public String url;
    }

}
