/*
 * Static entry points that forward topic and account requests to the DataService and
 * FlippedDataHelper singletons, wrapping each caller's listener in an adapter for that request.
 * Only getCachedTopicList answers synchronously; the others hand their callback to the service,
 * which decides when it runs.
 */
package com.renvozo.beautyplusme.flipped.widget;

import app.account.callback.AccountErrorListener;
import app.account.callback.AccountLoginListener;
import app.account.callback.AccountStateListener;
import app.account.network.DataService;
import flipped.callback.ActionCallback;
import flipped.callback.TopicListCallback;
import app.flipped.data.FlippedDataHelper;

import com.renvozo.beautyplusme.flipped.bean.GetTopicListDataBean;
import com.renvozo.beautyplusme.flipped.bean.ValueHolder;

public class TopicRequests {

    public static void registerAccountStateListener(AccountErrorListener listener) {
        DataService.getInstance().getUserInfo(new AccountStateAdapter(listener));
    }

    public static void requestLogin(AccountStateListener listener) {
        // Unlike requestAccountLogin, passes fixed literal credentials and a different last
        // argument, and wraps the listener in AccountLoginForwarder, which also resets the request
        // handler on failure.
        DataService.getInstance().loginWithAccessToken("", "", new AccountLoginForwarder(listener), "2");
    }

    public static void getCachedTopicList(TopicListCallback callback) {
        ValueHolder<GetTopicListDataBean> cachedTopic = FlippedDataHelper.getInstance().getCachedTopicList();
        // A missing holder yields null, and the callback is still invoked on the calling thread,
        // so receivers must accept a null bean.
        GetTopicListDataBean result = cachedTopic != null ? cachedTopic.getValue() : null;
        callback.onTopicsLoaded(result);
    }

    public static void deleteTopic(String topicId, ActionCallback callback) {
        FlippedDataHelper.getInstance().deleteTopic(topicId, new TopicDeleteAdapter(callback));
    }

    public static void requestAccountLogin(String account, String token, AccountLoginListener loginListener) {
        DataService.getInstance().loginWithAccessToken(account, token, new LoginResultAdapter(loginListener), "1");
    }

    public static void loadTopicList(String pixelId, String sessionId, TopicListCallback callback) {
        FlippedDataHelper.getInstance().fetchUserTopicList(pixelId, sessionId, new TopicListAdapter(callback));
    }
}
