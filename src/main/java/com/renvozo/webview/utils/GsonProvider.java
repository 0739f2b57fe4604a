package com.renvozo.webview.utils;

import com.google.gson.Gson;

/**
 * The app's shared Gson.
 */
public class GsonProvider {

    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
