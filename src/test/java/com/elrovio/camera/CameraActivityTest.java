package com.elrovio.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.elrovio.camera.beauty.SaveStateManager;
import com.elrovio.camera.mvp.CameraLauncher;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.camera.activity.FilterCameraActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;

/**
 * The selfie camera (opened through CameraLauncher): a tap on the shutter takes the picture on
 * the device camera, saves it and shows the confirm page; with no camera the tap takes nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FilterCameraActivityTest.PictureCamera.class)
public class CameraActivityTest {

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static CameraActivity start() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity album = Robolectric.buildActivity(Activity.class).setup().get();
        File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "out.jpg");
        CameraLauncher.launch(album, Uri.fromFile(out), null, null);
        Intent intent = shadowOf(album).getNextStartedActivity();
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** A finger's tap on the middle of the view, as the window gets it. */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void theShutterTakesAndSavesThePicture() throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, info);
        CameraActivity activity = start();
        assertTrue(activity.getPresenter().isReady());

        tap(activity.binding.cameraButton);
        idle();

        assertEquals(Boolean.TRUE, SaveStateManager.getInstance().getPhotoSaveResult().getValue());
        File[] saved = new File(activity.getFilesDir(), "selfie").listFiles();
        assertEquals(1, saved.length);
        Fragment confirm = activity.getSupportFragmentManager().findFragmentByTag("CameraConfirmFragment");
        ImageView photo = confirm.getView().findViewById(R.id.iv_confirm_photo);
        assertEquals(640, photo.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void withoutACameraTheShutterTakesNothing() throws Exception {
        CameraActivity activity = start();

        tap(activity.binding.cameraButton);
        idle();

        assertNull(activity.getSupportFragmentManager().findFragmentByTag("CameraConfirmFragment"));
        assertNull(new File(activity.getFilesDir(), "selfie").listFiles());
    }
}
