package app.home.like;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.renvozo.beautyplusme.app.BeautyPlusMeApplication;
import com.renvozo.beautyplusme.camera.activity.FilterCameraActivity;
import com.renvozo.beautyplusme.flipped.bean.OtherTopicListBean;

import app.account.AccountManager;
import app.account.callback.TopicListCallback;
import app.account.callback.TopicPageCallback;
import app.account.request.DataRequestManager;
import app.flipped.server.FeedAccounts;
import app.flipped.server.FeedServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The home like page's feed loads other users' topics page by page (DataRequestManager, as HomeLikeFragment calls it). */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedPagesTest {
    private final Object[] result = new Object[2];

    @Test
    public void feedLoadsPagesAndNeedsAnAccount() throws Exception {
        FeedServer server = FeedServer.shared();
        server.clear();
        server.pointApp(BeautyPlusMeApplication.getInstance());
        for (int i = 1; i <= 10; i++) {
            FeedServer.Item topic = new FeedServer.Item();
            topic.id = String.valueOf(i);
            topic.owner = i == 10 ? "me" : "someone-" + i;
            topic.url = server.getBaseUrl() + "/photo/" + i + ".jpg";
            server.topics.add(topic);
        }

        // not signed in: the server refuses and the page reports an error
        AccountManager.clearAccount(BeautyPlusMeApplication.getInstance());
        assertEquals(null, firstPage());
        assertTrue(result[1] instanceof Exception);

        FeedAccounts.signIn(server, "me");
        OtherTopicListBean.DataBean first = firstPage();
        assertEquals(8, first.getTopicList().size());
        assertEquals("9", first.getTopicList().get(0).getTopicId());
        assertEquals(server.getBaseUrl() + "/photo/9.jpg", first.getTopicList().get(0).getOrigin_url());

        final CountDownLatch next = new CountDownLatch(1);
        DataRequestManager.getInstance().fetchTopic("2", new TopicListCallback() {
            public void onTopicLoaded(OtherTopicListBean.DataBean topic, boolean last) {
                result[0] = topic;
                next.countDown();
            }

            public void onError(Exception e) {
                next.countDown();
            }
        });
        assertTrue(next.await(10, TimeUnit.SECONDS));
        assertEquals("1", ((OtherTopicListBean.DataBean) result[0]).getTopicList().get(0).getTopicId());
        assertEquals(1, ((OtherTopicListBean.DataBean) result[0]).getTopicList().size());
    }

    /** With no account yet, the selfie camera signs the app in as a visitor, and the feed answers with other users' topics. */
    @Test
    public void theCameraSignsAVisitorInForTheFeed() throws Exception {
        FeedServer server = FeedServer.shared();
        server.clear();
        BeautyPlusMeApplication app = BeautyPlusMeApplication.getInstance();
        server.pointApp(app);
        FeedServer.Item topic = new FeedServer.Item();
        topic.id = "1";
        topic.owner = "someone";
        topic.url = server.getBaseUrl() + "/photo/1.jpg";
        server.topics.add(topic);
        AccountManager.clearAccount(app);

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(FilterCameraActivity.class).setup();
        long end = System.currentTimeMillis() + 20000;
        while (!AccountManager.isLoggedIn() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(topic.url, firstPage().getTopicList().get(0).getOrigin_url());
    }

    private OtherTopicListBean.DataBean firstPage() throws InterruptedException {
        result[0] = null;
        result[1] = null;
        final CountDownLatch loaded = new CountDownLatch(1);
        DataRequestManager.getInstance().loadTopicPage(new TopicPageCallback() {
            public void onTopicLoaded(OtherTopicListBean.DataBean topic, boolean last) {
                result[0] = topic;
                loaded.countDown();
            }

            public void onError(Exception e) {
                result[1] = e;
                loaded.countDown();
            }
        });
        assertTrue(loaded.await(10, TimeUnit.SECONDS));
        return (OtherTopicListBean.DataBean) result[0];
    }
}
