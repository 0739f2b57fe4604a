/*
 * Passes the parsed open-webview model to the script's openLink; parsing and dispatch come from
 * the ModelCallback base.
 */
package com.renvozo.webview.mtscript;

class OpenWebViewHandler extends ScriptCommand.ModelCallback<MTCommandOpenWebViewScript.Model> {

    final MTCommandOpenWebViewScript script;

    OpenWebViewHandler(MTCommandOpenWebViewScript script, Class<MTCommandOpenWebViewScript.Model> modelClass) {
        script.super(modelClass);
        this.script = script;
    }

    @Override
    public void onModelParsed(MTCommandOpenWebViewScript.Model model) {
        script.openLink(model);
    }
}
