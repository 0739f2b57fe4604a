package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

/**
 * A script command of an embedded web module: the page's parameters reach a ParamsHandler, and
 * the result goes back to the page under the command's handler id.
 */
public abstract class WebScript extends ScriptCommand {

    public WebScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    /** True when the command answers the page later. */
    public abstract boolean isAsync();

    @Override
    public boolean isSync() {
        return !isAsync();
    }

    public String getHandlerId() {
        return getHandler();
    }

    public <T extends UnProguard> void parseParams(ParamsHandler<T> handler) {
        requestParams(handler);
    }

    /** Receives the page's parameters as a model of the given class. */
    public abstract class ParamsHandler<T extends UnProguard> extends ModelCallback<T> {

        public ParamsHandler(Class<T> modelClass) {
            super(modelClass);
        }

        protected abstract void handle(T model);

        @Override
        protected void onModelParsed(T model) {
            handle(model);
        }
    }
}
