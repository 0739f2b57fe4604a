package com.renvozo.template.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.elrovio.utils.BitmapUtils;
import com.renvozo.beautyplusme.R;
import com.renvozo.template.server.FeedbackServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** Job 5: the feedback screen sends typed text and a picked picture to the server; blank text can't be sent. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    private final FeedbackServer server = new FeedbackServer();

    @After
    public void tearDown() {
        server.stop();
    }

    private void awaitReceived(int count) throws InterruptedException {
        for (int i = 0; i < 100 && server.getReceived().size() < count; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void sendsTextAndPictureAndRefusesBlankText() throws Exception {
        server.start();
        server.pointApp(RuntimeEnvironment.getApplication());
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_contact)).setText("me@mail.test");
        EditText message = activity.findViewById(R.id.edit_send_message);

        message.setText("   ");
        assertFalse(activity.findViewById(R.id.btn_send_message).isEnabled());

        message.setText("The camera closes");
        assertTrue(activity.findViewById(R.id.btn_send_message).isEnabled());
        activity.findViewById(R.id.btn_send_message).performClick();
        awaitReceived(1);
        assertEquals("The camera closes", server.getReceived().get(0).fields.get("content"));
        assertEquals("me@mail.test", server.getReceived().get(0).fields.get("contact"));
        assertEquals("", message.getText().toString());

        Thread.sleep(310);
        activity.findViewById(R.id.img_select_pic).performClick();
        Intent pick = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedbackPictureSelectActivity.class.getName(), pick.getComponent().getClassName());
        File picture = new File(activity.getCacheDir(), "shot.jpg");
        BitmapUtils.saveBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), picture.getPath(), Bitmap.CompressFormat.JPEG);
        Shadows.shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("send_path", picture.getPath()));
        awaitReceived(2);
        assertEquals(2, server.getReceived().size());
        assertTrue(server.getReceived().get(1).pictureBytes > 0);
    }
}
