package com.renvozo.beautyplusme.camera.activity;

import static com.renvozo.beautyplusme.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;

import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.common.activity.ImageShareActivity;
import com.renvozo.beautyplusme.common.utils.StoragePaths;
import com.renvozo.beautyplusme.navigation.NavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

/**
 * Jobs 1 and 2 from the program's start: the navigation screen's selfie button asks for the camera
 * and storage, the camera opens, the shutter hands the picture to the effect screen, and its save
 * writes the image to the gallery folder and opens the share screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FilterCameraActivityTest.PictureCamera.class)
public class SelfieChainTest {

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Activity next(Activity from) throws InterruptedException {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        Activity started = Robolectric.buildActivity(classOf(intent), intent).setup().get();
        idle();
        return started;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void selfieFromNavigationToShare() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            ShadowCamera.addCameraInfo(id, info);
        }
        Activity navigation = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        idle();
        navigation.findViewById(R.id.iv_navigation_selfie).performClick();
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(navigation).getLastRequestedPermission();
        // The device's dialog grants the whole storage group (read with write), as the code expects.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        int[] granted = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        navigation.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        idle();

        Activity camera = next(navigation);
        assertTrue(camera instanceof FilterCameraActivity);
        camera.findViewById(R.id.bt_take_picture).performClick();
        idle();
        Activity effect = next(camera);
        assertTrue(effect instanceof PictureEffectActivity);
        waitFor(() -> ((PictureEffectActivity) effect).waitingDialog == null);
        effect.findViewById(R.id.iv_camera_beauty_save).performClick();
        idle();
        waitFor(() -> shadowOf(effect).peekNextStartedActivity() != null);
        Intent share = shadowOf(effect).getNextStartedActivity();
        assertEquals(ImageShareActivity.class.getName(), share.getComponent().getClassName());
        String saved = share.getStringExtra("EXTRA_SAVE_PIC_PATH");
        assertTrue(saved.startsWith(StoragePaths.cameraDir) && new File(saved).length() > 0);
    }
}
