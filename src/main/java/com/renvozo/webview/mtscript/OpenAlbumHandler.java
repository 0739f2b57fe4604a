/*
 * Passes the parsed open-album model to the script's openAlbum; this callback has no logic of its
 * own.
 */
package com.renvozo.webview.mtscript;

class OpenAlbumHandler extends ScriptCommand.ModelCallback<MTCommandOpenAlbumScript.Model> {

    final MTCommandOpenAlbumScript script;

    OpenAlbumHandler(MTCommandOpenAlbumScript script, Class<MTCommandOpenAlbumScript.Model> modelClass) {
        script.super(modelClass);
        this.script = script;
    }

    @Override
    public void onModelParsed(MTCommandOpenAlbumScript.Model model) {
        script.openAlbum(model);
    }
}
