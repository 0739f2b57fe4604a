package com.renvozo.beautyplusme.flipped.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.app.BeautyPlusMeApplication;
import com.renvozo.beautyplusme.flipped.widget.SwipeFlingView;

import app.flipped.server.FeedServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
