/*
 * Handles the "restore" page action by calling IPStoreCore.restore with this script as the restore
 * listener. On success the restored ids go to the page's handler callback as
 * {"purchedIPIds":[...]}. On error the page gets ERROR_INTERNAL with the message, and a connection
 * error also shows an alert dialog. Both replies require a live, non-finishing activity and a
 * WebView.
 */
package com.renvozo.ipstore.web.scripts;

import android.app.Activity;
import android.net.Uri;

import com.google.gson.Gson;
import com.renvozo.ipstore.IPStoreManager;
import com.renvozo.ipstore.R;
import com.renvozo.ipstore.core.IPStoreCore;
import com.renvozo.ipstore.core.PurchaseCallbacks;
import com.renvozo.ipstore.utils.DialogUtils;
import com.renvozo.ipstore.utils.Logger;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.JsCallbacks;
import com.renvozo.webview.mtscript.WebScript;
import com.renvozo.webview.utils.UnProguard;

import java.util.List;

/**
 * restore
 */
public class RestoreScript extends WebScript implements PurchaseCallbacks.RestoreListener {
    public static final String ACTION_NAME = "restore";

    public static class Model implements UnProguard {
    }

    class RestoreHandler extends ParamsHandler<Model> {
        final RestoreScript script;

        RestoreHandler(RestoreScript script, Class klass) {

            super(klass);
            this.script = script;
        }

        @Override
        protected void handle(Model model) {

            Logger.info("restore");

            IPStoreCore core =
                    (IPStoreCore) IPStoreManager.getInstance().getCore();
            // The script passes itself as listener, so the outcome arrives in onRestoreError or
            // onRestoreSuccess below.
            core.restore(2, script, script.getActivity());
        }
    }

    public RestoreScript(Activity activity, CommonWebView view, Uri uri) {
        super(activity, view, uri);
    }

    @Override
    public boolean execute() {

        ParamsHandler handler = new RestoreHandler(this, Model.class);
        parseParams(handler);

        return true;
    }

    @Override
    public void onRestoreError(int errorCode, String errorMsg) {

        if (getActivity() != null && !getActivity().isFinishing()) {
            if (errorCode == CallbackScripts.ERROR_CONNECTION) {
                DialogUtils.showAlertDialog(getActivity(), R.string.google_play_can_not_connect,
                        R.string.google_play_can_not_connect_detail, R.string.confirm, R.string.common_tips);
            }
            final CommonWebView view = getWebView();
            if (view == null) {
                return;
            }

            // The page always sees ERROR_INTERNAL here; the incoming errorCode only decides
            // whether the connection dialog is shown.
            String json = CallbackScripts.errorResult(CallbackScripts.ERROR_INTERNAL, errorMsg);
            view.loadUrl(JsCallbacks.buildCallbackUrl(getHandlerId(), json));
        }
    }

    @Override
    public void onRestoreSuccess(List<String> materials) {

        if (getActivity() != null && !getActivity().isFinishing()) {

            try {
                // A null or empty list becomes an empty array, so the page receives
                // "purchedIPIds":[] rather than null.
                String[] array = new String[]{};

                if (materials != null && materials.size() > 0) {
                    array = materials.toArray(new String[materials.size()]);
                }

                final CommonWebView view = getWebView();
                if (view == null) {
                    return;
                }

                String json = new Gson().toJson(new CallbackResult(array));
                view.loadUrl(JsCallbacks.buildCallbackUrl(getHandlerId(), json));

            } catch (Exception e) {

                Logger.error("validate json error!", e);

                final CommonWebView view = getWebView();
                if (view == null) {
                    return;
                }

                String json = new Gson().toJson(new CallbackResult(new String[]{}));
                view.loadUrl(JsCallbacks.buildCallbackUrl(getHandlerId(), json));
            }
        }
    }

    @Override
    public boolean isAsync() {
        return true;
    }

    private static class CallbackResult implements UnProguard {
        /**
         * The field name, spelled as it stands, is the JSON key the page receives.
         */
        public String[] purchedIPIds;

        public CallbackResult(String[] array) {
            purchedIPIds = array;
        }
    }
}
