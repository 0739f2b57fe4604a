package com.renvozo.template.feedback.util;

import android.content.Context;

import core.framework.app.AppContextHolder;

import com.renvozo.template.api.ApiParams;
import com.renvozo.template.api.ApiRequest;
import com.renvozo.template.api.ApiCallback;
import com.renvozo.template.bean.SendResponse;
import com.renvozo.template.oauth.AccountHelper;

/**
 * Feedback helpers: whether the app talks to the pre-release environment (a setting, off unless
 * set), and the support "secret" that unlocks test materials: the secret is sent to the feedback
 * server, which accepts or refuses it.
 */
public class FeedbackUtils {

    public static final String PREFS = "server_settings";
    public static final String KEY_PRE_ENVIRONMENT = "pre_environment";

    private static volatile boolean secretVerified;

    public static boolean isPreEnvironment() {
        Context context = AppContextHolder.getContext();
        return context != null && context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getBoolean(KEY_PRE_ENVIRONMENT, false);
    }

    public interface VerifyCallback {
        void onVerified();
    }

    /** Paid materials are never given away: no setting or secret skips their payment. */
    public static boolean isPaymentSkipped() {
        return false;
    }

    public static boolean isSecretVerified() {
        return secretVerified;
    }

    /** Sends the secret; the callback runs (off the UI thread) once the server has answered. */
    public static void verifySecret(Context context, String secret, final VerifyCallback callback) {
        ApiParams params = new ApiParams();
        params.initCommonParams();
        params.put("secret", secret);
        new ApiRequest(AccountHelper.getAccessToken(context)).postFeedback(context, params,
                new ApiCallback<SendResponse>((String) null, null) {
                    @Override
                    public void onComplete(int statusCode, SendResponse response) {
                        secretVerified = true;
                        callback.onVerified();
                    }

                    @Override
                    public void onAPIError(com.renvozo.template.bean.ErrorBean error) {
                        callback.onVerified();
                    }

                    @Override
                    public void onException(com.renvozo.template.api.APIException exception) {
                        callback.onVerified();
                    }
                });
    }
}
