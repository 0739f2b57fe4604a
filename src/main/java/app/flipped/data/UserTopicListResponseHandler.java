/*
 * OkHttp callback for a topic-list request that parses the reply in two steps and maintains a
 * cache file. The envelope is parsed as BaseResponseBean to read the code. On code 0 the data
 * field is parsed again as GetTopicListDataBean, delivered through onResult(holder, true), and
 * then written to FlippedDataHelper.getTopicDataFile(). Transport errors go to onError, and the
 * other failure paths report onResult(null, false).
 */
package app.flipped.data;

import android.util.Log;

import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.renvozo.beautyplusme.flipped.bean.BaseResponseBean;
import com.renvozo.beautyplusme.flipped.bean.GetTopicListDataBean;
import com.renvozo.beautyplusme.flipped.bean.ValueHolder;
import com.renvozo.library.util.Debug.Debug;

import app.util.JsonHelper;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class UserTopicListResponseHandler implements Callback {

    final FlippedDataHelper helper;
    final FlippedDataHelper.TopicListCallback callback;
    /**
     * An empty tag replaces the cache file; any other value, null included, merges the new page
     * with the cached list.
     */
    final String tag;

    UserTopicListResponseHandler(FlippedDataHelper flippedDataHelper, FlippedDataHelper.TopicListCallback topicListListener, String tag) {
        this.helper = flippedDataHelper;
        this.callback = topicListListener;
        this.tag = tag;
    }

    @Override
    public void onFailure(Call call, IOException e) {
            callback.onError(e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String body = response.body().string();
        Log.e("FlippedDataHelper", "gettopiclist onResponse: " + body);

        Type type = new SimpleResultTypeToken(this).getType();
        BaseResponseBean result;
        try {
            result = helper.gson.fromJson(body, type);
        } catch (JsonParseException ex) {
            result = null;
        }
        if (result == null) {
            callback.onResult(null, false);
            return;
        }
        if(result.getCode() == 0){
            // The data member is pulled out and turned back into text with String.valueOf, then
            // parsed with its own type token.
            Object dataObj = JsonHelper.getJsonValue(body, "data");
            // A missing data field ends here with onResult(null, false).
            if (dataObj == null) {
                Debug.d("FlippedDataHelper", "gettopiclist onResponse: data == null");
                callback.onResult(null, false);
                return;
            }
            String dataString = String.valueOf(dataObj);
            Type typeToken = new TopicListTypeToken(this).getType();
            // A JsonSyntaxException anywhere in this block, even one raised after the success
            // report, is caught and falls through to the final onResult(null, false).
            try {
                GetTopicListDataBean topicListDataBean = helper.gson.fromJson(dataString, typeToken);
                ValueHolder<GetTopicListDataBean> valueHolder = new ValueHolder<>(topicListDataBean);
                // The listener gets this page before the cache is touched, so at that moment it
                // holds only the new topics.
                callback.onResult(valueHolder, true);

                if ("".equals(tag)) {
                    // An empty tag overwrites the cache with just this page's data text.
                    helper.writeTextToFile(FlippedDataHelper.getTopicDataFile(), dataString, false);
                    Debug.d("FlippedDataHelper", "getUserTopicList onResponse: 清空原缓存。");
                } else {
                    // Cached topics are placed ahead of the new ones; for example cached [A, B]
                    // and new [C] are written as [A, B, C]. When nothing is cached, the new page
                    // is not written at all.
                    ValueHolder<GetTopicListDataBean> file = helper.getCachedTopicList();
                    if (file != null) {
                        topicListDataBean.getTopicArray().addAll(0, file.getValue().getTopicArray());
                        String s = helper.gson.toJson(topicListDataBean, typeToken);
                        helper.writeTextToFile(FlippedDataHelper.getTopicDataFile(), s, false);
                        // Reads the file back only to log what was written.
                        String content = FlippedDataHelper.readTextFileOrNull(FlippedDataHelper.getTopicDataFile());
                        Log.e("FlippedDataHelper", "onResponse: " + content);
                    }
                }
                return;
            } catch (JsonSyntaxException ex) {
            }
        }else {
            // Listed codes only log a debug message, then fall through to the failure report after
            // the if chain.
            if (result.getCode() == 500) {
                Debug.d("FlippedDataHelper", "gettopiclist onResponse: 系统错误（路由错误、系统内部错误）");
            } else if (result.getCode() == 10101) {
                Debug.d("FlippedDataHelper", "gettopiclist onResponse: 统错误（API被关闭）");
            } else if(result.getCode() == 10103) {
                Debug.d("FlippedDataHelper", "gettopiclist onResponse: 参数错误");
            } else if (result.getCode() == 10109) {
                Debug.d("FlippedDataHelper", "gettopiclist onResponse: 参数的secret错误");
            } else if (result.getCode() == 10111) {
                Debug.d("FlippedDataHelper", "gettopiclist onResponse: DB error");
            } else if (result.getCode() == 10301) {
                Debug.d("FlippedDataHelper", "gettopiclist onResponse: MUD error or expire，需要重新登录");
            } else if (result.getCode() == 10202) {
                Debug.d("FlippedDataHelper", "gettopiclist onResponse: Account Expired，账号过期");
            } else if (result.getCode() == 10201) {
                Debug.d("FlippedDataHelper", "gettopiclist onResponse: Account Status Error，账号状态不可登录");
            } else if (result.getCode() == 30000) {
                Debug.d("FlippedDataHelper", "gettopiclist onResponse: 第三方API异常");
            } else {
                // Unlisted non-zero codes report onResult(null, false) and return.
                callback.onResult(null, false);
                return;
            }
        }

        // Reached for listed error codes and for a caught JsonSyntaxException.
        callback.onResult(null, false);
    }
}
