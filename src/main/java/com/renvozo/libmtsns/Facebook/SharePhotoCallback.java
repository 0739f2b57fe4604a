/*
 * PendingCallback for a ShareApi photo share: on success, error or cancel it first removes the
 * entry stored under the request's code from the platform's pending callbacks, then forwards
 * unless cancelled.
 */
package com.renvozo.libmtsns.Facebook;

import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;

class SharePhotoCallback extends PlatformFacebook.PendingCallback<Sharer.Result> {

    final PlatformFacebook facebook;
    final PlatformFacebook.SharePhotosRequest request;

    SharePhotoCallback(PlatformFacebook facebook,FacebookCallback callback,PlatformFacebook.SharePhotosRequest request) {
        facebook.super(callback);
        this.facebook = facebook;
        this.request = request;
    }

    @Override
    public void removePending() {
        facebook.pendingCallbacks.remove(request.getRequestCode());
    }
}
