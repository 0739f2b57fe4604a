/*
 * Runnable that forwards a progress notification to the proxy script's listener, if set, passing
 * its activity, web view and proxy URL.
 */
package com.renvozo.webview.mtscript;

class CommandProgressTask implements Runnable {
    final MTCommandRequestProxyScript script;

    CommandProgressTask(MTCommandRequestProxyScript script) {
        this.script = script;
    }

    @Override
    public void run() {
        if (script.listener != null){
            script.listener.onProgress(script.getActivity(), script.getWebView(), script.proxyUrl);
        }
    }
}
