package com.renvozo.template.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.renvozo.beautyplusme.R;
import com.renvozo.template.bean.ChatListResponse;
import com.renvozo.template.bean.ErrorBean;
import com.renvozo.template.bean.SendResponse;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The feedback API: the user's chats with support, and sending a message or a picture. Requests
 * run off the UI thread and report through an ApiCallback. The server is the one the setting
 * "feedback_api_base" names (prefs "feedback_api", key "base_url", overrides it).
 */
public class ApiRequest {
    public static final String PREFS = "feedback_api";
    public static final String KEY_BASE_URL = "base_url";
    private static final int PAGE_LENGTH = 15;
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

    private final String accessToken;

    public ApiRequest(String accessToken) {
        this.accessToken = accessToken;
    }

    public static String getBaseUrl(Context context) {
        String url = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_BASE_URL, null);
        return TextUtils.isEmpty(url) ? context.getString(R.string.feedback_api_base) : url;
    }

    /** The newest page of chats for chatId -1, else the page older than chatId. */
    public void getChats(Context context, float chatId, ApiCallback<ChatListResponse> callback) {
        HttpUrl url = HttpUrl.parse(getBaseUrl(context) + "/feedback/chats").newBuilder()
                .addQueryParameter("id", String.valueOf((long) chatId))
                .addQueryParameter("count", String.valueOf(PAGE_LENGTH)).build();
        enqueue(new Request.Builder().url(url).get(), ChatListResponse.class, callback);
    }

    public void postFeedback(Context context, ApiParams params, ApiCallback<SendResponse> callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.getParams().entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        enqueue(new Request.Builder().url(getBaseUrl(context) + "/feedback/send").post(form.build()),
                SendResponse.class, callback);
    }

    /** Sends a picture as a message; params carry its other fields. */
    public void postFeedbackPhoto(Context context, ApiParams params, File picture, ApiCallback<SendResponse> callback) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : params.getParams().entrySet()) {
            body.addFormDataPart(e.getKey(), e.getValue());
        }
        body.addFormDataPart("image", picture.getName(), RequestBody.create(MediaType.parse("image/jpeg"), picture));
        enqueue(new Request.Builder().url(getBaseUrl(context) + "/feedback/send").post(body.build()),
                SendResponse.class, callback);
    }

    private <T> void enqueue(final Request.Builder builder, final Class<T> type, final ApiCallback<T> callback) {
        if (!TextUtils.isEmpty(accessToken)) {
            builder.header("Access-Token", accessToken);
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                execute(builder.build(), type, callback);
            }
        });
    }

    private <T> void execute(Request request, Class<T> type, ApiCallback<T> callback) {
        String body;
        int code;
        try (Response response = CLIENT.newCall(request).execute()) {
            code = response.code();
            body = response.body() == null ? "" : response.body().string();
        } catch (IOException e) {
            if (callback != null) {
                callback.deliverException(new APIException(-1, null, APIException.ERROR_NET));
            }
            return;
        }
        if (callback == null) {
            return;
        }
        Gson gson = new Gson();
        try {
            if (code == HttpURLConnection.HTTP_OK) {
                callback.deliverComplete(code, gson.fromJson(body, type));
            } else {
                ErrorBean error = gson.fromJson(body, ErrorBean.class);
                if (error == null) {
                    error = new ErrorBean();
                }
                error.setStatusCode(code);
                callback.deliverAPIError(error);
            }
        } catch (RuntimeException e) {
            callback.deliverException(new APIException(code, body, APIException.ERROR_DATA_ANALYSIS));
        }
    }
}
