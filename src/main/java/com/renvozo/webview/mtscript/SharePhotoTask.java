/*
 * Forwards the parsed share-photo model straight to the script's handleModel, and the qualified
 * super call binds this callback to that same script.
 */
package com.renvozo.webview.mtscript;

class SharePhotoTask extends ScriptCommand.ModelCallback<MTCommandSharePhotoScript.Model> {
    final MTCommandSharePhotoScript script;

    SharePhotoTask(MTCommandSharePhotoScript script, Class modelClass) {
        script.super(modelClass);
        this.script = script;
    }

    @Override
    public void onModelParsed(MTCommandSharePhotoScript.Model model) {
        this.script.handleModel(model);
    }
}
