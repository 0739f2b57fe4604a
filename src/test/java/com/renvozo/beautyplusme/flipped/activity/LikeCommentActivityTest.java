package com.renvozo.beautyplusme.flipped.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.app.BeautyPlusMeApplication;
import com.renvozo.beautyplusme.flipped.bean.OtherTopicListBean;
import com.renvozo.beautyplusme.flipped.bean.TopicCommentNoticeListBean;
import com.renvozo.beautyplusme.flipped.bean.ValueHolder;

import app.flipped.data.EmojiData;
import app.flipped.data.FlippedDataHelper;
import app.flipped.server.FeedAccounts;
import app.flipped.server.FeedServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** An emoji comment is sent on another user's topic from LikeCommentActivity, its owner gets the notice; an empty one is refused. */
@RunWith(RobolectricTestRunner.class)
public class LikeCommentActivityTest {

    @Test
    public void emojiCommentIsSentAndEmptyCommentRefused() throws Exception {
        FeedServer server = FeedServer.shared();
        server.clear();
        server.pointApp(BeautyPlusMeApplication.getInstance());
        FeedServer.Item topic = new FeedServer.Item();
        topic.id = "7";
        topic.owner = "someone-else";
        topic.url = server.getBaseUrl() + "/photo/7.jpg";
        server.topics.add(topic);
        FeedAccounts.signIn(server, "me");

        Intent intent = new Intent(BeautyPlusMeApplication.getInstance(), LikeCommentActivity.class);
        intent.putExtra("bean", new Gson().fromJson("{\"topicId\":\"7\",\"origin_url\":\"" + topic.url + "\"}",
                OtherTopicListBean.DataBean.TopicListBean.class));
        LikeCommentActivity activity = Robolectric.buildActivity(LikeCommentActivity.class, intent).setup().get();
        activity.findViewById(R.id.iv_like_comment3).performClick();

        long end = System.currentTimeMillis() + 20000;
        while (topic.comments.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(1, topic.comments.size());
        String emoji = topic.comments.keySet().iterator().next();
        assertTrue(Arrays.asList(EmojiData.EMOJI_NAMES).contains(emoji));
        assertFalse(activity.findViewById(R.id.iv_like_comment1).isClickable());
        // the comment animation ends the screen with result 2
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
        assertEquals(2, shadowOf(activity).getResultCode());

        final Object[] result = new Object[2];
        final CountDownLatch refused = new CountDownLatch(1);
        FlippedDataHelper.getInstance().uploadAccountComment("7", "", "2", new FlippedDataHelper.ActionCallback() {
            public void onResult(boolean isSucceed, int resultCode) {
                result[0] = isSucceed;
                result[1] = resultCode;
                refused.countDown();
            }

            public void onError(IOException e) {
                refused.countDown();
            }
        });
        assertTrue(refused.await(10, TimeUnit.SECONDS));
        assertEquals(false, result[0]);
        assertEquals(10103, result[1]);
        assertEquals(Integer.valueOf(1), topic.comments.get(emoji));

        // the topic's owner gets the new-comment notice (as the home like page asks for it)
        FeedAccounts.signIn(server, "someone-else");
        final CountDownLatch noticed = new CountDownLatch(1);
        FlippedDataHelper.getInstance().fetchAccountCommentNotice(new FlippedDataHelper.TopicListCallback() {
            public void onResult(ValueHolder value, boolean success) {
                result[0] = value == null ? null : value.getValue();
                noticed.countDown();
            }

            public void onError(IOException e) {
                noticed.countDown();
            }
        });
        assertTrue(noticed.await(10, TimeUnit.SECONDS));
        TopicCommentNoticeListBean.TopicCommentNoticeBean notice = ((TopicCommentNoticeListBean) result[0]).getData().get(0);
        assertEquals("7", notice.getTopicId());
    }
}
