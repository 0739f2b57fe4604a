/*
 * Passes the parsed open-camera model to the script's openCamera; parsing and dispatch come from
 * the ModelCallback base.
 */
package com.renvozo.webview.mtscript;

class OpenCameraHandler extends ScriptCommand.ModelCallback<MTCommandOpenCameraScript.Model> {

    final MTCommandOpenCameraScript script;

    OpenCameraHandler(MTCommandOpenCameraScript script, Class<MTCommandOpenCameraScript.Model> modelClass) {
        script.super(modelClass);
        this.script = script;
    }

    @Override
    public void onModelParsed(MTCommandOpenCameraScript.Model model) {
        script.openCamera(model);
    }
}
