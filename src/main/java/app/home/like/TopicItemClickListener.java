package app.home.like;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.renvozo.beautyplusme.flipped.bean.OtherTopicListBean;
import com.renvozo.library.application.BaseApplication;

import app.analytics.FirebaseEventLogger;

class TopicItemClickListener extends OnItemClickListener {
    final HomeLikeFragment fragment;

    TopicItemClickListener(HomeLikeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * position indexes topicList directly, so the list must stay aligned with the adapter.
     * selectedIndex is stored before the page opens.
     */
    public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
        this.fragment.selectedIndex = position;
        this.fragment.openLikeComment((OtherTopicListBean.DataBean.TopicListBean)this.fragment.topicList.get(position));
        FirebaseEventLogger.logEvent(BaseApplication.getApplication(), "landingpage_likefeed_click", null);
    }
}
