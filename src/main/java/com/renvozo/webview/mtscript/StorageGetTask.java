/*
 * Parses the storage command's posted JSON into a Model and passes it to the script's
 * handleStorage. parseModel is overridden so that invalid JSON still yields a model, with key and
 * value left unset. Absent fields become empty strings through optString.
 */
package com.renvozo.webview.mtscript;

import org.json.JSONException;
import org.json.JSONObject;

class StorageGetTask extends ScriptCommand.ModelCallback<MTCommandStorageScript.Model> {
    final MTCommandStorageScript script;

    StorageGetTask(MTCommandStorageScript script, Class modelClass) {
        script.super(modelClass);
        this.script = script;
    }

    @Override
    public void onModelParsed(MTCommandStorageScript.Model model) {
        this.script.handleStorage(model);
    }

    @Override // com.renvozo.webview.mtscript.ScriptCommand.ModelCallback
    protected void parseModel(String postString) {
        MTCommandStorageScript.Model model = new MTCommandStorageScript.Model();
        try {
            JSONObject jsonObject = new JSONObject(postString);
            model.key = jsonObject.optString("key");
            model.value = jsonObject.optString("value");
        } catch (JSONException e) {
        }
        // Called even when parsing fails, so handleStorage always receives a non-null model.
        onModelParsed(model);
    }
}
