/*
 * Reads one local-storage key and posts its value to the script's handler as JavaScript text. A
 * missing or empty value becomes the object {'code':110}; any other value goes through
 * toScriptValue, which produces a literal the page can read.
 */
package com.renvozo.webview.mtscript;

import android.text.TextUtils;
import com.renvozo.webview.utils.PageLoader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

class StorageGetRunnable implements Runnable {
    final String key;
    final MTCommandStorageScript script;

    StorageGetRunnable(MTCommandStorageScript script, String key) {
        this.script = script;
        this.key = key;
    }

    @Override // java.lang.Runnable
    public void run() {
        String sysValue = PageLoader.getLocalStorage(this.key);
        if (TextUtils.isEmpty(sysValue)) {
            sysValue = " {'code':110} ";
        } else {
            sysValue = toScriptValue(sysValue);
        }
        this.script.evaluateScript(WebScripts.buildPostMessage(this.script.getHandler(), sysValue));
    }

    /**
     * Objects, arrays, booleans and plainly written numbers keep their JSON form, JSON null
     * becomes null, and anything else becomes a quoted string. Examples: {"a":1} stays an object,
     * 42 stays a number, and hello becomes "hello".
     */
    private static String toScriptValue(String value) {
        Object parsed;
        try {
            parsed = new JSONTokener(value).nextValue();
        } catch (JSONException e) {
            parsed = null;
        }
        // The regex requires the whole trimmed text to be JSON number syntax. Numeric text that
        // the tokener accepts in any other form is quoted as a string instead.
        if (parsed instanceof JSONObject || parsed instanceof JSONArray
                || (parsed instanceof Number
                        && value.trim().matches("-?(0|[1-9][0-9]*)(\\.[0-9]+)?([eE][+-]?[0-9]+)?"))
                || parsed instanceof Boolean) {
            return parsed.toString();
        }
        // JSONObject.NULL matches none of the types above, so without this branch a stored null
        // would be quoted as the string "null".
        if (parsed == JSONObject.NULL) {
            return "null";
        }
        return JSONObject.quote(value);
    }
}
