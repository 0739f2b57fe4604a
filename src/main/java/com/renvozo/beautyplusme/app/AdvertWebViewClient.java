package com.renvozo.beautyplusme.app;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens the app's own links from an ad page: the selfie link opens the camera, the beautify link
 * the album. Other links load in the page.
 */
class AdvertWebViewClient extends WebViewClient {
    final WebActivity activity;

    AdvertWebViewClient(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && url.startsWith("beautyplusme://zipai")) {
            activity.openCamera();
            return true;
        }
        if (url != null && url.startsWith("beautyplusme://meiyan")) {
            activity.openAlbum();
            return true;
        }
        return false;
    }
}
