/*
 * PendingCallback for the SDK login flow. On any result or cancel, it first removes the entry
 * under the login action code 65537 from the platform's pending callbacks.
 */
package com.renvozo.libmtsns.Facebook;

import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

class LoginCallback extends PlatformFacebook.PendingCallback<LoginResult> {

    final PlatformFacebook facebook;

    LoginCallback(PlatformFacebook facebook, FacebookCallback callback) {
        facebook.super(callback);
        this.facebook = facebook;
    }

    @Override
    public void removePending() {
        // 65537: login action
        facebook.pendingCallbacks.remove(65537);
    }
}
