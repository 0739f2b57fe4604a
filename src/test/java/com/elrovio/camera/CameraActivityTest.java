package com.elrovio.camera;

import static com.renvozo.beautyplusme.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

import com.elrovio.beautyplus.util.PathUtils;
import com.elrovio.camera.beauty.SelfieConfirmActivity;
import com.elrovio.camera.beauty.WaterMarkImageView;
import com.elrovio.camera.fastcapture.SelfiePhotoData;
import com.elrovio.camera.mvp.CameraLauncher;
import com.elrovio.mypage.MyPageAlbumActivity;
import com.elrovio.util.common.ClickThrottle;
import com.renvozo.beautyplusme.AppDriver;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.album.provider.MediaStoreHelperTest;
import com.renvozo.beautyplusme.camera.activity.FilterCameraActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import core.base.helper.AppInitUtil;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

/**
 * The selfie camera (opened through CameraLauncher): its controls on screen; a tap on the shutter
 * takes the picture on the device camera and shows it on the confirm page, whose "use" saves it to
 * the album folder; the timer delays the shot; the album opens before a shot once storage is
 * granted; with no camera the tap takes nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FilterCameraActivityTest.PictureCamera.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraActivityTest {

    @Before
    public void setUp() {
        // the click throttle's last click outlives a test
        ReflectionHelpers.setStaticField(ClickThrottle.class, "lastClickTime", 0L);
    }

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
        // the camera is open, where there is one
        waitFor(() -> Camera.getNumberOfCameras() == 0 || activity.getPresenter().isReady());
        return activity;
    }

    /** Lets the time pass in steps, as on a device. */
    private static void passTime(int millis) {
        for (int passed = 0; passed < millis; passed += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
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
    public void theScreensControlsShowWithASize() throws Exception {
        CameraActivity activity = start();
        for (int id : new int[]{R.id.mIvBack, R.id.mIvAlbumNew, R.id.mIvFlash, R.id.mIvSwitchRatio, R.id.top_timer_button,
                R.id.mIvSettingNew, R.id.mIvSwitchCamera, R.id.ll_filter_enter, R.id.fl_beauty_enter, R.id.ll_ar_enter,
                R.id.ll_movie_filter_enter, R.id.mode_switch_bar, R.id.tab_container}) {
            View view = activity.findViewById(id);
            assertTrue(activity.getResources().getResourceEntryName(id),
                    view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        }
    }

    /** A front camera mounted as a phone's: its 640x480 picture is turned upright (480x640) by its 270 degrees. */
    private static void addFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        info.orientation = 270;
        ShadowCamera.addCameraInfo(0, info);
    }

    @Test
    public void theShotSavedFromTheConfirmPageIsInTheAlbum() throws Exception {
        addFrontCamera();
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 100000, 50000, 50000);
        CameraActivity activity = start();
        assertTrue(activity.getPresenter().isReady());

        tap(activity.binding.cameraButton);
        idle();
        waitFor(() -> {
            Fragment shown = activity.getSupportFragmentManager().findFragmentByTag("CameraConfirmFragment");
            return shown != null && ((ImageView) shown.getView().findViewById(R.id.iv_confirm_photo)).getDrawable() != null;
        });
        Fragment confirm = activity.getSupportFragmentManager().findFragmentByTag("CameraConfirmFragment");
        ImageView photo = confirm.getView().findViewById(R.id.iv_confirm_photo);
        assertEquals(640, photo.getDrawable().getIntrinsicHeight());
        AppDriver.click(confirm.getView().findViewById(R.id.tv_confirm_ok));
        idle();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        SelfieConfirmActivity page = Robolectric.buildActivity(SelfieConfirmActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        File saved = new File(ViewModelProviders.of(activity).get(CameraViewModel.class)
                .getSelfiePhotoLiveData().getValue().getmSavePath());
        assertEquals(PathUtils.getAlbumPath(), saved.getParent());
        assertTrue(saved.getName().startsWith("BP_"));
        idle();
        waitFor(() -> ((WaterMarkImageView) page.findViewById(R.id.photo_view)).getFilterBitmap() != null);
        AppDriver.click(page.findViewById(R.id.saveLoadingView));
        waitFor(saved::isFile);
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(640, picture.getHeight());
        assertEquals(150, Color.green(picture.getPixel(picture.getWidth() / 2, 320)), 4);
        assertNull(new File(activity.getFilesDir(), "selfie").listFiles());
    }

    @Test
    public void theTimerDelaysTheShotByTheChosenSeconds() throws Exception {
        addFrontCamera();
        CameraActivity activity = start();
        AppDriver.click(activity.findViewById(R.id.top_timer_button));
        assertEquals(1, AppInitUtil.getTimerMode(activity));
        assertEquals(activity.getString(R.string.if_timer_3_sec), activity.binding.topBar.timerLabel.getText().toString());

        // Animation frames come only as time passes, as on a device (an unpaused choreographer
        // runs the countdown's animation, and the clock with it, to its end at once).
        ShadowChoreographer.setPaused(true);
        tap(activity.binding.cameraButton);
        MutableLiveData<SelfiePhotoData> shot = ViewModelProviders.of(activity).get(CameraViewModel.class).getSelfiePhotoLiveData();
        passTime(2800);
        assertNull(shot.getValue());
        passTime(400);
        assertEquals(640, shot.getValue().getHeight());
    }

    /**
     * The ratio button goes from full screen to 4:3 and to 1:1 and shows the ratio in use; the
     * 1:1 shot is square.
     */
    @Test
    public void theRatioButtonShowsTheRatioAndTheOneToOneShotIsSquare() throws Exception {
        addFrontCamera();
        CameraActivity activity = start();
        ImageView ratio = activity.findViewById(R.id.mIvSwitchRatio);
        assertEquals(color(activity.getDrawable(R.drawable.camera_picture_ratio_full_ic)), color(ratio.getDrawable()));
        AppDriver.click(ratio);
        passTime(600);
        assertEquals(color(activity.getDrawable(R.drawable.camera_picture_ratio_43_ic)), color(ratio.getDrawable()));
        AppDriver.click(ratio);
        passTime(600);
        assertEquals(color(activity.getDrawable(R.drawable.camera_picture_ratio_11_ic)), color(ratio.getDrawable()));
        tap(activity.binding.cameraButton);
        idle();
        waitFor(() -> ViewModelProviders.of(activity).get(CameraViewModel.class).getSelfiePhotoLiveData().getValue() != null);
        SelfiePhotoData shot = ViewModelProviders.of(activity).get(CameraViewModel.class).getSelfiePhotoLiveData().getValue();
        assertEquals(480, shot.getWidth());
        assertEquals(480, shot.getHeight());
    }

    private static int color(android.graphics.drawable.Drawable icon) {
        return ((android.graphics.drawable.GradientDrawable) icon).getColor().getDefaultColor();
    }

    /**
     * A filter update the presenter reports is told after the camera's entry tips, once: the tip
     * turns its setting off and is not shown again when the preview starts again.
     */
    @Test
    public void aReportedFilterUpdateIsToldOnceWithTheEntryTips() throws Exception {
        addFrontCamera();
        CameraActivity activity = start();
        int shown = ShadowDialog.getShownDialogs().size();

        activity.showFilterUpdateTip(6002, 1, "Blush");
        activity.onPreviewReady();
        idle();

        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_title);
        assertEquals(String.format(activity.getString(R.string.filter_update), "Blush"), message.getText().toString());
        assertFalse(AppInitUtil.isFilterUpdateTipEnabled(activity));
        ShadowDialog.getLatestDialog().dismiss();
        activity.onPreviewReady();
        idle();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void theTimerGoesFromSixSecondsBackToOff() throws Exception {
        CameraActivity activity = start();
        AppInitUtil.setTimerMode(activity, 2);
        AppDriver.click(activity.findViewById(R.id.top_timer_button));
        assertEquals(0, AppInitUtil.getTimerMode(activity));
        assertEquals(activity.getString(R.string.if_timer_off), activity.binding.topBar.timerLabel.getText().toString());
    }

    /** Opens the camera with the camera allowed and answers its ask for storage. */
    private static CameraActivity startAndAnswerStorage(boolean grant) throws InterruptedException {
        Robolectric.setupContentProvider(MediaStoreHelperTest.Images.class, MediaStore.AUTHORITY);
        MediaStoreHelperTest.Images.ROWS.clear();
        MediaStoreHelperTest.Images.ROWS.add(new Object[]{1L, "/sdcard/DCIM/face.jpg", "1", "DCIM", 0L});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        shadowOf(activity).getNextStartedActivity();
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        int storage = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, storage});
        idle();
        return activity;
    }

    @Test
    public void theAlbumOpensBeforeAShotOnceStorageIsGranted() throws Exception {
        CameraActivity activity = startAndAnswerStorage(true);
        AppDriver.click(activity.findViewById(R.id.mIvAlbumNew));
        assertEquals(MyPageAlbumActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedStorageShowsTheAppsMessageAndTheAlbumStaysShut() throws Exception {
        CameraActivity activity = startAndAnswerStorage(false);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_title);
        assertEquals(activity.getString(R.string.need_permission_to_selfie), message.getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        AppDriver.click(activity.findViewById(R.id.mIvAlbumNew));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aRefusedCameraIsNotAskedForAgainWhenTheScreenResumes() throws Exception {
        ActivityController<CameraActivity> screen = Robolectric.buildActivity(CameraActivity.class).setup();
        CameraActivity activity = screen.get();
        idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.CAMERA));
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();

        screen.pause().resume();
        idle();

        // no new request over the screen's own message, which asks again
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_title);
        assertEquals(activity.getString(R.string.need_permission_to_selfie), message.getText().toString());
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
