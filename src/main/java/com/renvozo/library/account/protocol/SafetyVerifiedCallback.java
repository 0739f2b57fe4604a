/*
 * Bridge callback that passes the type from a parsed verification result to
 * AccountSdkJsSafetyVerified.postVerifiedEvent, which posts the event and closes the activity.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;

import com.renvozo.webview.mtscript.WebScript;

class SafetyVerifiedCallback extends WebScript.ModelCallback<AccountSdkJsSafetyVerified.Model> {
    final Activity activity;
    final AccountSdkJsSafetyVerified verified;

    SafetyVerifiedCallback(AccountSdkJsSafetyVerified verified, JsBridgeRequest request, Class modelClass, Activity activity) {
        // ModelCallback is an inner class, so request is supplied as the enclosing instance of the
        // superclass.
        request.super(modelClass);
        this.verified = verified;
        this.activity = activity;
    }

    @Override
    protected void onModel(AccountSdkJsSafetyVerified.Model model) {
        // Without a model, no event is posted and the activity stays open.
        if (model == null) {
            return;
        }
        verified.postVerifiedEvent(activity, model.type);
    }
}
