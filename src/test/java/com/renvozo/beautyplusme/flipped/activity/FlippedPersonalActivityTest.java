package com.renvozo.beautyplusme.flipped.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.app.BeautyPlusMeApplication;
import com.renvozo.beautyplusme.flipped.bean.FlippedCommentBean;

import app.flipped.data.FlippedDataHelper;
import app.flipped.server.FeedServer;
import app.settings.SettingPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/** The personal page lists the user's shared photos; a long-pressed card is deleted on the server. */
@RunWith(RobolectricTestRunner.class)
public class FlippedPersonalActivityTest {

    static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    @Test
    public void sharedPhotoLoadsAndIsDeleted() throws Exception {
        final FeedServer server = FeedServer.shared();
        server.clear();
        server.pointApp(BeautyPlusMeApplication.getInstance());
        FlippedDataHelper helper = FlippedDataHelper.getInstance();
        final String[] uploaded = new String[1];
        helper.uploadPhoto(helper.saveBitmapAsJpeg(Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888)),
                new FlippedDataHelper.PictureUploadCallback() {
                    public void onResult(String pictureUrl, boolean isTopicCountIncrement) {
                        uploaded[0] = pictureUrl;
                    }

                    public void onError(IOException e) {
                    }
                });
        waitFor(() -> uploaded[0] != null);
        helper.setSharePending(true);

        final FlippedPersonalActivity activity = Robolectric.setupActivity(FlippedPersonalActivity.class);
        waitFor(() -> activity.viewPager.getAdapter() != null && activity.viewPager.getAdapter().getCount() == 1
                && activity.findViewById(R.id.rl_container_personal) != null);
        View card = activity.findViewById(R.id.rl_container_personal);
        card.performLongClick();
        assertTrue(SettingPreferences.isPersonalCardSelected(activity));
        assertEquals(View.VISIBLE, activity.deleteButton.getVisibility());

        activity.deleteButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.filpped_send).performClick();
        waitFor(() -> server.photos.isEmpty());
        waitFor(() -> activity.sendingLayout.getVisibility() == View.GONE);
    }

    @Test
    public void aSharedPhotosCommentsShowOnItsPage() throws Exception {
        final FeedServer server = FeedServer.shared();
        server.clear();
        server.pointApp(BeautyPlusMeApplication.getInstance());
        FlippedDataHelper helper = FlippedDataHelper.getInstance();
        final String[] uploaded = new String[1];
        helper.uploadPhoto(helper.saveBitmapAsJpeg(Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888)),
                new FlippedDataHelper.PictureUploadCallback() {
                    public void onResult(String pictureUrl, boolean isTopicCountIncrement) {
                        uploaded[0] = pictureUrl;
                    }

                    public void onError(IOException e) {
                    }
                });
        waitFor(() -> uploaded[0] != null);
        server.photos.get(0).comments.put("emoji_cool", 3);
        server.photos.get(0).comments.put("emoji_lol", 1);

        final FlippedPersonalActivity activity = Robolectric.setupActivity(FlippedPersonalActivity.class);
        waitFor(() -> activity.findViewById(R.id.rlv_personal_comment) != null);
        RecyclerView comments = activity.findViewById(R.id.rlv_personal_comment);
        assertEquals(2, comments.getAdapter().getItemCount());
    }

    @Test
    public void closingTheCommentSheetKeepsAListNoLongerThanItsCount() throws Exception {
        FeedServer.shared().pointApp(BeautyPlusMeApplication.getInstance());
        FlippedPersonalActivity activity = Robolectric.setupActivity(FlippedPersonalActivity.class);
        ArrayList<FlippedCommentBean> comments = new ArrayList<>();
        comments.add(new FlippedCommentBean());
        comments.add(new FlippedCommentBean());
        Dialog sheet = new Dialog(activity);
        sheet.setOnDismissListener(new PersonalListTruncateListener(activity, comments, comments.size()));
        sheet.show();
        sheet.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, comments.size());
    }
}
