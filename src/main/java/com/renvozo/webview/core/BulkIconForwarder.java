/*
 * Adapts the icon database's callback interface, passing each received url and bitmap straight to
 * an optional IconCallback listener.
 */
package com.renvozo.webview.core;

import android.graphics.Bitmap;

import com.tencent.smtt.sdk.WebIconDatabase;

/**
 * 将内核的图标回调转发给监听者
 */
class BulkIconForwarder implements WebIconDatabase.a_2  {

    final IconDatabaseHelper owner;
    final IconDatabaseHelper.IconCallback listener;

    BulkIconForwarder(IconDatabaseHelper owner, IconDatabaseHelper.IconCallback listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void a(String url, Bitmap icon) {
        // A null listener turns the callback into a silent no-op instead of throwing.
        if (listener != null) {
            listener.onReceivedIcon(url, icon);
        }
    }
}
