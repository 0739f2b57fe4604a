// Stand-in for the Tencent X5 WebIconDatabase: the platform WebView keeps no page icons, so no
// icon is ever found and no listener is called.
package com.tencent.smtt.sdk;

import android.content.ContentResolver;
import android.graphics.Bitmap;

public class WebIconDatabase {
    private static WebIconDatabase instance;

    public static synchronized WebIconDatabase getInstance() {
        if (instance == null) {
            instance = new WebIconDatabase();
        }
        return instance;
    }

    public void open(String path) {
    }

    public void close() {
    }

    public void removeAllIcons() {
    }

    public void requestIconForPageUrl(String url, a_2 listener) {
    }

    public void bulkRequestIconForPageUrl(ContentResolver resolver, String where, a_2 listener) {
    }

    public void retainIconForPageUrl(String url) {
    }

    public void releaseIconForPageUrl(String url) {
    }

    /** Told the icon of a page. */
    public interface a_2 {
        void a(String url, Bitmap icon);
    }
}
