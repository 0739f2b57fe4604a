package com.renvozo.hwbusinesskit.core.utils;

import com.google.gson.Gson;

/**
 * SDK内共用的单例对象
 */
public class SingleInstanceUtil {

    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
