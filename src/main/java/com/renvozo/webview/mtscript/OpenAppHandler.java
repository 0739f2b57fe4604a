/*
 * Passes the parsed open-app model to the script's openApp; parsing and dispatch come from the
 * ModelCallback base.
 */
package com.renvozo.webview.mtscript;

class OpenAppHandler extends ScriptCommand.ModelCallback<MTCommandOpenAppScript.Model> {

    final MTCommandOpenAppScript script;

    OpenAppHandler(MTCommandOpenAppScript script, Class<MTCommandOpenAppScript.Model> modelClass) {
        script.super(modelClass);
        this.script = script;
    }

    @Override
    public void onModelParsed(MTCommandOpenAppScript.Model model) {
        script.openApp(model);
    }
}
