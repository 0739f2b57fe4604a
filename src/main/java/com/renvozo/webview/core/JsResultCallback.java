package com.renvozo.webview.core;

/**
 * Receives the value a script run in the page returned.
 */
public interface JsResultCallback {
    void onResult(String value);
}
