package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

/**
 * A script command that answers the page by calling back the JavaScript function the page named
 * in its "callback" parameter. Only enabled scripts run.
 */
public abstract class BaseScript extends ScriptCommand {
    public static final String CALLBACK_KEY = "callback";

    public BaseScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    public abstract boolean isEnabled();

    @Override
    public boolean isSync() {
        return false;
    }

    /** The page's callback function; the page bridge's postMessage when it named none. */
    public String getCallbackName() {
        String name = getQueryParam(CALLBACK_KEY);
        return TextUtils.isEmpty(name) ? "MTJs.postMessage" : name;
    }

    public <T extends UnProguard> void requestModel(ModelCallback<T> callback) {
        requestParams(callback);
    }

    /** Receives the page's parameters as a model of the given class. */
    public abstract class ModelCallback<T extends UnProguard> extends ScriptCommand.ModelCallback<T> {

        public ModelCallback(Class<T> modelClass) {
            super(modelClass);
        }

        protected abstract void onReceiveModel(T model);

        @Override
        protected void onModelParsed(T model) {
            onReceiveModel(model);
        }
    }
}
