/*
 * Hands a photo share to the script's listener and, when the script asks for it, also saves the
 * image to the album. It reads title, shareInProgress and saveAlbum from the script at run time,
 * so those must be set before it runs. Results reach the page through SharePhotoCallback.
 */
package com.renvozo.webview.mtscript;

import com.renvozo.webview.utils.CommonUtils;
import com.renvozo.webview.listener.MTCommandScriptListener;

class SharePhotoRunnable implements Runnable {
    final String imageUrl;
    final MTCommandSharePhotoScript script;
    final int shareType;

    SharePhotoRunnable(MTCommandSharePhotoScript script, String imageUrl, int shareType) {
        this.script = script;
        this.imageUrl = imageUrl;
        this.shareType = shareType;
    }

    @Override // java.lang.Runnable
    public void run() {
        MTCommandScriptListener shareListener = this.script.listener;
        if (shareListener != null) {
            // When a share is already marked in progress, the listener is first told the state
            // changed to false, then gets the new share.
            if (this.script.shareInProgress) {
                this.script.listener.onWebViewShareStateChanged(this.script.getActivity(), false);
            }
            CommonUtils.logInfo("MTScript", "onWebViewSharePhoto [title]" + this.script.title + " [img]" + this.imageUrl + " [type]" + this.shareType);
            this.script.listener.onWebViewSharePhoto(this.script.getActivity(), this.script.title, this.imageUrl, this.shareType, new SharePhotoCallback(this));
        }
        // Independent of the listener check above, so the album save still happens when no
        // listener is set.
        if (this.script.saveAlbum) {
            this.script.saveImageAlbum(this.imageUrl, this.shareType);
        }
    }
}
