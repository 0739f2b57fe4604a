/*
 * Page command for a loading indicator that runs asynchronously. execute only starts parsing the
 * request through a LoadingHandler into Model. The single show flag is the only value the request
 * carries.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

public class MTCommandLoadingScript extends ScriptCommand {
    public static final String actionName = "loading";

    public MTCommandLoadingScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean isSync() {
        return false;
    }

    @Override
    public boolean execute() {
        requestParams(new LoadingHandler(this, Model.class));
        return true;
    }

    public static class Model implements UnProguard {
        public boolean show;
    }
}
