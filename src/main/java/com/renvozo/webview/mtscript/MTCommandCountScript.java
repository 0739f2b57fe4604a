/*
 * Bridge command that reads an event id and a string-to-string attribute map from the page and
 * passes them, as a Model, to a CountHandler. execute only starts that parameter request and
 * always returns true, and isSync marks the command as asynchronous.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.HashMap;

@SuppressWarnings("unused")
public class MTCommandCountScript extends ScriptCommand {

    public static final String COMMAND_NAME = "count";

    public MTCommandCountScript(Activity activity, CommonWebView webView, Uri data) {
        super(activity, webView, data);
    }

    @Override
    public boolean execute() {
        requestParams(new CountHandler(this, Model.class));
        return true;
    }

    @Override
    public boolean isSync() {
        return false;
    }

    public static class Model implements UnProguard {
        public String eventId;
        public HashMap<String, String> attributes;
    }

}
