package app.account.request;

import app.account.callback.TopicListCallback;
import app.account.callback.TopicPageCallback;
import app.flipped.data.FlippedDataHelper;

import com.renvozo.beautyplusme.flipped.bean.OtherTopicListBean;
import com.renvozo.beautyplusme.flipped.bean.ValueHolder;

import java.io.IOException;

/**
 * One page of other users' topics, newest first, after lastTopicId ("" for the first page). The
 * page goes to a TopicPageCallback (first page) or a TopicListCallback (next pages); a page that
 * did not come back is reported as an error.
 */
class TopicPageRequest implements FlippedDataHelper.TopicListCallback {
    static final String PAGE_SIZE = "8";
    private static final String ORDER_NEWEST = "1";

    private final TopicPageCallback pageCallback;
    private final TopicListCallback listCallback;

    private TopicPageRequest(TopicPageCallback pageCallback, TopicListCallback listCallback) {
        this.pageCallback = pageCallback;
        this.listCallback = listCallback;
    }

    static void send(String lastTopicId, TopicPageCallback pageCallback, TopicListCallback listCallback) {
        FlippedDataHelper.getInstance().fetchOtherTopicList(ORDER_NEWEST, lastTopicId, PAGE_SIZE, "", "", "",
                new TopicPageRequest(pageCallback, listCallback));
    }

    @Override
    public void onResult(ValueHolder value, boolean success) {
        OtherTopicListBean page = value == null ? null : (OtherTopicListBean) value.getValue();
        if (!success || page == null || page.getData() == null) {
            onError(new IOException("topic page not loaded"));
            return;
        }
        if (pageCallback != null) {
            pageCallback.onTopicLoaded(page.getData(), true);
        } else {
            listCallback.onTopicLoaded(page.getData(), true);
        }
    }

    @Override
    public void onError(IOException e) {
        if (pageCallback != null) {
            pageCallback.onError(e);
        } else {
            listCallback.onError(e);
        }
    }
}
