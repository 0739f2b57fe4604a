/*
 * Handles the "purchase" page action and also serves as the purchase listener for it. The handler
 * first asks the host callback whether materialId may be bought; a refusal returns
 * ERROR_NOT_ALLOWED to the page. Otherwise it starts IPStoreCore.purchase with ipProductId and
 * this script as listener. The listener methods then answer through the same handler id. Replies
 * are sent only while the activity exists and is not finishing, and connection errors also show an
 * alert dialog.
 */
package com.renvozo.ipstore.web.scripts;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.ipstore.IPStoreCallback;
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

/**
 * purchase
 */
public class PurchaseScript extends WebScript implements PurchaseCallbacks.PurchaseListener {
    public static final String ACTION_NAME = "purchase";

    public static class Model implements UnProguard {
        public String materialId;
        public String ipProductId;

        @Override
        public String toString() {
            return "Model{" +
                    "materialId='" + materialId + '\'' +
                    ", ipProductId='" + ipProductId + '\'' +
                    '}';
        }
    }

    class PurchaseHandler extends ParamsHandler<Model> {
        final PurchaseScript script;

        PurchaseHandler(PurchaseScript script, Class klass) {

            super(klass);
            this.script = script;
        }

        @Override
        protected void handle(Model model) {

            Logger.info("buy: " + model.toString());

            final IPStoreCallback callback = IPStoreManager.getInstance().getCallback();
            // With no host callback registered the permission check is skipped and the purchase
            // proceeds.
            if (callback != null && !callback.canPurchase(script.getActivity(), model.materialId)) {

                final CommonWebView view = script.getWebView();
                if (view == null) {
                    return;
                }

                // The refusal carries an empty message; unlike notifyError, no "can't buy" default
                // is applied here.
                String json = CallbackScripts.errorResult(CallbackScripts.ERROR_NOT_ALLOWED, "");
                view.loadUrl(JsCallbacks.buildCallbackUrl(script.getHandlerId(), json));

                return;
            }

            IPStoreCore core =
                    (IPStoreCore) IPStoreManager.getInstance().getCore();
            // The permission check uses materialId, but the purchase itself uses ipProductId.
            core.purchase(model.ipProductId, script, script.getActivity());
        }
    }

    public PurchaseScript(Activity activity, CommonWebView view, Uri uri) {
        super(activity, view, uri);
    }

    private void notifyError(int errorCode, String errorMsg) {

        // If the activity is null or finishing, neither the dialog nor the page reply happens.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (errorCode == CallbackScripts.ERROR_CONNECTION) {
                DialogUtils.showAlertDialog(getActivity(), R.string.google_play_can_not_connect,
                        R.string.google_play_can_not_connect_detail, R.string.confirm, R.string.common_tips);
            }
            final CommonWebView view = getWebView();
            if (view == null) {
                return;
            }

            // An empty or null message is replaced by "can't buy", so the page always gets some
            // text.
            String json =
                    CallbackScripts.errorResult(errorCode, TextUtils.isEmpty(errorMsg) ? "can't buy" : errorMsg);
            view.loadUrl(JsCallbacks.buildCallbackUrl(getHandlerId(), json));
        }
    }

    @Override
    public boolean execute() {

        ParamsHandler handler = new PurchaseHandler(this, Model.class);
        parseParams(handler);

        return true;
    }

    @Override
    public boolean isAsync() {
        return true;
    }

    @Override
    public void onPurchaseError(String errorMsg) {

        notifyError(CallbackScripts.ERROR_PURCHASE, errorMsg);
    }

    @Override
    public void onPurchaseSuccess(String productId) {

        // productId is not used; the page only learns that the purchase succeeded.
        if (getActivity() != null && !getActivity().isFinishing()) {

            final CommonWebView view = getWebView();
            if (view == null) {
                return;
            }

            String json = CallbackScripts.successResult();
            view.loadUrl(JsCallbacks.buildCallbackUrl(getHandlerId(), json));
        }
    }

    @Override
    public void onPurchaseFailed(String productId, int errorCode, String errorMsg) {

        // The caller's error code is passed through as is, so only this path and
        // onPurchaseUnavailable can show the connection dialog if their code equals
        // ERROR_CONNECTION; onPurchaseError always uses ERROR_PURCHASE.
        notifyError(errorCode, errorMsg);
    }

    @Override
    public void onPurchaseUnavailable(String errorMsg) {
        notifyError(CallbackScripts.ERROR_UNAVAILABLE, errorMsg);
    }
}
