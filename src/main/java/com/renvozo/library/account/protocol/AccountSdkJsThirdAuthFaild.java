/*
 * Bridge call that reports a failed third-party authorization. It gets type, code and message
 * either from the bridge through ThirdAuthFaildCallback or from URI parameters, and posts a
 * ThirdAuthFailedEvent either way.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.event.ThirdAuthFailedEvent;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.greenrobot.eventbus.EventBus;

/**
 * 第三方授权失败通知
 */
public class AccountSdkJsThirdAuthFaild extends JsProtocolBase {
    private static final String MESSAGE_KEY = "message";
    private static final String CODE_KEY = "code";
    private static final String TYPE_KEY = "type";

    @Override
    public boolean handleRequest(Uri uri, Activity activity, CommonWebView webView) {
        JsBridgeRequest request = new JsBridgeRequest(activity, webView, uri);
        boolean callback = request.hasCallback();
        if (callback) {
            request.requestParams(new ThirdAuthFaildCallback(this,
                    request, AccountSdkJsThirdAuthFaild.Model.class, activity));
        } else {
            String type = getParam(uri, TYPE_KEY);
            String message = getParam(uri, MESSAGE_KEY);
            // The URI carries the code as text, so it must be parsed here; the callback path
            // receives it already typed in Model.
            int code;
            String codeString = getParam(uri, CODE_KEY);
            try {
                code = Integer.parseInt(codeString);
            } catch (NumberFormatException e) {
                code = -1;
                e.printStackTrace();
            }
            EventBus.getDefault().post(new ThirdAuthFailedEvent(activity, type, code, message));
        }
        return true;
    }

    /**
     * Field names match the keys the bridge fills in for the callback path.
     */
    public static class Model implements UnProguard {
        public String type;
        public int code;
        public String message;
    }

    @Override
    public void onEnter(Uri uri) {

    }

    @Override
    public void onExit(Uri uri) {

    }
}
