/*
 * Reports the outcome of a comment-topic request sent through OkHttp to a
 * FlippedDataHelper.ActionCallback. A transport failure goes straight to onError. Otherwise the
 * body is read once, logged, and parsed with the helper's shared Gson into a BaseResponseBean, and
 * its code decides the boolean passed to onResult. Each listed error code writes its own debug
 * message before the same kind of false result is sent. A parsed response leads to one onResult
 * call.
 */
package app.flipped.data;

import android.util.Log;

import com.google.gson.JsonParseException;
import com.renvozo.library.util.Debug.Debug;

import java.io.IOException;
import java.lang.reflect.Type;

import com.renvozo.beautyplusme.flipped.bean.BaseResponseBean;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Turns the comment-topic reply into an ActionCallback result. Success gives true with code 0, and
 * any other code gives false with that code.
 */
class CommentTopicCallback implements Callback {
    /**
     * helper is used only for its Gson instance, and callback is the listener that receives the
     * outcome.
     */
    CommentTopicCallback(final FlippedDataHelper helper, final FlippedDataHelper.ActionCallback callback) {
        this.helper = helper;
        this.callback = callback;
    }

    private final FlippedDataHelper helper;
    private final FlippedDataHelper.ActionCallback callback;

    /**
     * OkHttp calls this when no response arrived, for example after a timeout or a dropped
     * connection; the IOException is forwarded unchanged and onResult is not called.
     */
    @Override
    public void onFailure(Call call, IOException e) {
        callback.onError(e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // string() reads the whole body and closes it, so the text is kept in data and never read
        // a second time.
        String data = response.body().string();
        Log.e("FlippedDataHelper", "commentTopic onResponse: " + data);
        Type resultType = new CommentTopicResultType(this).getType();
        BaseResponseBean resultBean;
        try {
            // JsonSyntaxException is a subclass of JsonParseException, so malformed text falls
            // into the catch and is handled like a null bean.
            resultBean = helper.gson.fromJson(data, resultType);
        } catch (JsonParseException e) {
            resultBean = null;
        }
        if (resultBean == null) {
            // -1 marks a body that produced no bean; every other code sent to the listener comes
            // from getCode.
            callback.onResult(false, -1);
            return;
        }
        // Codes outside the listed ones also give false with that code.
        if (resultBean.getCode() == 0 ) {
            callback.onResult(true, 0);
        } else if (resultBean.getCode() == 500) {
            Debug.d("FlippedDataHelper", "commentTopic onResponse: 系统错误（路由错误、系统内部错误）");
            // For example, a body of {"code":500} logs the system-error message and then sends
            // onResult(false, 500).
            callback.onResult(false, resultBean.getCode());
        } else if (resultBean.getCode() == 10101) {
            Debug.d("FlippedDataHelper", "commentTopic onResponse: 统错误（API被关闭）");
            callback.onResult(false, resultBean.getCode());
        } else if (resultBean.getCode() == 10103) {
            Debug.d("FlippedDataHelper", "commentTopic onResponse: 参数错误");
            callback.onResult(false, resultBean.getCode());
        } else if (resultBean.getCode() == 10109) {
            Debug.d("FlippedDataHelper", "commentTopic onResponse: 参数的secret错误");
            callback.onResult(false, resultBean.getCode());
        } else if (resultBean.getCode() == 10111) {
            Debug.d("FlippedDataHelper", "commentTopic onResponse: DB error");
            callback.onResult(false, resultBean.getCode());
        } else if (resultBean.getCode() == 10301) {
            Debug.d("FlippedDataHelper", "commentTopic onResponse: MUD error or expire，需要重新登录");
            callback.onResult(false, resultBean.getCode());
        } else if (resultBean.getCode() == 10202) {
            Debug.d("FlippedDataHelper", "commentTopic onResponse: Account Expired，账号过期");
            callback.onResult(false, resultBean.getCode());
        } else if (resultBean.getCode() == 10201) {
            Debug.d("FlippedDataHelper", "commentTopic onResponse: Account Status Error，账号状态不可登录");
            callback.onResult(false, resultBean.getCode());
        } else if (resultBean.getCode() == 30000) {
            Debug.d("FlippedDataHelper", "commentTopic onResponse: 第三方API异常");
            callback.onResult(false, resultBean.getCode());
        } else {
            callback.onResult(false, resultBean.getCode());
        }

    }
}
