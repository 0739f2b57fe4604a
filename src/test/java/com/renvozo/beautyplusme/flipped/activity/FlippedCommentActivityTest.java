package com.renvozo.beautyplusme.flipped.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.app.BeautyPlusMeApplication;
import com.renvozo.beautyplusme.flipped.widget.SwipeFlingView;

import app.flipped.data.FlippedDataHelper;
import app.flipped.server.FeedServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The comment page starts empty, loads another user's photo from the server on retry, and opens the personal page. */
@RunWith(RobolectricTestRunner.class)
public class FlippedCommentActivityTest {

    @Test
    public void emptyPageLoadsPhotosAndOpensPersonalPage() throws Exception {
        FeedServer server = FeedServer.shared();
        server.clear();
        server.pointApp(BeautyPlusMeApplication.getInstance());
        FeedServer.Item photo = new FeedServer.Item();
        photo.id = "7";
        photo.owner = "another-device";
        photo.url = server.getBaseUrl() + "/photo/7.jpg";
        server.photos.add(photo);

        final FlippedCommentActivity activity = Robolectric.setupActivity(FlippedCommentActivity.class);
        final View empty = activity.findViewById(R.id.rl_comment_empty_tips);
        assertEquals(View.VISIBLE, empty.getVisibility());

        activity.findViewById(R.id.btn_empty_tips).performClick();
        final SwipeFlingView cards = activity.findViewById(R.id.sfv_Flipped_comment);
        FlippedPersonalActivityTest.waitFor(() -> cards.getTopCard() != null);

        activity.findViewById(R.id.rl_flipped_my).performClick();
        assertEquals(FlippedPersonalActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rotationKeepsTheStoredCommentsAndLeavingTakesTheFirst() throws Exception {
        FeedServer.shared().pointApp(BeautyPlusMeApplication.getInstance());
        FlippedDataHelper helper = FlippedDataHelper.getInstance();
        helper.clearCommentCache();
        helper.cacheNewPictures("[{\"photoId\":\"1\"},{\"photoId\":\"2\"}]");

        ActivityController<FlippedCommentActivity> controller =
                Robolectric.buildActivity(FlippedCommentActivity.class).setup();
        controller.recreate();
        assertEquals(2, FlippedDataHelper.getCachedCommentCount());

        controller.get().finish();
        controller.pause().stop().destroy();
        assertEquals(1, FlippedDataHelper.getCachedCommentCount());
        helper.clearCommentCache();
    }
}
