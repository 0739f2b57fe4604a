/*
 * Bridge callback that completes a third-party unbind from the raw JSON reply. It reads uid and
 * type, removes that platform from the stored user history through UserHistoryUtils, and then
 * posts a ThirdPartyUnbindEvent for the platform. The typed model is not used.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;

import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.event.ThirdPartyUnbindEvent;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.UserHistoryUtils;
import com.renvozo.webview.mtscript.WebScript;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

class ThirdPartyUnbindCallback extends WebScript.ModelCallback<AccountSdkThirdPartyAccountUnbind.Model> {
    final Activity activity;
    final AccountSdkThirdPartyAccountUnbind unbind;

    ThirdPartyUnbindCallback(AccountSdkThirdPartyAccountUnbind unbind, JsBridgeRequest request, Class modelClass, Activity activity) {
        request.super(modelClass);
        this.unbind = unbind;
        this.activity = activity;
    }

    /**
     * Intentionally empty, because the result is handled in onMessage from the raw text.
     */
    @Override
    public void onModel(AccountSdkThirdPartyAccountUnbind.Model model) {

    }

    @Override
    protected void onMessage(String message) {
        AccountSdkLog.debug("unbind platform message:" + message);
        try {
            // Malformed JSON skips both the history update and the event.
            JSONObject jsonObject = new JSONObject(message);
            // optString yields an empty string for missing keys, so absent uid or type values are
            // passed on as empty, not null.
            String uid = jsonObject.optString("uid");
            AccountSdkUserHistoryBean userHistoryBean = new AccountSdkUserHistoryBean();
            userHistoryBean.setUid(uid);
            String type = jsonObject.optString("type");
            userHistoryBean.setPlatform(type);
            // History is updated before the event is posted, so listeners see the platform already
            // removed.
            UserHistoryUtils.unbindPlatform(userHistoryBean);
            EventBus.getDefault().post(new ThirdPartyUnbindEvent(activity, type));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
