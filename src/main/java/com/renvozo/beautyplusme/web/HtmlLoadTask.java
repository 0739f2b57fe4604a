/*
 * Runnable that downloads owner.callbackUrl through DownloadCache as HTML and reports the
 * resulting local path, together with the owner's entity copy writing (or null without an entity),
 * to owner.listener.
 */
package com.renvozo.beautyplusme.web;

import android.text.TextUtils;

import app.util.DownloadCache;

import java.io.File;

class HtmlLoadTask implements Runnable {
    final WebLinkHandler owner;
    HtmlLoadTask(WebLinkHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        String flash = DownloadCache.download(owner.callbackUrl, WebConstants.HTML_TYPE);
        if (!TextUtils.isEmpty(flash)) {
            // When the returned path contains "!", the file is renamed to the part before the
            // first "!" and that shorter path is reported; for example, "a.html!tmp" becomes
            // "a.html". An empty or null result is passed on as it is.
            String[] separator = flash.split("!");
            int length = separator.length;
            if (length > 1) {
                File oldPath = new File(flash);
                File newPath = new File(separator[0]);
                oldPath.renameTo(newPath);
                flash = separator[0];
            }
        }
        owner.listener.onShareResult(flash, owner.webEntity != null ? owner.webEntity.getCopyWriting() : null);
    }
}
