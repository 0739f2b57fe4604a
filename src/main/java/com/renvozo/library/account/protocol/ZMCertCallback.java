/*
 * Bridge callback that finishes the ZM certification request by reading biz_no from the raw reply
 * and posting a ZMCertEvent with the activity and web view. The event is posted even when parsing
 * fails, so listeners always hear back once per reply.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;

import com.renvozo.library.account.event.ZMCertEvent;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.WebScript;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

class ZMCertCallback extends WebScript.ModelCallback<AccountSdkJsOpenZMCert.Model> {
    final AccountSdkJsOpenZMCert cert;
    final Activity activity;
    final CommonWebView view;

    ZMCertCallback(AccountSdkJsOpenZMCert cert, JsBridgeRequest request, Class modelClass, Activity activity, CommonWebView webView) {
        request.super(modelClass);
        this.cert = cert;
        this.activity = activity;
        view = webView;
    }

    /**
     * Empty because biz_no is read from the raw message in onMessage.
     */
    @Override
    protected void onModel(AccountSdkJsOpenZMCert.Model model) {
    }

    @Override
    protected void onMessage(String message) {
        // Stays null if parsing throws; a parsed reply without biz_no gives an empty string
        // instead.
        String bizNo = null;
        try {
            JSONObject jsonObject = new JSONObject(message);
            bizNo = jsonObject.optString("biz_no");
        } catch (Exception e) {
            AccountSdkLog.error(e.getMessage());
        } finally {
            // Posting from finally guarantees the event whether or not biz_no could be read.
            AccountSdkLog.debug("post AccountSdkOpenZMCertEvent1");
            EventBus.getDefault().post(new ZMCertEvent(activity, view, bizNo));
        }
    }
}
