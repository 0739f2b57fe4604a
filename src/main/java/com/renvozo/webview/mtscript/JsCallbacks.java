package com.renvozo.webview.mtscript;

/**
 * Scripts that hand a result to the page's bridge under a command's handler id.
 */
public class JsCallbacks {

    public static String buildCallbackUrl(String handlerId, String json) {
        return "javascript:MTJs.postMessage({handler: " + handlerId + ", data: " + json + "});";
    }
}
