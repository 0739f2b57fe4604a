package com.elrovio.camera.xcamera.idcard;

import static com.renvozo.beautyplusme.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.elrovio.beautyplus.util.PathUtils;
import com.elrovio.camera.xcamera.cover.CameraConfigViewModel;
import com.renvozo.beautyplusme.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The ID photo camera: the shutter takes the picture, the confirm layer shows it and "ok"
 * saves it to the camera folder. A self-timer left running when the screen goes away takes none.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = IDCardCameraActivityTest.PlainCamera.class)
public class IDCardCameraActivityTest {

    /** The device's camera; its picture is a plain grey 640x480 JPEG. */
    @Implements(Camera.class)
    public static class PlainCamera extends ShadowCamera {
        @RealObject
        Camera real;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback jpeg) {
            Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.GRAY);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), real);
        }
    }

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            ShadowCamera.addCameraInfo(id, info);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static int photoCount() {
        File[] photos = new File(PathUtils.getCameraDir()).listFiles((dir, name) -> name.endsWith(".jpg"));
        return photos == null ? 0 : photos.length;
    }

    @Test
    public void shutterShowsThePhotoAndOkSavesIt() throws Exception {
        IDCardCameraActivity activity = Robolectric.buildActivity(IDCardCameraActivity.class).setup().get();
        idle();
        waitFor(() -> ViewModelProviders.of(activity).get(IDCardViewModel.class).isCameraReady());
        View confirm = activity.findViewById(R.id.confirm_layout);
        assertEquals(View.GONE, confirm.getVisibility());

        activity.findViewById(R.id.btn_shoot).performClick();
        for (int i = 0; i < 20 && confirm.getVisibility() != View.VISIBLE; i++) {
            idle();
        }
        assertEquals(View.VISIBLE, confirm.getVisibility());

        activity.findViewById(R.id.btn_save).performClick();
        for (int i = 0; i < 40 && confirm.getVisibility() == View.VISIBLE; i++) {
            idle();
        }
        assertEquals(View.GONE, confirm.getVisibility());
        assertEquals(1, photoCount());
    }

    @Test
    public void timerLeftRunningWhenTheScreenGoesAwayTakesNoPhoto() throws Exception {
        ActivityController<IDCardCameraActivity> controller = Robolectric.buildActivity(IDCardCameraActivity.class).setup();
        IDCardCameraActivity activity = controller.get();
        idle();
        waitFor(() -> ViewModelProviders.of(activity).get(IDCardViewModel.class).isCameraReady());
        // timer off -> 3 s, then the shutter starts the countdown
        activity.findViewById(R.id.btn_long_timer).performClick();
        activity.findViewById(R.id.btn_shoot).performClick();
        assertTrue(ViewModelProviders.of(activity).get(IDCardViewModel.class).getTimeLapseHelper().isRunning());

        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.confirm_layout).getVisibility());
        assertEquals(0, photoCount());
    }

    @Test
    public void afterRecreationARatioChangeReachesOnlyTheNewScreen() throws Exception {
        ActivityController<IDCardCameraActivity> controller = Robolectric.buildActivity(IDCardCameraActivity.class).setup();
        View oldCameraLayout = controller.get().findViewById(R.id.mMTCameraLayout);
        idle();
        int oldHeight = oldCameraLayout.getLayoutParams().height;

        controller.recreate();
        idle();
        IDCardCameraActivity activity = controller.get();
        activity.findViewById(R.id.btn_screen_ratio).performClick();
        idle();
        assertEquals(ViewModelProviders.of(activity).get(CameraConfigViewModel.class).getCameraViewPortRect().height(),
                activity.findViewById(R.id.mMTCameraLayout).getLayoutParams().height);
        assertEquals(oldHeight, oldCameraLayout.getLayoutParams().height);
    }
}
