package com.renvozo.template.feedback;

import static com.renvozo.beautyplusme.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elrovio.utils.BitmapUtils;
import com.renvozo.beautyplusme.AppDriver;
import com.renvozo.beautyplusme.R;
import com.renvozo.template.server.FeedbackServer;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.io.OutputStream;

/** The feedback screen sends typed text and a picked picture to the server; blank text can't be sent; a camera picture comes back. */
@RunWith(RobolectricTestRunner.class)
// The feedback folders are fixed when the send page's class loads (once per process, as on a device),
// under the first test's app folders; the camera test, whose file provider uri must cover them, runs first.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FeedbackActivityTest {
    private final FeedbackServer server = new FeedbackServer();

    @After
    public void tearDown() {
        server.stop();
    }

    private void awaitReceived(int count) throws InterruptedException {
        for (int i = 0; i < 400 && server.getReceived().size() < count; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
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
        waitFor(() -> message.getText().length() == 0);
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

    @Test
    public void aCameraPictureComesBackToTheSendPage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FeedbackPictureSelectActivity activity = Robolectric.buildActivity(FeedbackPictureSelectActivity.class).setup().get();
        ViewGroup items = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        AppDriver.click(items.getChildAt(1));

        // the camera is handed a content uri of the declared file provider, and writes its picture there
        Intent capture = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content://com.elrovio.beautyplus.fileprovider", output.getScheme() + "://" + output.getAuthority());
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Shadows.shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        Intent send = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedbackPictureSendActivity.class.getName(), send.getComponent().getClassName());
        assertEquals(30, BitmapFactory.decodeFile(send.getStringExtra("ori_path")).getHeight());
    }

    /** With the camera allowed and storage not, allowing storage after "take photo" opens the camera, not the album. */
    @Test
    public void grantingStorageForTakePhotoOpensTheCamera() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        FeedbackPictureSelectActivity activity = Robolectric.buildActivity(FeedbackPictureSelectActivity.class).setup().get();
        ViewGroup items = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        AppDriver.click(items.getChildAt(1));
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(activity).getLastRequestedPermission();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, Shadows.shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    /** A picked picture that can't be read is not sent, and the user is told it can't be read. */
    @Test
    public void aPictureThatCantBeReadIsReported() throws Exception {
        // as on a device, a file that is no picture decodes to nothing
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File broken = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.jpg");
        Files.write(broken.toPath(), "not a picture".getBytes(StandardCharsets.UTF_8));
        FeedbackPictureSendActivity activity = Robolectric.buildActivity(FeedbackPictureSendActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedbackPictureSendActivity.class)
                        .putExtra("ori_path", broken.getPath())
                        .putExtra(FeedbackPictureSelectActivity.PHOTO_FROM_KEY, FeedbackPictureSelectActivity.PHOTO_FROM_ALBUM)).setup().get();
        AppDriver.click(activity.findViewById(R.id.btn_feedback_send));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(activity).getResultCode());
        assertEquals(activity.getString(R.string.picture_read_fail), ShadowToast.getTextOfLatestToast());
    }
}
