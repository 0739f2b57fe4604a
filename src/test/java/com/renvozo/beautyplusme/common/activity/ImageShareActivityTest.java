package com.renvozo.beautyplusme.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import com.renvozo.beautyplusme.AppDriver;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.camera.activity.FilterCameraActivity;
import com.renvozo.beautyplusme.common.utils.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Share screen: "more" hands the saved picture (its watermarked copy) as a content uri;
 * sharing to an app that is not installed says so by name, to an installed one hands it the
 * picture; the camera target goes back to the selfie camera. A visitor is asked to sign up first.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageShareActivityTest {

    @Test
    public void targetsShareOrReturnToTheCamera() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // the device's storage holds the gallery's camera folder, where the picture was saved
        ShadowEnvironment.setExternalStorageDirectory(new File(StoragePaths.cameraDir).getParentFile().getParentFile().toPath());
        File saved = new File(StoragePaths.cameraDir, "saved.jpg");
        saved.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(saved)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(app, ImageShareActivity.class)
                .putExtra("EXTRA_SAVE_PIC_SUCCESSFUL", true)
                .putExtra("EXTRA_SHARE_PIC_FROM", 1)
                .putExtra("EXTRA_SAVE_PIC_PATH", saved.getAbsolutePath());
        ImageShareActivity activity = Robolectric.buildActivity(ImageShareActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // a visitor is asked to sign up, whose sign-in brings the feed's share dialog
        android.app.Dialog prompt = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        AppDriver.click(prompt.findViewById(R.id.filpped_send));
        assertEquals(com.renvozo.beautyplusme.account.activity.AccountGuideActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        AppDriver.click(activity.findViewById(R.id.iv_share_more));
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, more.getAction());
        Uri stream = more.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertNotNull(BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(stream)));

        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        activity.findViewById(R.id.iv_whatsapp).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(String.format(activity.getString(R.string.share_app_not_installed), "WhatsApp"),
                ShadowToast.getTextOfLatestToast());
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        AppDriver.click(activity.findViewById(R.id.iv_whatsapp));
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("content", ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        activity.findViewById(R.id.iv_image_save_share_btn_camera).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FilterCameraActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Sharing twice and leaving the screen leaves no watermarked copy in the camera folder. */
    @Test
    public void sharingTwiceLeavesNoWatermarkedCopyBehind() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageDirectory(new File(StoragePaths.cameraDir).getParentFile().getParentFile().toPath());
        File saved = new File(StoragePaths.cameraDir, "saved.jpg");
        saved.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(saved)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        java.io.FilenameFilter copies = (dir, name) -> name.endsWith("_fast.jpg");
        int before = new File(StoragePaths.cameraDir).list(copies).length;
        Intent intent = new Intent(app, ImageShareActivity.class)
                .putExtra("EXTRA_SAVE_PIC_SUCCESSFUL", true)
                .putExtra("EXTRA_SAVE_PIC_PATH", saved.getAbsolutePath());
        org.robolectric.android.controller.ActivityController<ImageShareActivity> screen =
                Robolectric.buildActivity(ImageShareActivity.class, intent).setup();
        screen.get().findViewById(R.id.iv_share_more).performClick();
        // a copy is named by the second, so a second later the share writes a new copy (and the
        // click throttle lets the tap through)
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        screen.get().findViewById(R.id.iv_share_more).performClick();
        screen.pause().stop().destroy();
        assertEquals(before, new File(StoragePaths.cameraDir).list(copies).length);
    }
}
