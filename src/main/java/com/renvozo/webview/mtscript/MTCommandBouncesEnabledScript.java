/*
 * Bridge command that reads a single boolean from the page's parameters and hands it, wrapped in a
 * Model, to a BouncesEnabledHandler. execute only starts the parameter request and returns true,
 * and isSync reports the command as asynchronous.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

@SuppressWarnings("unused")
public class MTCommandBouncesEnabledScript extends ScriptCommand {

    public static final String COMMAND_NAME = "setWebViewBouncesEnabled";

    public MTCommandBouncesEnabledScript(Activity activity, CommonWebView webView, Uri data) {
        super(activity, webView, data);
    }

    @Override
    public boolean execute() {
        // The true return only means the request was started; whatever the handler does later is
        // not reflected here.
        requestParams(new BouncesEnabledHandler(this, Model.class));
        return true;
    }

    @Override
    public boolean isSync() {
        return false;
    }

    public static class Model implements UnProguard {
        boolean value;
    }

}
