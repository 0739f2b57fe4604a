/*
 * Holds the topic lists and pushes results to a TopicListView. Public methods start requests
 * through TopicRequests with callback objects that keep a reference to this presenter.
 * ListCallback posts Runnables to handler, and those call back into view through this presenter.
 * Most methods use view without a null check, so setView must run first; detachView clears it, and
 * isViewAttached reports which state holds.
 */
package com.renvozo.beautyplusme.flipped.widget;

import android.os.Handler;
import android.util.Log;

import com.renvozo.beautyplusme.flipped.bean.GetTopicListDataBean;

import java.util.ArrayList;

/**
 * 翻牌Topic列表Presenter
 */

public class TopicListPresenter {

    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that builds the presenter, and posted tasks run there.
     */
    Handler handler;
    /**
     * Topics currently shown; indexes in selectTopicAt, removeTopicById and getTopicIdAt refer to
     * this list.
     */
    ArrayList<GetTopicListDataBean.TopicArrayBean> topicList;
    ArrayList<GetTopicListDataBean.TopicArrayBean> cachedList;
    /**
     * The snapshot isListChanged compares against; reset clears it.
     */
    ArrayList<GetTopicListDataBean.TopicArrayBean> lastTopicList;
    /**
     * Index of the last selected or looked-up topic, or -1 after a lookup finds no match.
     */
    int currentIndex;
    public TopicListView view;

    public TopicListPresenter() {
        handler = new Handler();
        currentIndex = 0;
        cachedList = new ArrayList<>();
        topicList = new ArrayList<>();
        lastTopicList = new ArrayList<>();
    }

    /**
     * 判断数据是否变化
     *
     * @param topicList
     * @return
     */
    boolean isListChanged(ArrayList<GetTopicListDataBean.TopicArrayBean> topicList) {
        if (null == lastTopicList) {
            return true;
        }

        int oldSize = lastTopicList.size();
        int newSize = topicList.size();

        // More than 20 old entries compares only the first 20, and the new list needs at least 20:
        // old 25 and new 22 with the same first 20 ids and comment counts gives false.
        if (oldSize > 20) {
            if (topicList.size() < 20) {
                return true;
            }
            for (int i = 0; i < 20; i++) {
                GetTopicListDataBean.TopicArrayBean oldArray = lastTopicList.get(i);
                GetTopicListDataBean.TopicArrayBean newArray = topicList.get(i);
                if (!oldArray.getTopicId().equals(newArray.getTopicId()) ||
                        !oldArray.getComment_count().equals(newArray.getComment_count())) {
                    return true;
                }
            }
        } else {
            // Up to 20 old entries the sizes must match exactly, so old 10 and new 11 counts as
            // changed even if the first 10 agree.
            if (oldSize != newSize) {
                return true;
            }
            for (int i = 0; i < oldSize; i++) {
                GetTopicListDataBean.TopicArrayBean oldArray = lastTopicList.get(i);
                GetTopicListDataBean.TopicArrayBean newArray = topicList.get(i);
                if (!oldArray.getTopicId().equals(newArray.getTopicId()) ||
                        !oldArray.getComment_count().equals(newArray.getComment_count())) {
                    return true;
                }
            }
        }

        return false;
    }

    public void reset() {
        //缓存数据
        ArrayList<GetTopicListDataBean.TopicArrayBean> listBeans = new ArrayList<>();
        listBeans.addAll(topicList);
        Log.e("devlog", "allsize = " + topicList.size() + " listsize = " + listBeans.size());
        //先清空数据，将所有数据清空，让外界可以重新load数据
        if (null != topicList) {
            topicList.clear();
        }
        if (null != cachedList) {
            cachedList.clear();
        }
        if (null != lastTopicList) {
            lastTopicList.clear();
        }
        view.onTopicsLoaded(listBeans);
    }

    /**
     * 选中指定topic
     *
     * @param index
     */
    public void selectTopicAt(int index) {
        // On a non-empty list the index must be between 0 and size - 1, or ArrayList.get throws;
        // an empty list sends null to the view and keeps currentIndex.
        if (null != topicList && topicList.size() != 0) {
            currentIndex = index;
            view.onTopicSelected(topicList.get(index));
        } else {
            view.onTopicSelected((GetTopicListDataBean.TopicArrayBean) null);
        }
    }

    /**
     * Topic详情加载
     *
     * @param action  , 操作
     * @param topicId , 待加载的Topic的ID
     */
    public void loadTopicDetail(int action, String topicId) {
        // Shows the empty state, then searches topicList by id; topicId must not be null, because
        // equals is called on it.
        view.showEmpty();
        currentIndex = -1;
        for (int i = 0; i < topicList.size(); i++) {
            if (topicId.equals(topicList.get(i).getTopicId())) {
                currentIndex = i;
                break;
            }
        }
        if (currentIndex >= 0) {
            // A match passes the id to TopicRequests.deleteTopic with a TopicDeleteCallback; no
            // match is reported to the view as a network error.
            TopicRequests.deleteTopic(topicId, new TopicDeleteCallback(this, topicId));
        } else {
            view.onNetworkError();
        }
    }

    public void setView(TopicListView view) {
        this.view = view;
    }

    /**
     * 清除Topic，根据topic的id
     *
     * @param topicId
     */
    public void removeTopicById(String topicId) {
        currentIndex = -1;
        for (int i = 0; i < topicList.size(); i++) {
            if (topicId.equals(topicList.get(i).getTopicId())) {
                currentIndex = i;
                break;
            }
        }

        //视图更新
        if (currentIndex >= 0) {
            // The view gets the index while the topic is still in the list, then the entry is
            // removed; removing the last one also triggers onListEmpty.
            view.onTopicRemoved(currentIndex);
            topicList.remove(currentIndex);
            if (topicList.size() == 0) {
                view.onListEmpty();
            }
        }
    }

    public void submitComment(String content, String topicId) {
        TopicRequests.requestAccountLogin(content, topicId, new AccountCallback(this));
    }

    /**
     * 加载Topic列表
     */
    public void loadTopics(final boolean forceLoad, final boolean requireFinish) {
        String topicId = "";
        if (forceLoad) {
            // A forced load pages from the id of the last loaded topic, so the list must be
            // non-empty here; a normal load sends an empty id and shows the loading state.
            topicId = topicList.get(topicList.size() - 1).getTopicId();
        } else {
            view.onLoadingStarted();
            view.hideRefresh();
        }
        String limit = "20";
        TopicRequests.loadTopicList(topicId, limit, new TopicLoadCallback(this, forceLoad, requireFinish));
    }

    public String getTopicIdAt(int index) {
        // Only the upper bound is checked: an index at or past the end returns an empty string,
        // while a negative index still reaches ArrayList.get.
        if (null != topicList && topicList.size() > index) {
            return topicList.get(index).getTopicId();
        }
        return "";
    }

    public void detachView() {
        this.view = null;
    }

    /**
     * Load first page of topics
     */
    public void loadFirstPage() {
        TopicRequests.getCachedTopicList(new TopicListInitCallback(this));
    }

    public void loadFollowed() {
        TopicRequests.registerAccountStateListener(new AccountStateCallback(this));
    }

    public boolean isViewAttached() {
        return null != view;
    }

    /**
     * 重新加载数据
     */
    public void reloadData() {
        // Hides the refresh indicator, then asks for login; ListCallback posts ReloadTask on
        // failure or AccountBindTask on success to handler.
        view.hideRefresh();
        TopicRequests.requestLogin(new ListCallback(this));
    }
}
