/*
 * Bridge call that reports a safety verification submission. Its type arrives either through
 * SafetyVerifiySubmitedCallback or from the URI, and both paths post a SafetyVerifiySubmitedEvent
 * carrying the activity, which is left open.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.event.SafetyVerifiySubmitedEvent;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.greenrobot.eventbus.EventBus;

/**
 * 安全验证提交结果JS接口
 */
public class AccountSdkJsSafetyVerifiySubmited extends JsProtocolBase {

    private static final String TYPE_KEY = "type";

    @Override
    public boolean handleRequest(Uri uri, Activity activity, CommonWebView webView) {
        JsBridgeRequest request = new JsBridgeRequest(activity, webView, uri);
        boolean callback = request.hasCallback();
        if (callback) {
            // The callback is given the verified protocol's Model, which also holds a single type
            // field.
            request.requestParams(new SafetyVerifiySubmitedCallback(this,
                    request, AccountSdkJsSafetyVerified.Model.class, activity));
        } else {
            String type = getParam(uri, TYPE_KEY);
            postSubmittedEvent(activity, type);
        }
        return true;
    }

    /**
     * Shared with the callback; unlike the verified result, this does not finish the activity.
     */
    void postSubmittedEvent(Activity activity, String type) {
        EventBus.getDefault().post(new SafetyVerifiySubmitedEvent(activity, type));
    }

    public static class Model implements UnProguard {
        public String type;
    }

    @Override
    public void onEnter(Uri uri) {

    }

    @Override
    public void onExit(Uri uri) {

    }
}
