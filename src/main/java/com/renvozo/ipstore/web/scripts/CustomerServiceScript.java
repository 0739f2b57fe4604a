/*
 * Handles the "customerService" page action: its Model carries no fields, and the handler asks the
 * host IPStoreCallback to open customer service on a background thread. The page's callback for
 * this handler id receives a success result right away. That reply is sent whether or not a host
 * callback is registered, and is skipped only when the WebView is gone.
 */
package com.renvozo.ipstore.web.scripts;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.ipstore.IPStoreCallback;
import com.renvozo.ipstore.IPStoreManager;
import com.renvozo.ipstore.utils.Logger;
import com.renvozo.ipstore.utils.ThreadUtils;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.JsCallbacks;
import com.renvozo.webview.mtscript.WebScript;
import com.renvozo.webview.utils.UnProguard;

/**
 * 触发客服
 */
public class CustomerServiceScript extends WebScript {
    public static final String ACTION_NAME = "customerService";

    public static class Model implements UnProguard {
    }

    public CustomerServiceScript(Activity activity, CommonWebView view, Uri uri) {
        super(activity, view, uri);
    }

    @Override
    public boolean execute() {

        ParamsHandler handler = new CustomerServiceHandler(this, Model.class);
        parseParams(handler);

        return true;
    }

    @Override
    public boolean isAsync() {
        // Async, so the page gets its answer through the callback URL loaded in handle, not from
        // execute.
        return true;
    }

    class CustomerServiceHandler extends ParamsHandler<Model> {
        final CustomerServiceScript script;

        CustomerServiceHandler(CustomerServiceScript script, Class klass) {

            super(klass);
            this.script = script;
        }

        @Override
        protected void handle(Model model) {

            Logger.info(ACTION_NAME);

            final IPStoreCallback callback = IPStoreManager.getInstance().getCallback();
            if (callback != null) {

                // The host is called from a background thread, so callCustomerService must not
                // assume it runs on the UI thread.
                ThreadUtils.runOnBackground(new CustomerServiceTask(this, callback));

            } else {

                Logger.warn("can't call the customer service now!");
            }

            final CommonWebView view = script.getWebView();
            if (view == null) {

                return;
            }

            // Success here only means the request was handed off; it is sent before the background
            // task has necessarily run and even when no callback exists.
            String json = CallbackScripts.successResult();
            view.loadUrl(JsCallbacks.buildCallbackUrl(script.getHandlerId(), json));
        }

        class CustomerServiceTask implements Runnable {
            final CustomerServiceHandler handler;
            final IPStoreCallback callback;

            CustomerServiceTask(CustomerServiceHandler handler, IPStoreCallback callback) {

                this.handler = handler;
                this.callback = callback;
            }

            @Override
            public void run() {

                // The activity is read when the task runs, not when it was queued.
                callback.callCustomerService(handler.script.getActivity());
            }
        }

    }
}
