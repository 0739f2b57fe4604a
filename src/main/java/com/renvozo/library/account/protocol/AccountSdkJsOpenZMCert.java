/*
 * Bridge call that starts a ZM certification flow from a web page. handleRequest records the
 * page's handler name in the static callbackName, then either asks the bridge for parameters
 * through ZMCertCallback or reads biz_no straight from the URI; both paths end by posting a
 * ZMCertEvent. buildCallbackScript later reads that same static handler name to build the script
 * that reports the result back to the page. A handler must be recorded first, or the script
 * carries an empty handler.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.account.bean.AccountSdkZMCertBean;
import com.renvozo.library.account.event.ZMCertEvent;
import com.renvozo.library.account.util.AccountSdkJsonUtils;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 打开ZM认证的JS接口
 */
public class AccountSdkJsOpenZMCert extends JsProtocolBase {

    private static String handlerKey = "handler";

    /**
     * Shared by every instance and overwritten on each request, so only the most recent page's
     * handler is answered.
     */
    private static String callbackName;

    private static final String BIZ_NO_KEY = "biz_no";

    @Override
    public boolean handleRequest(Uri uri, Activity activity, CommonWebView webView) {
        if (activity == null) {
            return false;
        }
        JsBridgeRequest request = new JsBridgeRequest(activity, webView, uri);
        boolean callback = request.hasCallback();
        // Read before branching so that both paths leave a handler for buildCallbackScript.
        callbackName = getParam(uri, handlerKey);
        if (callback) {
            request.requestParams(new ZMCertCallback(this,
                    request, Model.class, activity, webView));
        } else {
            // No callback: biz_no comes from the URI itself, and the event is posted at once.
            String bizNo = getParam(uri, BIZ_NO_KEY);
            AccountSdkLog.debug("post AccountSdkOpenZMCertEvent2");
            EventBus.getDefault().post(new ZMCertEvent(activity, webView, bizNo));
        }
        return true;
    }

    public static class Model implements UnProguard {

    }

    /**
     * Flags become 0 or 1 and supported is always 1. For example, (true, false, 5) gives a bean
     * with 1, 0 and 5, serialized as the data argument.
     */
    public static String buildCallbackScript(boolean hasNetWork, boolean needPostH5, int requestCode) {
        AccountSdkZMCertBean bean = new AccountSdkZMCertBean(
                toBit(hasNetWork), toBit(needPostH5), requestCode);
        bean.setSupported(1);
        String data = AccountSdkJsonUtils.toJson(bean);
        // A null handler is turned into an empty string, so the formatting below never sees null.
        if (TextUtils.isEmpty(callbackName)) {
            callbackName = "";
        }
        String js = "javascript:" + "WebviewJsBridge.postMessage({handler: %1$s,data: %2$s});";
        return String.format(js, toHandlerLiteral(callbackName), data);
    }

    private static String toHandlerLiteral(String handler) {
        // Numeric handlers such as "12" or "-3.5" are inserted bare as JS numbers; anything else,
        // such as cb1, is quoted and escaped as a JSON string.
        if (!TextUtils.isEmpty(handler) && handler.matches("-?\\d+(\\.\\d+)?")) {
            return handler;
        }
        return JSONObject.quote(handler);
    }

    private static int toBit(boolean bool) {
        return bool ? 1 : 0;
    }

    @Override
    public void onEnter(Uri uri) {

    }

    @Override
    public void onExit(Uri uri) {

    }
}
