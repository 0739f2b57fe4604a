/*
 * Reports a counted event to the listener only when the model exists and has a non-empty event id.
 * It then posts the callback script whether or not the event was reported.
 */
package com.renvozo.webview.mtscript;

import android.text.TextUtils;

class CountHandler extends ScriptCommand.ModelCallback<MTCommandCountScript.Model> {

    final MTCommandCountScript script;

    CountHandler(MTCommandCountScript script, Class<MTCommandCountScript.Model> modelClass) {
        script.super(modelClass);
        this.script = script;
    }

    @Override
    public void onModelParsed(MTCommandCountScript.Model model) {
        if (model != null && !TextUtils.isEmpty(model.eventId)) {
            if (script.listener != null) {
                script.listener.onCountEvent(script.getActivity(), model.eventId, model.attributes);
            }
        }
        script.evaluateScript(script.buildCallbackScript());
    }
}
