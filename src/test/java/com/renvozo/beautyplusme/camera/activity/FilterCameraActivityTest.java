package com.renvozo.beautyplusme.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;

import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.camera.container.FilterCameraContainer;
import com.renvozo.beautyplusme.camera.container.fragment.CameraView2;
import com.renvozo.beautyplusme.camera.data.PictureEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

/**
 * Job 1: the selfie camera screen opens the device's camera through its components, the bottom
 * bar's switch button changes between the back and the front camera, and the shutter takes a
 * picture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FilterCameraActivityTest.PictureCamera.class)
public class FilterCameraActivityTest {

    /** The device camera of the test: its shutter delivers a 640x480 JPEG picture. */
    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        @RealObject
        Camera real;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback jpeg) {
            Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.rgb(200, 150, 120));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            if (shutter != null) {
                shutter.onShutter();
            }
            jpeg.onPictureTaken(out.toByteArray(), real);
        }
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void opensTheCameraSwitchesAndShoots() throws Exception {
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            ShadowCamera.addCameraInfo(id, info);
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        FilterCameraActivity activity = Robolectric.buildActivity(FilterCameraActivity.class).setup().get();
        idle();
        FilterCameraContainer container = activity.getContainer();
        CameraView2 camera = container.findBehavior(CameraView2.class);
        assertNotNull(camera.cameraInfo());
        String first = camera.cameraInfo().d();

        activity.findViewById(R.id.iv_switch_camera).performClick();
        idle();
        String second = camera.camera().getCameraInfo().d();
        assertEquals("0".equals(first) ? "1" : "0", second);

        // No storage mounted: the shutter only says so.
        activity.findViewById(R.id.bt_take_picture).performClick();
        idle();
        assertEquals(activity.getString(R.string.sdcard_unable), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        activity.findViewById(R.id.bt_take_picture).performClick();
        idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PictureEffectActivity.class.getName(), next.getComponent().getClassName());
        PictureEntity entity = (PictureEntity) next.getSerializableExtra(PictureEffectActivity.PICTURE_ENTITY_KEY);
        assertEquals("1".equals(second), entity.isFront());
    }
}
