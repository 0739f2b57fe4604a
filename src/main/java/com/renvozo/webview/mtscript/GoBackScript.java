/*
 * Handles the goBack command by stepping back in the WebView's history when there is any.
 * Otherwise it finishes the hosting activity, so going back from the first page closes the screen.
 * It always returns true.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

/**
 * H5导航条返回按钮
 */
public class GoBackScript extends ScriptCommand {

    public static final String NAME = "goBack";

    public GoBackScript(final Activity activity, final CommonWebView webView, final Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean execute() {
        CommonWebView webView = getWebView();
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
        return true;
    }

    @Override
    public boolean isSync() {
        return false;
    }
}
