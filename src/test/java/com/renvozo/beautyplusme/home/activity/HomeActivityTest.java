package com.renvozo.beautyplusme.home.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.elrovio.util.common.ClickThrottle;
import com.renvozo.beautyplusme.AppDriver;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.app.BeautyPlusMeApplication;
import com.renvozo.beautyplusme.camera.activity.FilterCameraActivity;
import com.renvozo.beautyplusme.flipped.activity.LikeCommentActivity;
import com.renvozo.beautyplusme.home.adapter.HomeLikePicsAdapter;

import app.account.AccountManager;
import app.flipped.server.FeedAccounts;
import app.flipped.server.FeedServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The selfie camera's like button opens HomeActivity, whose like page loads other users'
 * topics from the feed server (once signed in, on trying again); a tap opens the photo to like
 * it, and a liked photo leaves the page.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /** The click throttle keeps its last click across tests while the clock starts again: a later test's first tap must not be dropped. */
    @After
    public void forgetLastClick() {
        ReflectionHelpers.setStaticField(ClickThrottle.class, "lastClickTime", 0L);
    }

    @Test
    public void cameraLikeButtonOpensTheLikePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FilterCameraActivity camera = Robolectric.buildActivity(FilterCameraActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AppDriver.click(camera.findViewById(R.id.ll_go_like));
        assertEquals(HomeActivity.class.getName(), shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void likePageLoadsTopicsAndOpensOne() throws Exception {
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
        AccountManager.clearAccount(BeautyPlusMeApplication.getInstance());

        // not signed in, the page offers to try again; signed in, trying again loads the topics
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        android.view.View again = activity.findViewById(R.id.btn_like_home_again);
        long end = System.currentTimeMillis() + 20000;
        while (!again.isShown() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        FeedAccounts.signIn(server, "me");
        AppDriver.click(again);
        RecyclerView list = activity.findViewById(R.id.rv_home);
        HomeLikePicsAdapter adapter = (HomeLikePicsAdapter) list.getAdapter();
        while (adapter.getData().isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(8, adapter.getData().size());
        assertEquals("9", adapter.getData().get(0).getTopicId());

        // a tap on the first topic opens it in LikeCommentActivity, to be liked
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        android.view.View first = list.getChildAt(1);
        float x = first.getLeft() + first.getWidth() / 2f;
        float y = first.getTop() + first.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LikeCommentActivity.class.getName(), opened.getComponent().getClassName());
        // liked (result 2), it leaves the page
        int shown = adapter.getData().size();
        shadowOf(activity).receiveResult(opened, 2, null);
        assertEquals(shown - 1, adapter.getData().size());
    }
}
