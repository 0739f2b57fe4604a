/*
 * Handles the closeWebview command by finishing the hosting activity when one is attached, and
 * reports itself as synchronous. execute returns true even when there is no activity to finish.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

/**
 * 关闭H5发起请求的界面
 */
public class CloseWebviewScript extends ScriptCommand {

    public static final String NAME = "closeWebview";

    public CloseWebviewScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean execute() {
        Activity activity = getActivity();
        if(activity != null){
            activity.finish();
        }
        return true;
    }

    @Override
    public boolean isSync() {
        return true;
    }
}
