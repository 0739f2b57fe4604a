/*
 * On receiving the parsed draw-image model, starts a new named thread running a DrawImageTask, so
 * the script's drawImages runs off the calling thread.
 */
package com.renvozo.webview.mtscript;

class DrawImageHandler extends ScriptCommand.ModelCallback<MTCommandDrawImageScript.Model> {

    final MTCommandDrawImageScript script;

    DrawImageHandler(MTCommandDrawImageScript script, Class<MTCommandDrawImageScript.Model> modelClass) {
        script.super(modelClass);
        this.script = script;
    }

    @Override
    public void onModelParsed(final MTCommandDrawImageScript.Model model) {
        new Thread(new DrawImageTask(this, model), "CommonWebView-MTCommandDrawImageScript-drawImage").start();
    }
}
