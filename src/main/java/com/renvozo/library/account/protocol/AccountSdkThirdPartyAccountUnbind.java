/*
 * Bridge call for unbinding a third-party account. Unlike the sibling protocols, it always goes
 * through the bridge, and the real work happens in ThirdPartyUnbindCallback.onMessage, which reads
 * the raw reply.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

/**
 * 解绑第三方账号的JS接口
 */
public class AccountSdkThirdPartyAccountUnbind extends JsProtocolBase {

    private static final String TYPE_KEY = "type";

    @Override
    public boolean handleRequest(Uri uri, Activity activity, CommonWebView webView) {
        JsBridgeRequest request = new JsBridgeRequest(activity, webView, uri);
        request.requestParams(new ThirdPartyUnbindCallback(this,
                request, Model.class, activity));
        return true;
    }

    /**
     * Left empty because the callback parses the raw message instead of this model.
     */
    public static class Model implements UnProguard {
    }

    @Override
    public void onEnter(Uri uri) {

    }

    @Override
    public void onExit(Uri uri) {

    }
}
