/*
 * Receives the current page's share info: title, image, description and link. execute runs
 * synchronously and only starts parsing the request into Model through a SharePageInfoTask, which
 * receives this command and handles the parsed result.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

/**
 * 当前页面的分享信息.
 */
public class MTCommandSharePageInfoScript extends ScriptCommand {
    public static final String actionName = "sharePageInfo";

    public MTCommandSharePageInfoScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean isSync() {
        return true;
    }

    @Override
    public boolean execute() {
        requestParams(new SharePageInfoTask(this, Model.class));
        return true;
    }

    public static class Model implements UnProguard {
        public String title;
        public String image;
        public String description;
        public String link;
    }
}
