package com.renvozo.beautyplusme.camera.activity;

import static com.renvozo.beautyplusme.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.renvozo.beautyplusme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

/**
 * The plain camera screen (opened by the web pages): its preview shows on the surface in its view;
 * a volume press takes one picture and hands it to the effect screen; without a camera the shutter
 * says the picture could not be saved.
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
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        idle();
        return activity;
    }

    @Test
    public void aVolumeKeyTakesThePicture() throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        CameraActivity activity = start();
        SurfaceView preview = (SurfaceView) ((ViewGroup) activity.findViewById(R.id.camera_layout)).getChildAt(0);
        assertSame(preview.getHolder(), FilterCameraActivityTest.PictureCamera.previewDisplay);
        int shots = FilterCameraActivityTest.PictureCamera.shots;
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        idle();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(shots + 1, FilterCameraActivityTest.PictureCamera.shots);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PictureEffectActivity.class.getName(), next.getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutACameraTheShutterSaysSo() throws Exception {
        CameraActivity activity = start();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        idle();
        assertEquals(activity.getString(R.string.save_image_failure), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
