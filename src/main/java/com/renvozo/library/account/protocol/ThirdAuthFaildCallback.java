/*
 * Bridge callback that turns a parsed authorization-failure model into a ThirdAuthFailedEvent. It
 * posts directly rather than through the protocol object it holds.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;

import com.renvozo.library.account.event.ThirdAuthFailedEvent;
import com.renvozo.webview.mtscript.WebScript;

import org.greenrobot.eventbus.EventBus;

class ThirdAuthFaildCallback extends WebScript.ModelCallback<AccountSdkJsThirdAuthFaild.Model> {
    final Activity activity;
    final AccountSdkJsThirdAuthFaild faild;

    ThirdAuthFaildCallback(AccountSdkJsThirdAuthFaild faild, JsBridgeRequest request, Class modelClass, Activity activity) {
        // Binds the inner ModelCallback to request as its enclosing instance.
        request.super(modelClass);
        this.faild = faild;
        this.activity = activity;
    }

    @Override
    public void onModel(AccountSdkJsThirdAuthFaild.Model model) {
        // No model, no event, unlike the URI path, which always posts with code -1 on bad input.
        if (model == null) {
            return;
        }
        EventBus.getDefault().post(new ThirdAuthFailedEvent(activity, model.type, model.code, model.message));
    }
}
