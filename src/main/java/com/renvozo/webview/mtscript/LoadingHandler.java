/*
 * Forwards the parsed show flag to the listener and then posts the callback script. When the
 * script has no activity, it returns without doing either, so the page gets no reply.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;

class LoadingHandler extends ScriptCommand.ModelCallback<MTCommandLoadingScript.Model> {

    final MTCommandLoadingScript script;

    LoadingHandler(MTCommandLoadingScript script, Class<MTCommandLoadingScript.Model> modelClass) {
        script.super(modelClass);
        this.script = script;
    }

    @Override
    public void onModelParsed(MTCommandLoadingScript.Model model) {
        Activity activity = script.getActivity();
        if (activity == null) {
            return;
        }
        if (script.listener != null) {
            script.listener.onLoadingChanged(activity, model.show);
        }
        script.evaluateScript(script.buildCallbackScript());
    }
}
