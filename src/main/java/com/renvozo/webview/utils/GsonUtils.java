/*
 * Lazily creates one shared Gson instance under a class lock and parses JSON with it.
 */
package com.renvozo.webview.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonUtils {

    private static Gson gson;

    public static Gson getGson(){
        initGson();
        return gson;
    }

    /**
     * Parse errors are printed and turned into null, so a null return can mean either bad input or
     * a JSON null.
     */
    public static <T> T fromJson(String json, Type type) {
        try {
            return getGson().fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void initGson(){
        if (gson == null) {
            synchronized (GsonUtils.class) {
                if (gson == null) {
                    gson = new Gson();
                }
            }
        }
    }
}
