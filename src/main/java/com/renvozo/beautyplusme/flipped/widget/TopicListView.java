/*
 * Callbacks the presenter uses to drive the topic list screen: loading, refresh and empty states,
 * topic and photo results, selection, removal and account events.
 */
package com.renvozo.beautyplusme.flipped.widget;

import com.renvozo.beautyplusme.account.bean.AccountDataBean;
import com.renvozo.beautyplusme.flipped.bean.FlippedSharedPhotoBean;
import com.renvozo.beautyplusme.flipped.bean.GetTopicListDataBean;

import java.util.ArrayList;

/**
 * 翻牌Topic列表View
 */

public interface TopicListView {
    /**
     * reset passes a copy made before the presenter clears its own lists.
     */
    void onTopicsLoaded(ArrayList<GetTopicListDataBean.TopicArrayBean> topicArrayBeen);

    /**
     * Receives null when the presenter's topic list is empty.
     */
    void onTopicSelected(GetTopicListDataBean.TopicArrayBean topicBean);

    void onNetworkError();

    void showEmpty();

    void showRefreshing();

    void hideRefresh();

    void onListEmpty();

    void onLoadingStarted();

    void hideLoading();

    void showContent();

    void onEmptyList();

    void onTopicCountChanged(int newCount);

    void onDataChanged();

    void onRefreshComplete();

    void onLoadSuccess();

    void onTopicListResult(boolean forceLoad, GetTopicListDataBean content, boolean topicListChanged);

    void onSharedPhotosResult(boolean firstPageLoaded, ArrayList<FlippedSharedPhotoBean> datas, boolean hasNext, boolean scrollToNewest);

    /**
     * Called before the presenter removes the entry, so the index still points at the item being
     * removed.
     */
    void onTopicRemoved(int index);

    void onAccountUpdated(AccountDataBean accountDataBean);

    void onAccountFollowed(AccountDataBean account);

    void onAccountLoaded(AccountDataBean account);
}
