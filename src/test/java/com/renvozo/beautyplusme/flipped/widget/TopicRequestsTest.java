package com.renvozo.beautyplusme.flipped.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvozo.beautyplusme.account.bean.AccountDataBean;
import com.renvozo.beautyplusme.account.bean.AccountInfo;
import com.renvozo.beautyplusme.app.BeautyPlusMeApplication;
import com.renvozo.beautyplusme.flipped.bean.GetTopicListDataBean;

import app.account.AccountManager;
import app.flipped.server.FeedServer;
import flipped.callback.ActionCallback;
import flipped.callback.TopicListCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Job 4: a user's topics load and one is deleted (TopicRequests, as the personal pages call it); another user's topic is not. */
@RunWith(RobolectricTestRunner.class)
public class TopicRequestsTest {
    private final Object[] result = new Object[1];

    @Test
    public void userTopicsLoadAndDelete() throws Exception {
        FeedServer server = FeedServer.shared();
        server.clear();
        server.pointApp(BeautyPlusMeApplication.getInstance());
        String[] owners = {"me", "someone-else", "me"};
        for (int i = 0; i < owners.length; i++) {
            FeedServer.Item topic = new FeedServer.Item();
            topic.id = String.valueOf(i + 1);
            topic.owner = owners[i];
            topic.url = server.getBaseUrl() + "/photo/" + topic.id + ".jpg";
            topic.comments.put("emoji_smile", 2);
            server.topics.add(topic);
        }
        server.accounts.put("mud-me", "me");
        AccountDataBean account = new AccountDataBean();
        account.token = "mud-me";
        account.mAccountInfo = new AccountInfo();
        AccountManager.saveAccountData(account);

        final CountDownLatch loaded = new CountDownLatch(1);
        TopicRequests.loadTopicList("", "20", new TopicListCallback() {
            public void onTopicsLoaded(GetTopicListDataBean topicResponse) {
                result[0] = topicResponse;
                loaded.countDown();
            }

            public void onLoadFailed() {
                loaded.countDown();
            }
        });
        assertTrue(loaded.await(10, TimeUnit.SECONDS));
        GetTopicListDataBean mine = (GetTopicListDataBean) result[0];
        assertEquals(2, mine.getTopicArray().size());
        assertEquals("3", mine.getTopicArray().get(0).getTopicId());
        assertEquals(4, mine.getUserTotalCommentCount());

        assertEquals(true, delete("3"));
        assertEquals(2, server.topics.size());
        // another user's topic is refused and stays
        assertEquals(false, delete("2"));
        assertEquals(2, server.topics.size());
    }

    private Boolean delete(String topicId) throws InterruptedException {
        final Boolean[] done = new Boolean[1];
        final CountDownLatch answered = new CountDownLatch(1);
        TopicRequests.deleteTopic(topicId, new ActionCallback() {
            public void onConfirm() {
                done[0] = true;
                answered.countDown();
            }

            public void onCancel() {
                done[0] = false;
                answered.countDown();
            }
        });
        assertTrue(answered.await(10, TimeUnit.SECONDS));
        return done[0];
    }
}
