/*
 * Bridge callback that passes the type from a parsed submission result to
 * AccountSdkJsSafetyVerifiySubmited.postSubmittedEvent. It is typed with the verified protocol's
 * Model, which has the same type field.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;

import com.renvozo.webview.mtscript.WebScript;

class SafetyVerifiySubmitedCallback extends WebScript.ModelCallback<AccountSdkJsSafetyVerified.Model> {
    final Activity activity;
    final AccountSdkJsSafetyVerifiySubmited submited;

    SafetyVerifiySubmitedCallback(AccountSdkJsSafetyVerifiySubmited submited, JsBridgeRequest request, Class modelClass, Activity activity) {
        // Binds the inner ModelCallback to request as its enclosing instance.
        request.super(modelClass);
        this.submited = submited;
        this.activity = activity;
    }

    @Override
    protected void onModel(AccountSdkJsSafetyVerified.Model model) {
        // A null model means no submission event is posted.
        if (model == null) {
            return;
        }
        submited.postSubmittedEvent(activity, model.type);
    }
}
