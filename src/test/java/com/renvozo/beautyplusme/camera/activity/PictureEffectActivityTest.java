package com.renvozo.beautyplusme.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.camera.data.PictureEntity;
import com.renvozo.beautyplusme.common.activity.ImageShareActivity;
import com.renvozo.beautyplusme.common.utils.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Job 2: the picture just taken is shown with its effect; "save" writes the image to the camera
 * folder of the gallery and opens the share screen on it. Without the storage permission the save
 * only says so.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureEffectActivityTest {

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void savesToTheGalleryAndOpensShare() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        File taken = new File(StoragePaths.getImageTempPath(app));
        taken.getParentFile().mkdirs();
        Bitmap picture = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 150, 120));
        try (FileOutputStream out = new FileOutputStream(taken)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        PictureEntity entity = new PictureEntity();
        entity.setFront(true);
        entity.setWidth(480);
        entity.setHeight(640);
        entity.setFilterAlpha(0.7f);
        Intent intent = new Intent(app, PictureEffectActivity.class)
                .putExtra(PictureEffectActivity.PICTURE_ENTITY_KEY, entity);

        PictureEffectActivity activity = Robolectric.buildActivity(PictureEffectActivity.class, intent).setup().get();
        idle();
        activity.findViewById(R.id.iv_camera_beauty_save).performClick();
        idle();
        assertEquals(activity.getString(R.string.storage_permission_tip), ShadowToast.getTextOfLatestToast());

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        activity.findViewById(R.id.iv_camera_beauty_save).performClick();
        idle();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertNotNull(share);
        assertEquals(ImageShareActivity.class.getName(), share.getComponent().getClassName());
        String saved = share.getStringExtra("EXTRA_SAVE_PIC_PATH");
        assertTrue(saved.startsWith(StoragePaths.cameraDir));
        assertTrue(new File(saved).length() > 0);
    }
}
