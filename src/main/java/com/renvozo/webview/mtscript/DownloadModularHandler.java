/*
 * Callback bound to a download-module script: once the parameters are parsed into the model, it
 * hands the model straight to the script's handleDownloadModule.
 */
package com.renvozo.webview.mtscript;

class DownloadModularHandler extends ScriptCommand.ModelCallback<MTCommandDownloadModularScript.Model> {

    final MTCommandDownloadModularScript script;

    DownloadModularHandler(MTCommandDownloadModularScript script, Class<MTCommandDownloadModularScript.Model> modelClass) {
        script.super(modelClass);
        this.script = script;
    }

    @Override
    public void onModelParsed(MTCommandDownloadModularScript.Model model) {
        script.handleDownloadModule(model);
    }
}
