package com.elrovio.autocamera;

import static com.renvozo.beautyplusme.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import app.settings.CameraConfig;

import androidx.lifecycle.ViewModelProvider;

import com.elrovio.beautyplus.util.PathUtils;
import com.elrovio.camera.effect.engine.setter.FaceLiftEffectSetter;
import com.elrovio.materialmanager.ImageSegmentExecutor;
import com.elrovio.materialmanager.download.SegmentModel;
import com.elrovio.materialmanager.download.SegmentPreferences;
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
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

/**
 * The auto (group photo) camera, which nothing in the app starts. A tap on the shutter
 * takes the picture, which is saved watermarked to the pictures folder; with the person model in
 * place a raised-hand gesture starts the chosen countdown and the picture is taken at zero.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AutoCameraActivityTest.GroupCamera.class)
public class AutoCameraActivityTest {

    /** The device's camera: a dark grey picture. */
    @Implements(Camera.class)
    public static class GroupCamera extends ShadowCamera {
        static int pictures;

        @RealObject
        Camera real;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback jpeg) {
            pictures++;
            Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.rgb(60, 60, 60));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), real);
        }
    }

    @Before
    public void setUp() throws Exception {
        GroupCamera.pictures = 0;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            ShadowCamera.addCameraInfo(id, info);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // statics kept by the activity and the view-model factory across tests
        Field count = AutoCameraActivity.class.getDeclaredField("shownGuideCount");
        count.setAccessible(true);
        count.set(null, 0);
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
    }

    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets that much time pass, frame by frame. */
    private static void pass(int ms) {
        for (int t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static AutoCameraActivity start() throws InterruptedException {
        AutoCameraActivity activity = Robolectric.buildActivity(AutoCameraActivity.class).setup().get();
        idle(40);
        waitFor(() -> activity.cameraReady);
        return activity;
    }

    /** The person model's files as a finished download leaves them. */
    private static void installHumanModel() throws Exception {
        for (String path : new String[]{ImageSegmentExecutor.getHandGesturePath(),
                ImageSegmentExecutor.getHandDetectionAPath(), ImageSegmentExecutor.getHandDetectionBPath()}) {
            File file = new File(path);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(1);
            }
        }
        SegmentPreferences.setMd5(SegmentModel.Human.getSpKey(), SegmentModel.Human.getMd5());
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + x, at[1] + y, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private static String awaitSaved(AutoCameraViewModel viewModel) throws InterruptedException {
        waitFor(() -> viewModel.getSavedPathLiveData().getValue() != null);
        return viewModel.getSavedPathLiveData().getValue();
    }

    @Test
    public void shutterTapSavesWatermarkedPicture() throws Exception {
        AutoCameraActivity activity = start();
        // a first visit opens the gesture guide; a tap on it closes it
        View guide = activity.findViewById(R.id.gesture_guide_layout);
        assertEquals(View.VISIBLE, guide.getVisibility());
        guide.performClick();
        assertEquals(View.GONE, guide.getVisibility());

        View shutter = activity.findViewById(R.id.capture_view);
        tap(shutter, shutter.getWidth() / 2f, shutter.getHeight() / 2f);
        String path = awaitSaved(activity.viewModel);

        assertEquals(1, GroupCamera.pictures);
        File saved = new File(path);
        assertEquals(new File(PathUtils.getCameraDir()), saved.getParentFile());
        // the unmarked original beside it, as the camera setting asks by default
        assertEquals(2, saved.getParentFile().list().length);
        Bitmap picture = BitmapFactory.decodeFile(path);
        // the watermark, light on the dark picture, sits in the bottom right corner only
        assertTrue(Color.red(picture.getPixel(picture.getWidth() - 40, picture.getHeight() - 20)) > 120);
        assertTrue(Color.red(picture.getPixel(40, 40)) < 90);
        assertFalse(activity.viewModel.isCapturing());
    }

    @Test
    public void shutterPressWhileGuideOpenOnlyClosesGuide() throws Exception {
        AutoCameraActivity activity = start();
        View shutter = activity.findViewById(R.id.capture_view);
        tap(shutter, shutter.getWidth() / 2f, shutter.getHeight() / 2f);
        idle(20);

        assertEquals(View.GONE, activity.findViewById(R.id.gesture_guide_layout).getVisibility());
        assertEquals(0, GroupCamera.pictures);
        assertNull(activity.viewModel.getSavedPathLiveData().getValue());
    }

    @Test
    public void countdownIgnoredUntilPersonModelLoaded() throws Exception {
        AutoCameraActivity activity = start();
        activity.findViewById(R.id.gesture_guide_layout).performClick();
        activity.findViewById(R.id.countdown_icon).performClick();

        assertEquals(AutoCameraActivity.CountDown.OFF, activity.delaySeconds);
        assertFalse(activity.findViewById(R.id.countdown_icon).isEnabled());
        assertEquals(-2, AutoCameraPrefs.getCountDown());
    }

    @Test
    public void countdownTapsCycleAndAreKept() throws Exception {
        installHumanModel();
        AutoCameraActivity activity = start();
        activity.findViewById(R.id.gesture_guide_layout).performClick();
        // a countdown never chosen starts at 3 s
        assertEquals(AutoCameraActivity.CountDown.THREE, activity.delaySeconds);

        View icon = activity.findViewById(R.id.countdown_icon);
        int[] expected = {5, 7, AutoCameraActivity.CountDown.OFF, 3};
        for (int seconds : expected) {
            icon.performClick();
            assertEquals(seconds, activity.delaySeconds);
            assertEquals(seconds, AutoCameraPrefs.getCountDown());
            assertEquals(seconds, icon.getTag());
        }
    }

    @Test
    public void gestureStartsCountdownThenPictureTaken() throws Exception {
        installHumanModel();
        AutoCameraActivity activity = start();
        // animation frames come only as time passes, as on a device (else each countdown digit's
        // animation would run the clock on at once)
        ShadowChoreographer.setPaused(true);
        activity.findViewById(R.id.gesture_guide_layout).performClick();
        pass(500);
        assertEquals(1f, activity.findViewById(R.id.capture_tip).getAlpha(), 0.01f);

        activity.viewModel.effectEngine.getArGestureListener().onRectGesture(1, new RectF(0.4f, 0.3f, 0.6f, 0.5f));
        pass(500);
        TextView digits = activity.findViewById(R.id.tv_timing);
        assertEquals(View.VISIBLE, digits.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cancel_button).getVisibility());
        assertFalse(activity.findViewById(R.id.flash_button).isEnabled());
        assertEquals(0, GroupCamera.pictures);

        // a second gesture during the countdown starts nothing more
        activity.viewModel.effectEngine.getArGestureListener().onRectGesture(1, new RectF(0.1f, 0.1f, 0.2f, 0.2f));
        pass(4000);
        String path = awaitSaved(activity.viewModel);

        assertEquals(1, GroupCamera.pictures);
        assertTrue(new File(path).length() > 0);
        assertEquals(View.GONE, activity.findViewById(R.id.cancel_button).getVisibility());
        assertTrue(activity.findViewById(R.id.flash_button).isEnabled());
    }

    @Test
    public void cancelledCountdownTakesNoPicture() throws Exception {
        installHumanModel();
        AutoCameraActivity activity = start();
        ShadowChoreographer.setPaused(true);
        activity.findViewById(R.id.gesture_guide_layout).performClick();
        activity.viewModel.effectEngine.getArGestureListener().onRectGesture(1, new RectF(0.4f, 0.3f, 0.6f, 0.5f));
        pass(500);

        activity.findViewById(R.id.cancel_button).performClick();
        pass(4000);
        idle(10);

        assertEquals(0, GroupCamera.pictures);
        assertEquals(View.GONE, activity.findViewById(R.id.cancel_button).getVisibility());
        assertFalse(activity.viewModel.isCapturing());
        assertTrue(activity.findViewById(R.id.flash_button).isEnabled());
    }

    @Test
    public void originalNotKeptWhenSettingOff() throws Exception {
        CameraConfig.setSaveOriginalImage(RuntimeEnvironment.getApplication(), false);
        AutoCameraActivity activity = start();
        activity.findViewById(R.id.gesture_guide_layout).performClick();
        View shutter = activity.findViewById(R.id.capture_view);
        tap(shutter, shutter.getWidth() / 2f, shutter.getHeight() / 2f);
        String path = awaitSaved(activity.viewModel);

        assertEquals(1, new File(path).getParentFile().list().length);
    }

    @Test
    public void exitPromptOnceAfterThreePictures() throws Exception {
        AutoCameraActivity activity = start();
        activity.findViewById(R.id.gesture_guide_layout).performClick();
        View shutter = activity.findViewById(R.id.capture_view);
        for (int i = 1; i <= 3; i++) {
            int taken = i;
            tap(shutter, shutter.getWidth() / 2f, shutter.getHeight() / 2f);
            waitFor(() -> GroupCamera.pictures == taken && !activity.viewModel.isCapturing());
            idle(10);
        }
        assertEquals(3, GroupCamera.pictures);

        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.touch_guide_mask).getVisibility());
        assertTrue(AutoCameraPrefs.isExitPromptShown());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void styleThenSliderSetHeadScale() throws Exception {
        AutoCameraActivity activity = start();
        FaceLiftEffectSetter headScale = activity.viewModel.effectEngine.getFaceLiftEffectSetter();
        waitFor(() -> activity.viewModel.bindEffectInputs().getValue() != null);
        idle(4);
        waitFor(() -> Math.abs(headScale.getIntensity() - 0.4f) < 0.001f);
        // the bundled style: head scale 0.5 of its whole 0.8, at most 0.9
        assertEquals(0.4f, headScale.getIntensity(), 0.001f);
        assertEquals(0.9f, headScale.getMaxIntensity(), 0.001f);

        activity.findViewById(R.id.gesture_guide_layout).performClick();
        NewCaptureView slider = activity.findViewById(R.id.capture_view);
        long now = SystemClock.uptimeMillis();
        int[] at = new int[2];
        slider.getLocationInWindow(at);
        float y = at[1] + slider.getHeight() / 2f;
        float[] xs = {0.05f, 0.5f, 0.95f};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            MotionEvent event = MotionEvent.obtain(now, now, actions[i], at[0] + xs[i] * slider.getWidth(), y, 0);
            slider.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        // dragged to 95: intensity 0.95, held at the style's 0.9; the position is kept
        assertEquals(95, slider.getProgress());
        assertEquals(0.9f, headScale.getIntensity(), 0.001f);
        assertEquals(95, AutoCameraPrefs.getSlideProgress());
        assertEquals(0, GroupCamera.pictures);
    }

    @Test
    public void exposureSetOnTheBarIsShownAgainAfterACameraSwitch() throws Exception {
        AutoCameraActivity activity = start();
        activity.findViewById(R.id.gesture_guide_layout).performClick();
        SeekBar bar = activity.findViewById(R.id.exposure_seek_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        tap(bar, bar.getWidth() / 4f, bar.getHeight() / 2f);
        int offset = bar.getProgress();
        assertTrue(offset > 0);
        assertEquals(activity.viewModel.getPreviewHeight() + offset, activity.viewModel.getExportValue());

        int[] firstFrames = new int[1];
        activity.viewModel.getFirstFrameLiveData().observeForever(v -> firstFrames[0]++);
        activity.findViewById(R.id.switch_camera_button).performClick();
        waitFor(() -> firstFrames[0] == 2);

        // the bar shows the exposure kept for the new camera
        assertEquals(2, firstFrames[0]);
        assertEquals(offset, bar.getProgress());
    }
}
