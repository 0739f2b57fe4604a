package com.renvozo.beautyplusme.flipped.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.app.BeautyPlusMeApplication;
import com.renvozo.beautyplusme.flipped.bean.GetTopicListDataBean;
import com.renvozo.beautyplusme.flipped.widget.TopicRequests;

import app.flipped.data.EmojiData;
import app.flipped.server.FeedAccounts;
import app.flipped.server.FeedServer;
import flipped.callback.ActionCallback;
import flipped.callback.TopicListCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The user's topics load (TopicRequests); one is opened in FlippedPersonalDetailActivity and deleted; another user's topic is not. */
@RunWith(RobolectricTestRunner.class)
public class FlippedPersonalDetailActivityTest {

    @Test
    public void userTopicsLoadAndOneIsDeleted() throws Exception {
        final FeedServer server = FeedServer.shared();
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
        FeedAccounts.signIn(server, "me");

        final GetTopicListDataBean[] mine = new GetTopicListDataBean[1];
        final CountDownLatch loaded = new CountDownLatch(1);
        TopicRequests.loadTopicList("", "20", new TopicListCallback() {
            public void onTopicsLoaded(GetTopicListDataBean topicResponse) {
                mine[0] = topicResponse;
                loaded.countDown();
            }

            public void onLoadFailed() {
                loaded.countDown();
            }
        });
        assertTrue(loaded.await(10, TimeUnit.SECONDS));
        assertEquals(2, mine[0].getTopicArray().size());
        assertEquals(4, mine[0].getUserTotalCommentCount());

        // another user's topic is refused and stays
        final boolean[] confirmed = {true};
        final CountDownLatch refused = new CountDownLatch(1);
        TopicRequests.deleteTopic("2", new ActionCallback() {
            public void onConfirm() {
                refused.countDown();
            }

            public void onCancel() {
                confirmed[0] = false;
                refused.countDown();
            }
        });
        assertTrue(refused.await(10, TimeUnit.SECONDS));
        assertEquals(false, confirmed[0]);
        assertEquals(3, server.topics.size());

        GetTopicListDataBean.TopicArrayBean newest = mine[0].getTopicArray().get(0);
        Intent intent = new Intent(BeautyPlusMeApplication.getInstance(), FlippedPersonalDetailActivity.class);
        intent.putExtra("bean", newest);
        FlippedPersonalDetailActivity activity =
                Robolectric.buildActivity(FlippedPersonalDetailActivity.class, intent).setup().get();
        activity.findViewById(R.id.iv_personal_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.filpped_send).performClick();
        long end = System.currentTimeMillis() + 20000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(activity.isFinishing());
        assertEquals(2, shadowOf(activity).getResultCode());
        assertEquals("3", shadowOf(activity).getResultIntent().getStringExtra("photoID"));
        assertEquals(2, server.topics.size());
        assertEquals("1", server.topics.get(0).id);
    }

    @Test
    public void topicWithoutContentOpensAndOffersDelete() {
        GetTopicListDataBean.TopicArrayBean topic = new GetTopicListDataBean.TopicArrayBean();
        topic.setTopicId("9");
        Intent intent = new Intent(BeautyPlusMeApplication.getInstance(), FlippedPersonalDetailActivity.class);
        intent.putExtra("bean", topic);
        FlippedPersonalDetailActivity activity =
                Robolectric.buildActivity(FlippedPersonalDetailActivity.class, intent).setup().get();
        activity.findViewById(R.id.iv_personal_delete).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void closingTheCommentSheetKeepsAListWithoutFiller() {
        GetTopicListDataBean.TopicArrayBean topic = new GetTopicListDataBean.TopicArrayBean();
        topic.setTopicId("9");
        Intent intent = new Intent(BeautyPlusMeApplication.getInstance(), FlippedPersonalDetailActivity.class);
        intent.putExtra("bean", topic);
        FlippedPersonalDetailActivity activity =
                Robolectric.buildActivity(FlippedPersonalDetailActivity.class, intent).setup().get();
        ArrayList<GetTopicListDataBean.TopicArrayBean.CommentListBean> comments = new ArrayList<>();
        for (String key : EmojiData.EMOJI_KEYS) {
            GetTopicListDataBean.TopicArrayBean.CommentListBean comment =
                    new GetTopicListDataBean.TopicArrayBean.CommentListBean();
            comment.setContent(key);
            comments.add(comment);
        }
        // a topic commented with every emoji gets no filler, so the sheet's count is the whole list
        Dialog sheet = new Dialog(activity);
        sheet.setOnDismissListener(new DetailListTruncateListener(activity, comments, comments.size()));
        sheet.show();
        sheet.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(EmojiData.COUNT, comments.size());
    }
}
