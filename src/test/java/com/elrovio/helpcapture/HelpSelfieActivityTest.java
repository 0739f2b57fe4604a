package com.elrovio.helpcapture;

import static com.renvozo.beautyplusme.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.elrovio.beautyplus.util.PathUtils;
import com.elrovio.mypage.MyPageAlbumActivity;
import com.renvozo.beautyplusme.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;

/**
 * The help selfie (opened by its launcher shortcut): the shutter takes a picture of the
 * scene, the anchors found in it are shown for confirmation, and after "use this background" the
 * helper's shot is saved to the camera folder. A flat picture has no anchors: the screen says so.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = HelpSelfieActivityTest.SceneCamera.class)
public class HelpSelfieActivityTest {

    /** The device's camera; its picture is a plain wall, or one with a dark mark on each side. */
    @Implements(Camera.class)
    public static class SceneCamera extends ShadowCamera {
        static boolean flat;

        @RealObject
        Camera real;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback jpeg) {
            Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.rgb(220, 220, 210));
            if (!flat) {
                Paint paint = new Paint();
                paint.setColor(Color.rgb(30, 30, 40));
                Canvas canvas = new Canvas(picture);
                canvas.drawRect(100, 200, 160, 260, paint);
                canvas.drawRect(480, 200, 540, 260, paint);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), real);
        }
    }

    @Before
    public void setUp() {
        SceneCamera.flat = false;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            ShadowCamera.addCameraInfo(id, info);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void sceneAnchorsConfirmedThenHelperShotSaved() throws Exception {
        HelpSelfieActivity activity = Robolectric.buildActivity(HelpSelfieActivity.class).setup().get();
        idle();
        waitFor(() -> ViewModelProviders.of(activity).get(HelpSelfieViewModel.class).isCameraReady());
        activity.findViewById(R.id.capture_button).performClick();
        idle();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("HelpSelfieConfirmFragment") != null);

        Fragment confirm = activity.getSupportFragmentManager().findFragmentByTag("HelpSelfieConfirmFragment");
        assertNotNull(confirm);
        assertTrue(confirm.isVisible());
        HelpSelfieViewModel viewModel = ViewModelProviders.of(activity).get(HelpSelfieViewModel.class);
        assertEquals(2, viewModel.getAvailableFlashModes().size());

        confirm.getView().findViewById(R.id.help_confirm_ok).performClick();
        idle();
        waitFor(() -> activity.findViewById(R.id.help_capture_button).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.help_capture_button).getVisibility());

        activity.findViewById(R.id.help_capture_button).performClick();
        waitFor(() -> viewModel.getSavedPath() != null && activity.findViewById(R.id.album_thumb).getVisibility() == View.VISIBLE);
        File saved = new File(viewModel.getSavedPath());
        assertEquals(new File(PathUtils.getCameraDir()), saved.getParentFile());
        assertTrue(saved.length() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.album_thumb).getVisibility());

        // the album opens on the photos taken since that shot
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.album_thumb).performClick();
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyPageAlbumActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(9, album.getIntExtra("EXTRA_FROM", -1));
        assertEquals(saved.getPath(), album.getStringExtra("HELP_END_ANCHOR_PATH"));
    }

    @Test
    public void flatSceneHasNoAnchors() throws Exception {
        SceneCamera.flat = true;
        HelpSelfieActivity activity = Robolectric.buildActivity(HelpSelfieActivity.class).setup().get();
        idle();
        waitFor(() -> ViewModelProviders.of(activity).get(HelpSelfieViewModel.class).isCameraReady());
        activity.findViewById(R.id.capture_button).performClick();
        idle();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("ANCHOR-GENERATED_FAILD") != null
                && ViewModelProviders.of(activity).get(HelpSelfieViewModel.class).isCameraReady());

        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("ANCHOR-GENERATED_FAILD"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("HelpSelfieConfirmFragment"));
        // the preview paused for the analysis runs again: another picture can be taken
        assertTrue(ViewModelProviders.of(activity).get(HelpSelfieViewModel.class).isCameraReady());
    }
}
