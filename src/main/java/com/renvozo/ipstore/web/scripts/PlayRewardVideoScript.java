/*
 * Handles the "playRewardVideo" page action. When a host callback exists and the page sent at
 * least one material id, a RewardVideoTask is queued in the background and the page's handler
 * callback gets an immediate success. Otherwise the page gets ERROR_INTERNAL. The task calls
 * showRewardVideo with a RewardVideoCallback, which later sends the outcome as
 * PlayRewardVideoResult JSON to the page function named "rewardVideoCallback". A reward is
 * recorded in IPStoreCore before the page hears of it.
 */
package com.renvozo.ipstore.web.scripts;

import android.app.Activity;
import android.net.Uri;

import com.google.gson.Gson;
import com.renvozo.ipstore.IPStoreCallback;
import com.renvozo.ipstore.IPStoreManager;
import com.renvozo.ipstore.core.IPStoreCore;
import com.renvozo.ipstore.utils.Logger;
import com.renvozo.ipstore.utils.ThreadUtils;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.JsCallbacks;
import com.renvozo.webview.mtscript.WebScript;
import com.renvozo.webview.utils.UnProguard;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 播放激励视频
 */
public class PlayRewardVideoScript extends WebScript {
    public static final String ACTION_NAME = "playRewardVideo";

    public static class Model implements UnProguard {
        public String[] materialIds;

        @Override
        public String toString() {

            return "Model{" +
                    "materialIds=" + Arrays.toString(materialIds) +
                    '}';
        }
    }

    class RewardVideoHandler extends ParamsHandler<Model> {
        final PlayRewardVideoScript script;

        RewardVideoHandler(PlayRewardVideoScript script, Class klass) {

            super(klass);
            this.script = script;
        }

        @Override
        protected void handle(Model model) {

            final IPStoreCallback callback = IPStoreManager.getInstance().getCallback();
            // All four conditions must hold: for example materialIds = [] or a missing callback
            // both go to the internal-error branch, and no video is requested.
            if (callback != null && model != null && model.materialIds != null &&
                    model.materialIds.length > 0) {

                ThreadUtils.runOnBackground(new RewardVideoTask(this, model, callback));

                final CommonWebView view = script.getWebView();
                if (view == null) {

                    return;
                }

                // This success only acknowledges the request; whether the video was watched
                // arrives separately through RewardVideoCallback.
                String json = CallbackScripts.successResult();
                view.loadUrl(JsCallbacks.buildCallbackUrl(script.getHandlerId(), json));

            } else {

                Logger.warn("can't call the incentive video now!");

                final CommonWebView view = script.getWebView();
                if (view == null) {

                    return;
                }

                String json = CallbackScripts.errorResult(CallbackScripts.ERROR_INTERNAL, "internal error!");
                view.loadUrl(JsCallbacks.buildCallbackUrl(script.getHandlerId(), json));
            }

        }

        class RewardVideoTask implements Runnable {
            final RewardVideoHandler   handler;
            final Model                model;
            final IPStoreCallback callback;

            RewardVideoTask(RewardVideoHandler handler, Model model, IPStoreCallback callback) {

                this.handler = handler;
                this.model = model;
                this.callback = callback;
            }

            @Override
            public void run() {

                List<String> materialIds = new ArrayList<>();

                // Copies the array into a new ArrayList, so the host receives a List while the
                // callback keeps the original array for its results.
                Collections.addAll(materialIds, model.materialIds);

                callback.showRewardVideo(
                        handler.script.getActivity(),
                        materialIds,
                        new RewardVideoCallback(model.materialIds, handler.script.getWebView(),
                                handler.script.getHandlerId()));
            }
        }
    }

    @Override
    public boolean execute() {

        ParamsHandler handler = new RewardVideoHandler(this, Model.class);
        parseParams(handler);

        return true;
    }

    @Override
    public boolean isAsync() {
        return true;
    }

    public PlayRewardVideoScript(Activity activity, CommonWebView view, Uri uri) {
        super(activity, view, uri);
    }

    /**
     * Sent in the result's code field: 0 for a reward, 1 for a failure, 2 for both cancel and
     * close.
     */
    private static final int CODE_SUCCESS = 0;
    private static final int CODE_FAILURE = 1;
    private static final int CODE_CANCEL  = 2;
    private static final int CODE_UNKNOWN = 3;

    /**
     * Gson turns the field names code, message and materials into the JSON keys the page receives.
     */
    private static class PlayRewardVideoResult implements UnProguard {

        public int      code;
        public String   message;
        public String[] materials;

        public PlayRewardVideoResult(int code, String message, String[] materials) {
            this.code = code;
            this.message = message;
            this.materials = materials;
        }
    }

    public static class RewardVideoCallback implements IPStoreCallback.RewardVideoListener {

        private final String[]                   materialIds;
        /**
         * A weak reference lets a long-lived host listener not keep the WebView alive; once it is
         * collected, results are dropped with only a debug log.
         */
        private final WeakReference<CommonWebView> viewRef;
        private final String                       callbackId;

        public RewardVideoCallback(String[] materialIds, CommonWebView view, String callbackId) {

            this.materialIds = materialIds;
            viewRef = new WeakReference<>(view);
            this.callbackId = callbackId;
        }

        @Override
        public void onFailed(String msg) {

            sendResult(new PlayRewardVideoResult(CODE_FAILURE, msg, materialIds));
        }

        @Override
        public void onRewarded(String sign) {

            IPStoreCore core = (IPStoreCore) IPStoreManager.getInstance()
                                                           .getCore();
            // The reward is recorded in the core before the page is notified, and the sign is also
            // sent back as the result message.
            core.recordRewardVideo(materialIds, true, sign);

            sendResult(new PlayRewardVideoResult(CODE_SUCCESS, sign, materialIds));
        }

        @Override
        public void onCancelled() {

            // Reported as CODE_CANCEL with an empty message, like onClosed.
            sendResult(new PlayRewardVideoResult(CODE_CANCEL, "", materialIds));
        }

        private void sendResult(PlayRewardVideoResult result) {

            // Only non-null results reach here from the listener methods, so the "{}" fallback is
            // not hit by them.
            final String json = result != null ? new Gson().toJson(result) : "{}";

            final CommonWebView view = viewRef.get();
            if (view != null) {

                // Uses the fixed function name rather than the handler id, so every reward result
                // goes to the same page function whichever request started it.
                view.loadUrl(CallbackScripts.callbackResult("rewardVideoCallback", json));

            } else {

                Logger.debug("webview already release!");
            }
        }

        @Override
        public void onClosed() {

            // A close is reported exactly like a cancel, so the page cannot tell the two apart.
            sendResult(new PlayRewardVideoResult(CODE_CANCEL, "", materialIds));
        }
    }
}
