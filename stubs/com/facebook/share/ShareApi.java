// Stand-in for the Facebook SDK's ShareApi: shares without a dialog. Nothing leaves the device:
// a share by a user whose current token holds publish_actions is kept in the list of shared
// contents and answered with a new post id; without that permission it fails. Answers come on the
// main thread.
package com.facebook.share;

import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.List;

public final class ShareApi {
    private static final List<Object> SHARED = new ArrayList<>();

    private ShareApi() {
    }

    public static void share(final Object content, final FacebookCallback<Sharer.Result> callback) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        final boolean allowed = token != null && !token.isExpired() && token.getPermissions().contains("publish_actions");
        final String postId;
        synchronized (SHARED) {
            if (allowed) {
                SHARED.add(content);
            }
            postId = "post-" + SHARED.size();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (allowed) {
                    callback.onSuccess(new Sharer.Result(postId));
                } else {
                    callback.onError(new FacebookException("Share needs the publish_actions permission"));
                }
            }
        });
    }

    /** What has been shared so far, oldest first. */
    public static List<Object> getSharedContents() {
        synchronized (SHARED) {
            return new ArrayList<>(SHARED);
        }
    }
}
