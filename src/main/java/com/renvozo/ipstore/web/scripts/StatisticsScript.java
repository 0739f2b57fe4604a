/*
 * Forwards the "statistics" page action to the host: a non-empty event name and its string map of
 * params go to IPStoreCallback.onStatistics. Nothing is sent back to the page, and the action is
 * handled synchronously. Events with an empty name, or arriving when no host callback is
 * registered, are dropped without logging.
 */
package com.renvozo.ipstore.web.scripts;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.renvozo.ipstore.IPStoreCallback;
import com.renvozo.ipstore.IPStoreManager;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.WebScript;
import com.renvozo.webview.utils.UnProguard;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 数据统计
 */
public class StatisticsScript extends WebScript {
    public static final String ACTION_NAME = "statistics";

    private static final Type MAP_TYPE = new TypeToken<Map<String, String>>() {
    }.getType();

    public static class Model implements UnProguard {
        public String              event;
        /**
         * params is handed to the host unchanged, so it may be null when the page omits it.
         */
        public Map<String, String> params;

        @Override
        public String toString() {
            return "Model{" +
                    "event='" + event + '\'' +
                    ", params=" + params +
                    '}';
        }
    }

    public StatisticsScript(Activity activity, CommonWebView view, Uri uri) {
        super(activity, view, uri);
    }

    @Override
    public boolean execute() {

        ParamsHandler handler = new StatisticsHandler(this, Model.class);
        parseParams(handler);

        return true;
    }

    @Override
    public boolean isAsync() {
        // Returns false because there is no reply to deliver later.
        return false;
    }

    class StatisticsHandler extends ParamsHandler<Model> {
        final StatisticsScript script;

        StatisticsHandler(StatisticsScript script, Class klass) {

            super(klass);
            this.script = script;
        }

        @Override
        protected void handle(Model model) {

            // A null or empty event name ends handling before the host callback is looked up.
            if (TextUtils.isEmpty(model.event)) {

                return;
            }

            final IPStoreCallback callback = IPStoreManager.getInstance()
                                                                   .getCallback();
            if (callback != null) {

                callback.onStatistics(model.event, model.params);
            }
        }
    }
}
