/*
 * Receives the parsed bounces-enabled model, passes its value and the activity to the script's
 * listener when one is set, and then posts the plain callback script to the page in every case.
 */
package com.renvozo.webview.mtscript;

class BouncesEnabledHandler extends ScriptCommand.ModelCallback<MTCommandBouncesEnabledScript.Model> {

    final MTCommandBouncesEnabledScript script;

    BouncesEnabledHandler(MTCommandBouncesEnabledScript script, Class<MTCommandBouncesEnabledScript.Model> modelClass) {
        script.super(modelClass);
        this.script = script;
    }

    @Override
    public void onModelParsed(MTCommandBouncesEnabledScript.Model model) {
        if (script.listener != null) {
            script.listener.onBouncesEnabled(script.getActivity(), model.value);
        }
        script.evaluateScript(script.buildCallbackScript());
    }
}
