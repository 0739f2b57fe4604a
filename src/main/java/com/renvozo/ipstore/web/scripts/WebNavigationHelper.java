package com.renvozo.ipstore.web.scripts;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.ipstore.utils.Logger;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.BaseScript;
import com.renvozo.webview.mtscript.MTCommandDispatcher;
import com.renvozo.webview.mtscript.ScriptCommand;

/**
 * Runs the store commands a store page sends (mtcommand://purchase?..., restore, statistics, ...).
 */
public class WebNavigationHelper {

    /** True when the uri was a store command, which then ran. */
    public static boolean handleUri(Activity activity, CommonWebView webView, Uri uri) {
        if (uri == null || !MTCommandDispatcher.SCHEME.equals(uri.getScheme())) {
            return false;
        }
        ScriptCommand script = createScript(activity, webView, uri);
        if (script == null) {
            return false;
        }
        if (script instanceof BaseScript && !((BaseScript) script).isEnabled()) {
            Logger.w("store command not enabled: " + uri.getHost());
            return true;
        }
        script.setListener(webView == null ? null : webView.getMTCommandScriptListener());
        script.execute();
        return true;
    }

    private static ScriptCommand createScript(Activity activity, CommonWebView webView, Uri uri) {
        String host = uri.getHost();
        if (host == null) {
            return null;
        }
        switch (host) {
            case PurchaseScript.ACTION_NAME:
                return new PurchaseScript(activity, webView, uri);
            case RestoreScript.ACTION_NAME:
                return new RestoreScript(activity, webView, uri);
            case StatisticsScript.ACTION_NAME:
                return new StatisticsScript(activity, webView, uri);
            case FreeMaterialsScript.ACTION_NAME:
                return new FreeMaterialsScript(activity, webView, uri);
            case PlayRewardVideoScript.ACTION_NAME:
                return new PlayRewardVideoScript(activity, webView, uri);
            case CustomerServiceScript.ACTION_NAME:
                return new CustomerServiceScript(activity, webView, uri);
            case UseMaterialScript.SCRIPT_NAME:
                return new UseMaterialScript(activity, webView, uri);
            case ValidateProductsScript.SCRIPT_NAME:
                return new ValidateProductsScript(activity, webView, uri);
            case WebVCUpdateScript.SCRIPT_NAME:
                return new WebVCUpdateScript(activity, webView, uri);
            default:
                return null;
        }
    }
}
