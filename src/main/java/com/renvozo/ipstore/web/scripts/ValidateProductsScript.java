/*
 * Handles the page's validateProducts command. The parsed Model's ipProductIds go to
 * PurchaseCore.validateProducts, with this script as the result listener. onValidateSuccess
 * serializes the valid products, the rejected ids and usePrice with Gson and posts the JSON to the
 * page's callback. onValidateFailure posts an error with the code and message it receives.
 */
package com.renvozo.ipstore.web.scripts;

import android.app.Activity;
import android.net.Uri;

import com.google.gson.Gson;
import com.renvozo.ipstore.IPStoreManager;
import com.renvozo.ipstore.core.PurchaseCallbacks;
import com.renvozo.ipstore.core.PurchaseCore;
import com.renvozo.ipstore.core.models.ValidProductsModel;
import com.renvozo.ipstore.utils.Logger;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.BaseScript;
import com.renvozo.webview.mtscript.JsCallbackBuilder;
import com.renvozo.webview.utils.UnProguard;

import java.util.Arrays;
import java.util.List;

public class ValidateProductsScript extends BaseScript
        implements PurchaseCallbacks.ValidateCallback {

    public static final String SCRIPT_NAME = "validateProducts";

    public ValidateProductsScript(Activity activity, CommonWebView view, Uri uri) {
        super(activity, view, uri);
    }

    @Override
    public boolean execute() {
        requestModel(new ValidateProductsHandler(Model.class));
        return true;
    }

    @Override
    public void onValidateSuccess(List<ValidProductsModel> validProducts, List<String> errorProductIds
            , int usePrice) {
        // No reply is sent once the activity is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        CommonWebView view = getWebView();
        if (view == null) {
            return;
        }
        try {
            String[] ids = null;
            // A null or empty list becomes a zero-length array, so the JSON carries
            // invalidIPProductIds as [] rather than dropping it, since Gson skips null fields by
            // default. A list of two ids gives an array of length two in the same order.
            if (errorProductIds != null && errorProductIds.size() > 0) {
                ids = new String[errorProductIds.size()];
                for (int i = 0; i < errorProductIds.size(); i++) {
                    ids[i] = errorProductIds.get(i);
                }
            } else {
                ids = new String[0];
            }
            CallbackResult result = new CallbackResult(validProducts, ids, usePrice);
            Gson gson = new Gson();
            // The field names of CallbackResult become the JSON keys: products,
            // invalidIPProductIds and usePrice.
            String resultJson = gson.toJson(result);
            view.loadUrl(JsCallbackBuilder.build(getCallbackName(), resultJson));
        } catch (Exception e) {
            Logger.e("validate json error!", e);
            // Any failure while building or serializing the result still answers the page, using a
            // fixed error payload in place of the result.
            view.loadUrl(JsCallbackBuilder.build(getCallbackName(), "{error: \\'failure\\'}"));
        }
    }

    @Override
    public void onValidateFailure(int error, String message) {
        // A connection failure only adds a log line when an activity exists; the page receives the
        // error reply either way.
        if (CallbackScripts.CODE_CONNECT_FAILED == error) {
            if (getActivity() != null) {
                Logger.w("validate fail because of google play connect failure!");
            }
        }
        CommonWebView view = getWebView();
        if (view == null) {
            return;
        }
        view.loadUrl(JsCallbackBuilder.build(getCallbackName(), CallbackScripts.error(error, message)));
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    class ValidateProductsHandler extends ModelCallback<Model> {

        ValidateProductsHandler(Class<Model> aClass) {
            super(aClass);
        }

        @Override
        protected void onReceiveModel(Model model) {
            Logger.d("validateProducts:" + model.toString());
            // The manager's core must be a PurchaseCore. The ids are passed as received, and
            // results arrive through this script's ValidateCallback methods.
            PurchaseCore core = (PurchaseCore) IPStoreManager.getInstance().getCore();
            core.validateProducts(model.ipProductIds, ValidateProductsScript.this, ValidateProductsScript.this.getActivity());
        }
    }

    public static class Model implements UnProguard {
        public String[] ipProductIds;

        @Override
        public String toString() {
            return "Model{" +
                    "ipProductIds=" + Arrays.toString(ipProductIds) +
                    '}';
        }
    }

    private static class CallbackResult implements UnProguard {
        /**
         * 有效的素材信息列表
         */
        public List<ValidProductsModel> products;

        /**
         * 失败信息: 返回失败的素材id
         */
        public String[] invalidIPProductIds;

        public int usePrice;

        public CallbackResult(List<ValidProductsModel> products, String[] ids, int usePrice) {
            this.products = products;
            this.invalidIPProductIds = ids;
            this.usePrice = usePrice;
        }
    }
}
