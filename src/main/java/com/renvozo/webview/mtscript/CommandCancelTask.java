/*
 * Runnable that, when run, asks the proxy script's listener, if one is set, to cancel with a false
 * flag.
 */
package com.renvozo.webview.mtscript;

class CommandCancelTask implements Runnable {
    final MTCommandRequestProxyScript script;

    CommandCancelTask(MTCommandRequestProxyScript script) {
        this.script = script;
    }

    @Override
    public void run() {
        if (script.listener != null) {
            script.listener.onCancel(script.getActivity(), false);
        }
    }
}
