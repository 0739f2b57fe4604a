/*
 * Adapts the app invite dialog callback to PlatformFacebook's pending-callback tracking: on any
 * result or cancel, removePending first drops the entry stored under the invite request's code.
 */
package com.renvozo.libmtsns.Facebook;

import com.facebook.FacebookCallback;
import com.facebook.share.widget.AppInviteDialog;

class AppInviteCallback extends PlatformFacebook.PendingCallback<AppInviteDialog.Result> {

    final PlatformFacebook facebook;
    final PlatformFacebook.AppInviteRequest request;

    AppInviteCallback(PlatformFacebook facebook,FacebookCallback callback,PlatformFacebook.AppInviteRequest request) {
        facebook.super(callback);
        this.facebook = facebook;
        this.request = request;
    }

    @Override
    public void removePending() {
        facebook.pendingCallbacks.remove(request.getRequestCode());
    }
}
