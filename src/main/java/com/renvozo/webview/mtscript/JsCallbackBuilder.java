package com.renvozo.webview.mtscript;

/**
 * Scripts that call a page function with a result.
 */
public class JsCallbackBuilder {

    public static String build(String callbackName, String json) {
        return "javascript:" + callbackName + "(" + json + ");";
    }
}
