/*
 * Handles the page's useMaterial command. execute asks the base script to parse the request into
 * Model, which then arrives in UseMaterialHandler.onReceiveModel. That method answers with an
 * error reply when there is no store callback, no model or an empty materialId. Otherwise it
 * strips quote characters from the id and hands it to MaterialUseTask on a background thread. The
 * task passes the id to IPStoreCallback.useMaterial along with a MaterialCallback, which later
 * posts success or failure to the page's JavaScript callback through loadUrl.
 */
package com.renvozo.ipstore.web.scripts;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.ipstore.IPStoreCallback;
import com.renvozo.ipstore.IPStoreManager;
import com.renvozo.ipstore.utils.Logger;
import com.renvozo.ipstore.utils.ThreadUtils;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.BaseScript;
import com.renvozo.webview.mtscript.JsCallbackBuilder;
import com.renvozo.webview.utils.UnProguard;

import java.lang.ref.WeakReference;

public class UseMaterialScript extends BaseScript {

    public static final String SCRIPT_NAME = "useMaterial";

    public UseMaterialScript(Activity activity, CommonWebView view, Uri uri) {
        super(activity, view, uri);
    }

    @Override
    public boolean execute() {
        // This only starts the request; the rest of the work happens when the parsed model reaches
        // onReceiveModel.
        requestModel(new UseMaterialHandler(Model.class));
        return true;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /* 点击使用素材时会回调这里 */
    class UseMaterialHandler extends ModelCallback<Model> {

        UseMaterialHandler(Class<Model> aClass) {
            super(aClass);
        }

        @Override
        protected void onReceiveModel(Model model) {
            IPStoreCallback callback = IPStoreManager.getInstance().getCallback();
            // Each of the three cases gives the same CODE_ERROR reply with the message Internal
            // error!, so the page cannot tell them apart.
            if (callback == null || model == null || TextUtils.isEmpty(model.materialId)) {
                Logger.i("Use Material Fail!");
                CommonWebView view = getWebView();
                // Without a web view there is nowhere to send the error, so it is only logged.
                if (view == null) {
                    return;
                }
                view.loadUrl(JsCallbackBuilder.build(getCallbackName(), CallbackScripts.error(CallbackScripts.CODE_ERROR, "Internal error!")));
                return;
            }
            /* 这个model就是h5端入参, materialId就是h5点的素材id */
            String materialId;
            try {
                // Every double and single quote is removed, so an id sent as '42' becomes 42. If
                // this throws, the unmodified id is used instead.
                materialId = model.materialId.replace("\"", "").replace("\'", "");
            } catch (Exception e) {
                Logger.e("", e);
                materialId = model.materialId;
            }
            // The store call runs off the calling thread. No reply is sent from here; the reply
            // comes only from MaterialCallback.
            ThreadUtils.runOnBackground(new MaterialUseTask(materialId));
        }

        class MaterialUseTask implements Runnable {
            final String materialId;

            MaterialUseTask(String materialId) {
                this.materialId = materialId;
            }

            @Override
            public void run() {
                // The callback is read again because it may have been cleared since onReceiveModel
                // checked it. In that case the task ends and the page gets no reply.
                IPStoreCallback callback = IPStoreManager.getInstance().getCallback();
                if (callback != null) {
                    Activity activity = UseMaterialScript.this.getActivity();
                    // The web view and callback name are captured now, so the reply goes to the
                    // command that started this task.
                    callback.useMaterial(activity, materialId, new MaterialCallback(materialId, UseMaterialScript.this.getWebView(), UseMaterialScript.this.getCallbackName()));
                }
            }
        }
    }

    /**
     * h5 端 useMaterial 命令的入参
     */
    public static class Model implements UnProguard {
        public String materialId;

        @Override
        public String toString() {
            return "Model{" +
                    "materialId='" + materialId + '\'' +
                    '}';
        }
    }

    /**
     * Holds the web view only weakly, so a store callback that answers late does not keep a
     * released view alive. When the view is gone, the result is only logged.
     */
    public static class MaterialCallback implements IPStoreCallback.Callback {
        private final String materialId;
        private final WeakReference<CommonWebView> viewRef;
        private final String callbackName;

        public MaterialCallback(String materialId, CommonWebView view, String callbackName) {
            this.materialId = materialId;
            this.viewRef = new WeakReference<>(view);
            this.callbackName = callbackName;
        }

        /**
         * 通知h5端 使用素材成功
         */
        @Override
        public void onSuccess(String materialId) {
            CommonWebView view = viewRef.get();
            if (view != null) {
                view.loadUrl(JsCallbackBuilder.build(callbackName, CallbackScripts.success()));
            } else {
                Logger.w("webview already release!");
            }
        }

       /**
        * 通知h5端 使用素材失败
        * @param materialId 素材id
        * @param errorMessage 错误信息
        */
        @Override
        public void onFailure(String materialId, String errorMessage) {
            CommonWebView view = viewRef.get();
            if (view != null) {
                // The store's message is forwarded unchanged under CODE_ERROR.
                view.loadUrl(JsCallbackBuilder.build(callbackName, CallbackScripts.error(CallbackScripts.CODE_ERROR, errorMessage)));
            } else {
                Logger.w("webview already release!");
            }
        }
    }
}
