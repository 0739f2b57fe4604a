package com.renvozo.ipstore.web.scripts;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The result payloads the store scripts send to the page, and their codes.
 */
public class CallbackScripts {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_ERROR = -1;
    public static final int CODE_CONNECT_FAILED = -2;

    public static final int ERROR_INTERNAL = 1;
    public static final int ERROR_NOT_ALLOWED = 2;
    public static final int ERROR_PURCHASE = 3;
    public static final int ERROR_UNAVAILABLE = 4;
    public static final int ERROR_CONNECTION = 5;

    private static String json(int code, String message) {
        try {
            JSONObject o = new JSONObject();
            o.put("code", code);
            if (message != null) {
                o.put("message", message);
            }
            return o.toString();
        } catch (JSONException e) {
            return "{\"code\":" + code + "}";
        }
    }

    public static String success() {
        return json(CODE_SUCCESS, null);
    }

    public static String error(int code, String message) {
        return json(code, message);
    }

    public static String successResult() {
        return json(CODE_SUCCESS, null);
    }

    public static String errorResult(int errorCode, String message) {
        return json(errorCode, message);
    }

    public static String callbackResult(String function, String json) {
        return "javascript:" + function + "(" + json + ");";
    }
}
