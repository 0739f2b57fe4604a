package com.renvozo.webview.core;

/**
 * Told when the page asks to go back; webViewUrl is the page's answer ("true" when it handled it).
 */
public interface BackRequestListener {
    void onBackRequested(String webViewUrl);
}
