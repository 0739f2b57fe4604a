package com.renvozo.beautyplusme.common.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.camera.activity.FilterCameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Job 2, share screen: sharing to an app that is not installed says so by name; the camera target
 * goes back to the selfie camera.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageShareActivityTest {

    @Test
    public void targetsShareOrReturnToTheCamera() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        File saved = new File(app.getCacheDir(), "saved.jpg");
        try (FileOutputStream out = new FileOutputStream(saved)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(app, ImageShareActivity.class)
                .putExtra("EXTRA_SAVE_PIC_SUCCESSFUL", true)
                .putExtra("EXTRA_SHARE_PIC_FROM", 1)
                .putExtra("EXTRA_SAVE_PIC_PATH", saved.getAbsolutePath());
        ImageShareActivity activity = Robolectric.buildActivity(ImageShareActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.iv_whatsapp).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(String.format(activity.getString(R.string.share_app_not_installed), "WhatsApp"),
                ShadowToast.getTextOfLatestToast());

        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        activity.findViewById(R.id.iv_image_save_share_btn_camera).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FilterCameraActivity.class.getName(), next.getComponent().getClassName());
    }
}
