/*
 * Bridge call that reports a safety verification result, plus a helper that builds the client
 * dispatch URL. A request either hands its parameters to SafetyVerifiedCallback or reads type from
 * the URI; both paths meet in postVerifiedEvent, which posts the event and closes the activity.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.event.SafetyVerifiedEvent;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.greenrobot.eventbus.EventBus;

/**
 * 安全验证结果JS接口
 */
public class AccountSdkJsSafetyVerified extends JsProtocolBase {

    private static final String TYPE_KEY = "type";

    /**
     * Builds action=A&op_type=N&ignore=0|1 and adds &message=M only when message is non-empty; the
     * values are appended as given. For example, ("x", true, "", 2, "B") gives
     * B#!/client/dispatch?action=x&op_type=2&ignore=1. Returns null when no base is available.
     */
    public static String buildDispatchUrl(String action, boolean ignore, String message, int opType, String dispatchUrlBase,Context context) {
        String requestParams = new StringBuilder()
                .append("action")
                .append("=")
                .append(action)
                .append("&op_type")
                .append("=")
                .append(opType)
                .append("&ignore")
                .append("=")
            .append(ignore ? "1" : "0")
                .append(TextUtils.isEmpty(message) ? "" : ("&message") + "=" + message)
                .toString();
        // A non-empty base from the web view activity takes precedence over the argument.
        if (!TextUtils.isEmpty(AccountSdkWebViewActivity.getWebUrlBase())) {
            dispatchUrlBase= AccountSdkWebViewActivity.getWebUrlBase();
        }
        return TextUtils.isEmpty(dispatchUrlBase) ? null : dispatchUrlBase
                + "#!/client/dispatch"
                + "?"
                + requestParams;
    }

    @Override
    public boolean handleRequest(Uri uri, Activity activity, CommonWebView webView) {
        JsBridgeRequest request = new JsBridgeRequest(activity, webView, uri);
        boolean callback = request.hasCallback();
        if (callback) {
            request.requestParams(new SafetyVerifiedCallback(this, request, Model.class, activity));
        } else {
            String type = getParam(uri, TYPE_KEY);
            postVerifiedEvent(activity, type);
        }
        return true;
    }


    /**
     * Package-private so that SafetyVerifiedCallback can reuse it. The event is posted before
     * finishing, and a null activity only skips the finish.
     */
    void postVerifiedEvent(Activity activity, String type) {
        EventBus.getDefault().post(new SafetyVerifiedEvent(type));
        if (activity != null) {
            activity.finish();
        }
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
