package com.renvozo.beautyplusme.camera.activity;

import static com.renvozo.beautyplusme.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.elrovio.camera.SimpleFaceView;
import com.renvozo.beautyplusme.AppDriver;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.album.AlbumActivity;
import com.renvozo.beautyplusme.beautify.activity.BeautyMainActivity;
import com.renvozo.beautyplusme.camera.container.FilterCameraContainer;
import com.renvozo.beautyplusme.camera.container.fragment.CameraPreviewBehavior;
import com.renvozo.beautyplusme.camera.container.fragment.FilterLevelView;
import com.renvozo.beautyplusme.camera.container.fragment.TimedTakePictureView;
import com.renvozo.beautyplusme.camera.data.PictureEntity;
import com.renvozo.beautyplusme.common.utils.StoragePaths;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.settings.CameraConfig;

/**
 * The selfie camera screen opens the device's camera through its components, the bottom
 * bar's switch button changes between the back and the front camera, and the shutter takes a
 * picture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FilterCameraActivityTest.PictureCamera.class)
public class FilterCameraActivityTest {

    /**
     * The device camera of the test: its shutter delivers a 640x480 JPEG picture a moment later,
     * as a device's does; it counts the pictures taken and keeps the surface it had when its
     * preview started.
     */
    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        static int shots;
        static SurfaceHolder previewDisplay;
        @RealObject
        Camera real;

        @Implementation
        protected void startPreview() {
            previewDisplay = getPreviewDisplay();
            super.startPreview();
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback jpeg) {
            shots++;
            Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.rgb(200, 150, 120));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            if (shutter != null) {
                shutter.onShutter();
            }
            new Handler(Looper.getMainLooper()).post(() -> jpeg.onPictureTaken(out.toByteArray(), real));
        }
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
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
        // fill light was set for the front camera on an earlier use
        CameraConfig.setSupportLighten(app, true);

        FilterCameraActivity activity = Robolectric.buildActivity(FilterCameraActivity.class).setup().get();
        idle();
        FilterCameraContainer container = activity.getContainer();
        CameraPreviewBehavior camera = container.findBehavior(CameraPreviewBehavior.class);
        assertNotNull(camera.cameraInfo());
        String first = camera.cameraInfo().getCameraId();
        // The preview shows on the surface that the camera view's layout holds first.
        SurfaceView preview = (SurfaceView) ((ViewGroup) activity.findViewById(R.id.camera_layout)).getChildAt(0);
        assertSame(preview.getHolder(), PictureCamera.previewDisplay);

        PictureCamera.previewDisplay = null;
        activity.findViewById(R.id.iv_switch_camera).performClick();
        idle();
        String second = camera.camera().getCameraInfo().getCameraId();
        assertEquals("0".equals(first) ? "1" : "0", second);
        assertSame(preview.getHolder(), PictureCamera.previewDisplay);

        // No storage mounted: the shutter only says so.
        activity.findViewById(R.id.bt_take_picture).performClick();
        idle();
        assertEquals(activity.getString(R.string.sdcard_unable), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        activity.findViewById(R.id.bt_take_picture).performClick();
        idle();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PictureEffectActivity.class.getName(), next.getComponent().getClassName());
        PictureEntity entity = (PictureEntity) next.getSerializableExtra(PictureEffectActivity.PICTURE_ENTITY_KEY);
        assertEquals("1".equals(second), entity.isFront());
        assertEquals("1".equals(second), entity.isAddLighten());

        // One volume press (down, a repeat, up) takes one picture, and a shutter tap while it is
        // taken takes none.
        int shots = PictureCamera.shots;
        long t = SystemClock.uptimeMillis();
        activity.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN, 0));
        activity.dispatchKeyEvent(new KeyEvent(t, t + 500, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN, 1));
        activity.findViewById(R.id.bt_take_picture).performClick();
        activity.dispatchKeyEvent(new KeyEvent(t, t + 600, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN, 0));
        idle();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(shots + 1, PictureCamera.shots);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The camera bar's controls: flash, picture ratio, a filter of the list, its level, the timer. */
    @Test
    public void flashRatioFilterLevelAndTimerDoWhatTheySay() throws Exception {
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            ShadowCamera.addCameraInfo(id, info);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        FilterCameraActivity activity = Robolectric.buildActivity(FilterCameraActivity.class).setup().get();
        idle();
        CameraPreviewBehavior camera = activity.getContainer().findBehavior(CameraPreviewBehavior.class);
        assertEquals("0", camera.cameraInfo().getCameraId());

        // Flash: the bar opens from the flash button, and "on" goes to the camera and the settings.
        activity.findViewById(R.id.iv_flash).performClick();
        idle();
        activity.findViewById(R.id.iv_flashOn).performClick();
        idle();
        assertEquals(Camera.Parameters.FLASH_MODE_ON, camera.cameraInfo().getCurrentFlashMode());
        assertEquals(Camera.Parameters.FLASH_MODE_ON, CameraConfig.getCameraFlashMode(activity));

        // Ratio: the stored full screen becomes 4:3, then 1:1, stored as 2; the preview is square.
        assertEquals(com.renvozo.library.camera.MTCamera.AspectRatios.FULL_SCREEN, camera.cameraInfo().getAspectRatio());
        activity.findViewById(R.id.iv_switch_picture_ratio).performClick();
        activity.findViewById(R.id.iv_switch_picture_ratio).performClick();
        idle();
        assertEquals(com.renvozo.library.camera.MTCamera.AspectRatios.RATIO_1_1, camera.cameraInfo().getAspectRatio());
        assertEquals(2, CameraConfig.getPictureRatio(activity));
        View preview = ((ViewGroup) activity.findViewById(R.id.camera_layout)).getChildAt(0);
        assertEquals(preview.getWidth(), preview.getHeight());

        // Filter: the panel is open on the group of the current filter (118, the default); a tap on
        // the group's second filter selects it, and the level bar takes that filter's intensity
        // from the materials (60).
        assertEquals(118, CameraConfig.getPictureFilterId(activity));
        RecyclerView filters = activity.findViewById(R.id.rv_camera_filter);
        filters.scrollToPosition(0);
        idle();
        filters.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_filter_icon).performClick();
        idle();
        assertEquals(1002, CameraConfig.getPictureFilterId(activity));
        FilterLevelView level = activity.getContainer().findBehavior(FilterLevelView.class);
        assertEquals(60, level.getProgress());

        // Level: an upward swipe on the preview shows the bar and raises the level (5 per 10 px of
        // the 200 px bar); the picture is taken at that level.
        View screen = activity.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 300, 0));
        for (int k = 1; k <= 5; k++) {
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 100, MotionEvent.ACTION_MOVE, 160, 300 - k * 10, 0));
            idle();
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 160, 250, 0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sb_camera_filter_level).getVisibility());
        int raised = level.getProgress();
        assertTrue(raised > 60 && raised <= 80);

        // Timer: one tap sets 3 seconds; the shutter starts the count and the picture comes at its
        // end.
        activity.findViewById(R.id.cb_setting_timing).performClick();
        assertEquals(1, CameraConfig.getCameraTakePhotoType(activity));
        long shutter = SystemClock.uptimeMillis();
        activity.findViewById(R.id.bt_take_picture).performClick();
        assertTrue(activity.getContainer().findBehavior(TimedTakePictureView.class).isTiming());
        assertNull(shadowOf(activity).getNextStartedActivity());
        idle();
        assertTrue(SystemClock.uptimeMillis() - shutter >= 3000);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        PictureEntity entity = (PictureEntity) next.getSerializableExtra(PictureEffectActivity.PICTURE_ENTITY_KEY);
        assertEquals(raised / 100f, entity.getFilterAlpha(), 0.001f);
        // The 1:1 shot is square (to the pixel that the decode's rounding takes).
        Bitmap shot = BitmapFactory.decodeFile(StoragePaths.getImageTempPath(activity));
        assertEquals(shot.getWidth(), shot.getHeight(), 1);
    }

    /**
     * The back camera is mounted as a phone's (at 90 degrees, its 640x480 picture landscape): the
     * full screen, 4:3 and 1:1 shots are upright in their shapes (full screen: the camera view's).
     */
    @Test
    public void eachRatiosShotIsUprightInItsShape() throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        FilterCameraActivity activity = Robolectric.buildActivity(FilterCameraActivity.class).setup().get();
        idle();
        View view = activity.findViewById(R.id.camera_layout);
        for (float shape : new float[]{view.getHeight() / (float) view.getWidth(), 4f / 3f, 1f}) {
            activity.findViewById(R.id.bt_take_picture).performClick();
            idle();
            waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            assertNotNull(shadowOf(activity).getNextStartedActivity());
            Bitmap shot = BitmapFactory.decodeFile(StoragePaths.getImageTempPath(activity));
            assertEquals(shape, shot.getHeight() / (float) shot.getWidth(), 0.02f);
            activity.findViewById(R.id.iv_switch_picture_ratio).performClick();
            idle();
        }
    }

    /** A picture (an upright scene of the camera) of blue with, or without, a skin-coloured face in the middle. */
    private static File scene(String name, boolean face) throws Exception {
        Bitmap picture = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.rgb(60, 90, 200));
        if (face) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.rgb(220, 170, 140));
            canvas.drawOval(140, 180, 340, 460, paint);
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * The camera hands its preview frames to the face detection, which shows the faces found on
     * the screen's face view: a box around the face of the scene, none once the scene has no face.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = AppDriver.DeviceCamera.class)
    public void theFaceViewShowsTheFaceTheCameraSees() throws Exception {
        AppDriver.DeviceCamera.install(scene("face.png", true).getPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FilterCameraActivity activity = Robolectric.buildActivity(FilterCameraActivity.class).setup().get();
        SimpleFaceView faceView = activity.findViewById(R.id.camera_face_view);
        List<List<RectF>> shown = new ArrayList<>();
        faceView.setCallback(shown::add);
        idle();
        waitFor(() -> !shown.isEmpty() && shown.get(shown.size() - 1) != null);
        assertFalse(shown.isEmpty());
        List<RectF> faces = shown.get(shown.size() - 1);
        assertEquals(1, faces.size());
        assertEquals(faceView.getWidth() / 2f, faces.get(0).centerX(), faceView.getWidth() * 0.05f);
        assertTrue(faces.get(0).width() > faceView.getWidth() / 4f && faces.get(0).width() < faceView.getWidth() / 2f);

        AppDriver.DeviceCamera.install(scene("blue.png", false).getPath());
        idle();
        waitFor(() -> shown.get(shown.size() - 1) == null);
        assertNull(shown.get(shown.size() - 1));
    }

    /**
     * Go-beautify opens the album to pick a photo: the picked photo opens in the editor; a pick
     * given up opens nothing.
     */
    @Test
    public void goBeautifyOpensTheEditorOnThePickedPhoto() throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FilterCameraActivity activity = Robolectric.buildActivity(FilterCameraActivity.class).setup().get();
        idle();
        AppDriver.click(activity.findViewById(R.id.ll_go_beautify));
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AlbumActivity.class.getName(), album.intent.getComponent().getClassName());
        assertEquals(AlbumActivity.FROM_PICK, album.intent.getIntExtra("extra_from", 0));
        shadowOf(activity).getNextStartedActivity();

        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        File photo = new File(activity.getCacheDir(), "photo.jpg");
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(BeautyMainActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(photo.getAbsolutePath(), editor.getStringExtra("EXTRA_IMAGE_PATH"));
    }

    /** A camera that can't be opened (here: the device has none) shows the camera error, whose button closes the screen. */
    @Test
    public void aCameraThatCannotOpenShowsTheErrorAndCloses() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FilterCameraActivity activity = Robolectric.buildActivity(FilterCameraActivity.class).setup().get();
        idle();
        assertNull(activity.getContainer().findBehavior(CameraPreviewBehavior.class).cameraInfo());
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.authority_camera_error_title),
                ((android.widget.TextView) dialog.findViewById(R.id.dialog_title_tv)).getText().toString());
        dialog.findViewById(R.id.dialog_positive_btn).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    /**
     * The settings panel turns on touch capture and fill light: then a tap on the preview takes
     * the picture, with fill light.
     */
    @Test
    public void touchCaptureFromTheSettingsPanel() throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        FilterCameraActivity activity = Robolectric.buildActivity(FilterCameraActivity.class).setup().get();
        idle();
        activity.findViewById(R.id.iv_setting).performClick();
        idle();
        activity.findViewById(R.id.ll_setting_snap).performClick();
        AppDriver.click(activity.findViewById(R.id.ll_setting_lighten));
        activity.findViewById(R.id.rl_setting_cancel).performClick();
        activity.findViewById(R.id.iv_filters).performClick();
        idle();
        assertTrue(CameraConfig.isSupportTouchTakePictureBack(activity));

        View screen = activity.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 250, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 160, 250, 0));
        idle();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PictureEffectActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(((PictureEntity) next.getSerializableExtra(PictureEffectActivity.PICTURE_ENTITY_KEY)).isAddLighten());
    }
}
