package com.renvozo.webview.core;

/**
 * The chrome client a host extends when it only needs some callbacks; it keeps the common file
 * chooser, full-screen and prompt handling.
 */
public class DefaultWebChromeClient extends CommonWebChromeClient {
}
