/*
 * Callback for the image-base64-get command; it passes the parsed model to the script's loadBase64
 * and does nothing else.
 */
package com.renvozo.webview.mtscript;

class ImageBase64GetHandler extends ScriptCommand.ModelCallback<MTCommandImageBase64GetScript.Model> {

    final MTCommandImageBase64GetScript script;

    ImageBase64GetHandler(MTCommandImageBase64GetScript script, Class<MTCommandImageBase64GetScript.Model> modelClass) {
        script.super(modelClass);
        this.script = script;
    }

    @Override
    public void onModelParsed(MTCommandImageBase64GetScript.Model model) {
        script.loadBase64(model);
    }
}
