/*
 * PendingCallback for the publish_actions request: on any result or cancel it first removes the
 * REQUEST_LOGIN entry from the platform's pending callbacks, then forwards unless cancelled.
 */
package com.renvozo.libmtsns.Facebook;

import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

class PublishLoginCallback extends PlatformFacebook.PendingCallback<LoginResult> {

    final PlatformFacebook facebook;

    PublishLoginCallback(PlatformFacebook facebook, FacebookCallback callback) {
        facebook.super(callback);
        this.facebook = facebook;
    }

    @Override
    public void removePending() {
        facebook.pendingCallbacks.remove(PlatformFacebook.REQUEST_LOGIN);
    }
}
