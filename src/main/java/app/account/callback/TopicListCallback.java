/*
 * Receives one topic with a last flag, or the exception that stopped the fetch.
 */
package app.account.callback;

import com.renvozo.beautyplusme.flipped.bean.OtherTopicListBean;

public interface TopicListCallback {
  void onTopicLoaded(OtherTopicListBean.DataBean topic, boolean last);
  void onError(Exception e);
}
