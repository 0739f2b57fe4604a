/*
 * Answers the page's webVCUpdate command with an immediate success reply, without reading any
 * request model.
 */
package com.renvozo.ipstore.web.scripts;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.BaseScript;
import com.renvozo.webview.mtscript.JsCallbackBuilder;
import com.renvozo.webview.utils.UnProguard;

public class WebVCUpdateScript extends BaseScript {
    public static final String SCRIPT_NAME = "webVCUpdate";

    public WebVCUpdateScript(Activity activity,
                              CommonWebView view, Uri uri) {
        super(activity, view, uri);
    }

    @Override
    public boolean execute() {

        CommonWebView view = getWebView();
        // With no web view there is no reply, but execute still returns true.
        if (view == null) {
            return true;
        }
        view.loadUrl(JsCallbackBuilder.build(getCallbackName(), CallbackScripts.success()));
        return true;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    public static class Model implements UnProguard {
        public int statusBarStyle;

        @Override
        public String toString() {
            return "Model{" +
                    "statusBarStyle=" + statusBarStyle +
                    '}';
        }
    }
}
