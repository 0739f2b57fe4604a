/*
 * Holds the result of loading one page: the page data and whether more pages follow. The
 * no-argument constructor leaves hasMore false and data null.
 */
package app.topic.data;

import com.renvozo.beautyplusme.flipped.bean.OtherTopicListBean;

public class TopicLoadResult {

    public boolean hasMore = false;
    public OtherTopicListBean.DataBean data;

    public TopicLoadResult() {
    }

    public TopicLoadResult(final boolean hasMore, final OtherTopicListBean.DataBean data) {
        this.hasMore = hasMore;
        this.data = data;
    }
}
