/*
 * Answers the "freeMaterials" page action synchronously. The handler reads the free material ids
 * from IPStoreCore and returns them to the page callback for this handler id as Gson JSON of the
 * form {"materialIds":[...]}. Nothing is sent when the WebView has been released.
 */
package com.renvozo.ipstore.web.scripts;

import android.app.Activity;
import android.net.Uri;

import com.google.gson.Gson;
import com.renvozo.ipstore.core.IPStoreCore;
import com.renvozo.ipstore.IPStoreManager;
import com.renvozo.ipstore.utils.Logger;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.JsCallbacks;
import com.renvozo.webview.mtscript.WebScript;
import com.renvozo.webview.utils.UnProguard;

import java.util.List;

/**
 * 获取免费素材Id列表
 */
public class FreeMaterialsScript extends WebScript {
    public static final String ACTION_NAME = "freeMaterials";

    class FreeMaterialsHandler extends ParamsHandler<Model> {
        final FreeMaterialsScript script;

        FreeMaterialsHandler(FreeMaterialsScript script, Class klass) {

            super(klass);
            this.script = script;
        }

        @Override
        protected void handle(Model model) {

            // Starting from an empty array means a null or empty id list serializes as
            // "materialIds":[] instead of null.
            String[] array = new String[]{};

            // The cast requires getCore to return an IPStoreCore; any other type throws
            // ClassCastException here.
            List<String> freeIds = ((IPStoreCore)IPStoreManager.getInstance()
                                                               .getCore()).getFreeMaterialIds();
            if (freeIds != null && freeIds.size() > 0) {
                array = freeIds.toArray(new String[freeIds.size()]);
            }

            final CommonWebView view = script.getWebView();
            if (view == null) {

                return;
            }

            String json = new Gson().toJson(new CallbackResult(array));
            view.loadUrl(JsCallbacks.buildCallbackUrl(script.getHandlerId(), json));
        }
    }

    public static class Model implements UnProguard {
    }

    static class CallbackResult implements UnProguard {

        /**
         * Gson uses this field name as the JSON key the page reads.
         */
        public String[] materialIds;

        public CallbackResult(String[] ids) {

            this.materialIds = ids;
        }
    }

    public FreeMaterialsScript(Activity activity, CommonWebView view, Uri uri) {
        super(activity, view, uri);
    }

    @Override
    public boolean execute() {

        Logger.debug("Not support in current version");
        ParamsHandler handler = new FreeMaterialsHandler(this, Model.class);
        parseParams(handler);

        return true;
    }

    @Override
    public boolean isAsync() {
        // Returns false because the reply is produced directly inside handle rather than later by
        // a listener.
        return false;
    }
}
