package com.elrovio.beautyplus.homepage.usecase;

import com.elrovio.beautyplus.base.usecase.TaskListenerHolder;
import com.elrovio.util.ActivityUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import core.framework.app.AppContextHolder;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads the home data (the in-app push message) from the server at the app's url prefix
 * setting + {@link #DATA_PATH}. A failed request answers its HTTP code, or -1 without an answer.
 */
public class LoadHomeDataUseCase extends TaskListenerHolder<TaskListenerHolder.UseCaseRequest, HomeDataTypes.HomeDataResult> {

    public static final String DATA_PATH = "/home/data.json";

    @Override
    protected void onExecute(UseCaseRequest request) {
        Request httpRequest = new Request.Builder()
                .url(ActivityUtils.getUrlPrefix(AppContextHolder.getContext()) + DATA_PATH).build();
        try (Response response = new OkHttpClient().newCall(httpRequest).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                notifyFailure(response.code());
                return;
            }
            notifySuccess(new Gson().fromJson(response.body().string(), HomeDataTypes.HomeDataResult.class));
        } catch (IOException | JsonSyntaxException e) {
            notifyFailure(-1);
        }
    }
}
