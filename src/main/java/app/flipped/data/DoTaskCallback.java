/*
 * Reports the outcome of a do-task request to a FlippedDataHelper.TopicListCallback. The body is
 * read once and parsed twice with the helper's Gson. The first pass reads it as a BaseResponseBean
 * to get the code. Only for code 0 does a second pass read the same text as a UserExpireBean,
 * which is wrapped in a ValueHolder and delivered with true. Parse failures and non-zero codes end
 * in onResult(null, false), and listed codes log a debug line first.
 */
package app.flipped.data;

import android.util.Log;

import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.renvozo.beautyplusme.flipped.bean.BaseResponseBean;
import com.renvozo.beautyplusme.flipped.bean.UserExpireBean;
import com.renvozo.beautyplusme.flipped.bean.ValueHolder;
import com.renvozo.library.util.Debug.Debug;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class DoTaskCallback implements Callback {

    /**
     * helper provides the shared Gson, and callback receives either the wrapped bean or a failure.
     */
    DoTaskCallback(FlippedDataHelper helper, FlippedDataHelper.TopicListCallback callback) {
        this.helper = helper;
        this.callback = callback;
    }


    private final FlippedDataHelper helper;
    private final FlippedDataHelper.TopicListCallback callback;

    /**
     * Called by OkHttp when no response arrived; only onError fires here, not onResult.
     */
    @Override
    public void onFailure(Call call, IOException e) {
        callback.onError(e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String data = response.body().string();
        Log.e("FlippedDataHelper", "doTask onResponse: " + data);

        // The first pass reads only the common envelope, so the code can be checked before the
        // full bean is built.
        Type resultType = new DoTaskResultType(this).getType();
        BaseResponseBean resultBean;
        try {
            resultBean = helper.gson.fromJson(data, resultType);
        } catch (JsonParseException e) {
            resultBean = null;
        }
        if (resultBean == null) {
            // Bodies that fail to parse stop here, so the branches below always work with a
            // non-null bean.
            callback.onResult(null, false);
            return;
        }

        // Stays false until the full bean has been built and delivered, which keeps the failure
        // report at the end from firing after a success.
        boolean returnSuccess = false;
        // Only code 0 counts as success. A code outside the listed ones, such as 42, matches no
        // branch, logs nothing, and still ends in onResult(null, false).
        if (resultBean.getCode() == 0) {
            if (data == null) {
                Debug.d("FlippedDataHelper", "getOtherTopicList onResponse: data == null");
                return;
            }
            String jsonStr = String.valueOf(data);
            Type type = new DoTaskBeanType(this).getType();
            try {
                UserExpireBean topicList =
                    helper.gson.fromJson(jsonStr, type);
                callback.onResult(new ValueHolder<>(topicList), true);
                returnSuccess = true;
            } catch (JsonSyntaxException e) {
                returnSuccess = false;
            }
        } else if (resultBean.getCode() == 500) {
            Debug.d("FlippedDataHelper", "doTask onResponse: 系统错误（路由错误、系统内部错误）");
        } else if (resultBean.getCode() == 10101) {
            Debug.d("FlippedDataHelper", "doTask onResponse: 统错误（API被关闭）");
        } else if (resultBean.getCode() == 10103) {
            Debug.d("FlippedDataHelper", "doTask onResponse: 参数错误");
        } else if (resultBean.getCode() == 10109) {
            Debug.d("FlippedDataHelper", "doTask onResponse: 参数的secret错误");
        } else if (resultBean.getCode() == 10111) {
            // For example, {"code":10111} logs the DB error line here and then reaches the single
            // onResult(null, false) below.
            Debug.d("FlippedDataHelper", "doTask onResponse: DB error");
        } else if (resultBean.getCode() == 10301) {
            Debug.d("FlippedDataHelper", "doTask onResponse: MUD error or expire，需要重新登录");
        } else if (resultBean.getCode() == 10202) {
            Debug.d("FlippedDataHelper", "doTask onResponse: Account Expired，账号过期");
        } else if (resultBean.getCode() == 10201) {
            Debug.d("FlippedDataHelper", "doTask onResponse: Account Status Error，账号状态不可登录");
        } else if (resultBean.getCode() == 30000) {
            Debug.d("FlippedDataHelper", "doTask onResponse: 第三方API异常");
        }

        // Reached for code 0 with a failed parse and for every error code. A successful
        // result was already delivered inside the try.
        if (!returnSuccess) {
            callback.onResult(null, false);
        }
    }


}
