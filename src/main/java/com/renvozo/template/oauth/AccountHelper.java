package com.renvozo.template.oauth;

import android.content.Context;
import android.text.TextUtils;

import app.account.AccountManager;

/**
 * The signed-in account as the feedback screens see it. A guest has no token and no user id.
 */
public class AccountHelper {

    public static boolean isLogin(Context context) {
        return AccountManager.isTypeOneAccount() && !TextUtils.isEmpty(getAccessToken(context));
    }

    public static String getAccessToken(Context context) {
        return AccountManager.getToken();
    }

    public static String getUserId(Context context) {
        return AccountManager.getSlug();
    }
}
