/*
 * Callback bound to a download-image script: once the parameters are parsed into the model, it
 * hands the model straight to the script's handleSaveImage.
 */
package com.renvozo.webview.mtscript;

class DownloadImageHandler extends ScriptCommand.ModelCallback<MTCommandDownloadImageScript.Model> {

    final MTCommandDownloadImageScript script;

    DownloadImageHandler(MTCommandDownloadImageScript script, Class<MTCommandDownloadImageScript.Model> modelClass) {
        script.super(modelClass);
        this.script = script;
    }

    @Override
    public void onModelParsed(MTCommandDownloadImageScript.Model model) {
        script.handleSaveImage(model);
    }
}
