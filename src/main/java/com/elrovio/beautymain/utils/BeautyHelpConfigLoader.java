package com.elrovio.beautymain.utils;

import android.content.Context;

import com.elrovio.beautymain.data.BeautyHelpInfo;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.webview.utils.GsonProvider;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import core.framework.app.AppContextHolder;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads the help pictures' config (a JSON object of help entries) from the server and keeps the
 * last good answer for offline use.
 */
public class BeautyHelpConfigLoader {

    private static final String PREFS = "beauty_help_config";
    private static final String KEY_CONFIG = "config";

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static Call currentCall;

    public interface ConfigLoadCallback {
        void onError(int code, String msg);

        void onSuccess(Map<String, BeautyHelpInfo> info);
    }

    public static String getCachedConfig() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY_CONFIG, null);
    }

    /**
     * Calls back on the loader's thread: onSuccess with the parsed entries (then cached), onError
     * with the HTTP code, or -1 when the request or the parse failed.
     */
    public static synchronized void loadConfig(String url, ConfigLoadCallback callback) {
        cancelLoad();
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            callback.onError(-1, e.getMessage());
            return;
        }
        currentCall = CLIENT.newCall(request);
        currentCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    callback.onError(-1, e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() == null ? null : response.body().string();
                if (!response.isSuccessful() || body == null) {
                    callback.onError(response.code(), response.message());
                    return;
                }
                Map<String, BeautyHelpInfo> map;
                try {
                    Type type = new TypeToken<HashMap<String, BeautyHelpInfo>>() {
                    }.getType();
                    map = GsonProvider.getGson().fromJson(body, type);
                } catch (JsonParseException e) {
                    Debug.logWarning(e);
                    map = null;
                }
                if (map == null) {
                    callback.onError(-1, "bad config");
                    return;
                }
                AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                        .edit().putString(KEY_CONFIG, body).apply();
                callback.onSuccess(map);
            }
        });
    }

    public static synchronized void cancelLoad() {
        if (currentCall != null) {
            currentCall.cancel();
            currentCall = null;
        }
    }
}
