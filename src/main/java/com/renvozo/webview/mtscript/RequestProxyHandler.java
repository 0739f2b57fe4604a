/*
 * Parses the request-proxy parameters by hand with org.json instead of Gson, then hands the model
 * to the script's requestProxy.
 */
package com.renvozo.webview.mtscript;

import org.json.JSONException;
import org.json.JSONObject;

class RequestProxyHandler extends ScriptCommand.ModelCallback<MTCommandRequestProxyScript.Model> {

    final MTCommandRequestProxyScript script;

    RequestProxyHandler(MTCommandRequestProxyScript script, Class<MTCommandRequestProxyScript.Model> modelClass) {
        script.super(modelClass);
        this.script = script;
    }

    @Override
    public void onModelParsed(MTCommandRequestProxyScript.Model model) {
        script.requestProxy(model);
    }

    /**
     * 容错处理
     *
     * @param paramsJson 要解析的json
     */
    @Override
    protected void parseModel(String paramsJson) {
        // Each field is read with an opt getter, so a missing key gives an empty string, false or
        // 0 rather than an error. For example, {"url":"u"} gives url "u", data "" and
        // timeoutInterval 0.
        MTCommandRequestProxyScript.Model model = new MTCommandRequestProxyScript.Model();
        try {
            JSONObject jsonObject = new JSONObject(paramsJson);
            model.data = jsonObject.optString("data");
            model.url = jsonObject.optString("url");
            model.cache_key = jsonObject.optString("cache_key");
            model.show_loading = jsonObject.optBoolean("show_loading");
            model.show_error = jsonObject.optBoolean("show_error");
            model.headers = jsonObject.optString("headers");
            model.timeoutInterval = jsonObject.optInt("timeoutInterval");
        } catch (JSONException e) {
            //do nothing
        }
        // When the text is not a valid JSON object, the model keeps its default field values and
        // requestProxy still runs.
        onModelParsed(model);
    }
}
