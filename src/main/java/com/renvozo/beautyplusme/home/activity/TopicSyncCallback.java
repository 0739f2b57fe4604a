/*
 * Turns a home topic preload result into a TopicLoadResult event on the default EventBus and saves
 * the home-like preload status, which is false exactly when the event reports success.
 */
package com.renvozo.beautyplusme.home.activity;

import app.account.callback.TopicPageCallback;
import app.topic.data.TopicLoadResult;
import app.settings.SettingPreferences;

import com.renvozo.beautyplusme.flipped.bean.OtherTopicListBean;

import org.greenrobot.eventbus.EventBus;

class TopicSyncCallback implements TopicPageCallback {
    final HomePresenter presenter;

    TopicSyncCallback(HomePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onTopicLoaded(OtherTopicListBean.DataBean data, boolean cacheUsed) {
        // Success needs all four: cache used, data present, a list present and at least one topic;
        // a cached empty list counts as failure.
        if (cacheUsed && data != null && data.getTopicList() != null && data.getTopicList().size() > 0) {
            EventBus.getDefault().post(new TopicLoadResult(true, data));
            SettingPreferences.setHomeLikePreloadStatus(presenter.activity, false);
        } else {
            EventBus.getDefault().post(new TopicLoadResult(false, null));
            SettingPreferences.setHomeLikePreloadStatus(presenter.activity, true);
        }
    }

    @Override
    public void onError(Exception exception) {
        // Errors take the same path as the failure branch: status true and an event with a null
        // payload.
        SettingPreferences.setHomeLikePreloadStatus(presenter.activity, true);
        EventBus.getDefault().post(new TopicLoadResult(false, null));
    }
}
