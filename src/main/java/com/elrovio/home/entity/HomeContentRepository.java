package com.elrovio.home.entity;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.elrovio.util.ActivityUtils;
import com.elrovio.util.ThreadUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import core.framework.app.AppContextHolder;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads the home screen's content: the copy kept from the last load first, then the server's
 * (the app's url prefix setting + {@link #CONTENT_PATH}). Each result, or null when a request
 * fails, is posted to {@link #getContentLiveData()}.
 */
public class HomeContentRepository {

    public static final String CONTENT_PATH = "/home/content.json";
    private static final String CACHE_FILE = "home_content.json";

    private final MutableLiveData<HomeContentEntity> contentLiveData = new MutableLiveData<>();
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();
    private volatile boolean loaded;

    public LiveData<HomeContentEntity> getContentLiveData() {
        return contentLiveData;
    }

    /** The kept copy (if any) at once, then the server's. */
    public void requestContent() {
        ThreadUtils.runInBackground(() -> {
            HomeContentEntity cached = readCache();
            if (cached != null) {
                contentLiveData.postValue(cached);
            }
            load();
        });
    }

    public void refresh() {
        ThreadUtils.runInBackground(this::load);
    }

    /** Asks the server again only when no load has succeeded yet. */
    public void refreshIfNeed() {
        if (!loaded) {
            refresh();
        }
    }

    private void load() {
        Context context = AppContextHolder.getContext();
        Request request = new Request.Builder().url(ActivityUtils.getUrlPrefix(context) + CONTENT_PATH).build();
        try (Response response = client.newCall(request).execute()) {
            String body = response.body() == null ? null : response.body().string();
            HomeContentEntity entity = response.isSuccessful() && body != null ? gson.fromJson(body, HomeContentEntity.class) : null;
            if (entity != null) {
                loaded = true;
                writeCache(body);
            }
            contentLiveData.postValue(entity);
        } catch (IOException | JsonSyntaxException e) {
            contentLiveData.postValue(null);
        }
    }

    private HomeContentEntity readCache() {
        File file = cacheFile();
        if (!file.exists()) {
            return null;
        }
        try {
            return gson.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), HomeContentEntity.class);
        } catch (IOException | JsonSyntaxException e) {
            return null;
        }
    }

    private void writeCache(String body) {
        try (FileOutputStream out = new FileOutputStream(cacheFile())) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
            // the next start loads from the server again
        }
    }

    private File cacheFile() {
        return new File(AppContextHolder.getContext().getFilesDir(), CACHE_FILE);
    }
}
