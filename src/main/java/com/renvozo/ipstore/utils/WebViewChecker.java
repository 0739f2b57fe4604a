package com.renvozo.ipstore.utils;

/**
 * Whether a web view can be made on this device.
 */
public class WebViewChecker {

    public static boolean isWebViewAvailable() {
        try {
            Class.forName("android.webkit.WebView");
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
