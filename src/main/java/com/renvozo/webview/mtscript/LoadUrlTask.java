/*
 * Runnable that loads its stored URL into the command's WebView when run, doing nothing if that
 * WebView is null.
 */
package com.renvozo.webview.mtscript;

class LoadUrlTask implements Runnable {

    final ScriptCommand script;
    final String url;

    LoadUrlTask(ScriptCommand script, String url) {
        this.script = script;
        this.url = url;
    }

    @Override
    public void run() {
        if (script.webView != null) {
            script.webView.loadUrl(url);
        }
    }
}
