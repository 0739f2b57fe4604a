/*
 * OkHttp callback for a multipart upload that reports the outcome to a
 * FlippedDataHelper.ActionCallback. A transport failure goes to onError. A reply is parsed with
 * the helper's Gson into a BaseResponseBean and turned into onResult(success, code), with -1 when
 * the body cannot be parsed. OkHttp calls these methods on its own worker thread, so the
 * ActionCallback also runs off the UI thread.
 */
package app.flipped.data;

import android.os.Bundle;
import android.util.Log;

import com.google.gson.JsonParseException;
import com.renvozo.beautyplusme.flipped.bean.BaseResponseBean;
import com.renvozo.library.util.Debug.Debug;

import app.analytics.FirebaseEventLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.MultipartBody;

/**
 * Code 0 reports success, and any other code reports failure with that code.
 */
class UploadCallback implements Callback {
    final FlippedDataHelper helper;
    final FlippedDataHelper.ActionCallback callback;
    final File file;
    /**
     * The request body that was sent, kept so that its length can be logged for code 10103.
     */
    final MultipartBody body;

    UploadCallback(FlippedDataHelper flippedDataHelper, FlippedDataHelper.ActionCallback actionCallback, File file, MultipartBody s) {
        helper = flippedDataHelper;
        callback = actionCallback;
        this.file = file;
        body = s;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.e("tester", "fail upload");
        callback.onError(e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // string() reads the whole body at once and closes it, so the body can be read only this
        // one time.
        String body = response.body().string();
        Log.e("tester", "response upload " + body);

        Debug.d("FlippedDataHelper", "uploadAndShare onResponse: "+body);

        Type type = new UploadResultTypeToken(this).getType();
        BaseResponseBean result;
        try {
            result = helper.gson.fromJson(body, type);
        } catch (JsonParseException e) {
            result = null;
        }
        // Covers both a JsonParseException and a body that Gson maps to null, such as an empty
        // one, and reports failure with code -1.
        if (result == null) {
            callback.onResult(false, -1);
            return;
        }
        if (result.getCode() == 0) {
            callback.onResult(true, 0);
        } else {
            int errorCode;
            // Each listed code only adds a debug log, and errorCode is always the server's own
            // code; for example 10109 reaches onResult(false, 10109).
            if (result.getCode() == 500) {
                errorCode = result.getCode();
                Debug.d("FlippedDataHelper", "uploadAndShare onResponse: 系统错误（路由错误、系统内部错误）");
            } else if (result.getCode() == 10101) {
                errorCode = result.getCode();
                Debug.d("FlippedDataHelper", "uploadAndShare onResponse: 统错误（API被关闭）");
            } else if (result.getCode() == 10103) {

                // For code 10103 the file size (the bytes available from a fresh stream) and the
                // multipart content length are sent as an analytics event. this.body is needed
                // because the local String body shadows the field. Any exception is swallowed, so
                // the error is still reported below.
                try (FileInputStream fis = new FileInputStream(file)) {
                    Bundle extra = new Bundle();
                    extra.putString("file_size", ""+fis.available());
                    extra.putString("content_size", ""+this.body.contentLength());
                    FirebaseEventLogger.logEvent(helper.context, "no_secret_error", extra);
                } catch (Exception ignored) {

                }

                errorCode = result.getCode();
                Debug.d("FlippedDataHelper", "uploadAndShare onResponse: 参数错误");
            } else if (result.getCode() == 10109) {
                errorCode = result.getCode();
                Debug.d("FlippedDataHelper", "uploadAndShare onResponse: 参数的secret错误");
            } else if (result.getCode() == 10111) {
                errorCode = result.getCode();
                Debug.d("FlippedDataHelper", "uploadAndShare onResponse: DB error");
            } else if (result.getCode() == 10301) {
                errorCode = result.getCode();
                Debug.d("FlippedDataHelper", "uploadAndShare onResponse: MUD error or expire，需要重新登录");
            } else if (result.getCode() == 10202) {
                errorCode = result.getCode();
                Debug.d("FlippedDataHelper", "uploadAndShare onResponse: Account Expired，账号过期");
            } else if (result.getCode() == 10201) {
                errorCode = result.getCode();
                Debug.d("FlippedDataHelper", "uploadAndShare onResponse: Account Status Error，账号状态不可登录");
            } else if (result.getCode() == 30000) {
                errorCode = result.getCode();
                Debug.d("FlippedDataHelper", "uploadAndShare onResponse: 第三方API异常");
            } else {
                // Unlisted codes are reported with their code too.
                errorCode = result.getCode();
            }

            callback.onResult(false, errorCode);
        }
    }
}
