package com.elrovio.camera;

import static com.renvozo.beautyplusme.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.elrovio.beautyfilter.BeautyFilterManager;
import com.elrovio.camera.beauty.BaseEffectProcessor;
import com.elrovio.camera.beauty.EffectProcessor;
import com.elrovio.util.ActivityUtils;
import com.elrovio.util.common.ClickThrottle;
import com.elrovio.widget.XSeekBar;
import com.renvozo.template.bean.FilterGroup;
import com.renvozo.beautyplusme.AppDriver;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.camera.activity.FilterCameraActivityTest;

import core.base.helper.AppInitUtil;
import core.framework.data.source.FilterServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The selfie camera's panels, opened the way the screen opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraPanelsTest {

    private final FilterServer server = new FilterServer();

    @Before
    public void setUp() throws Exception {
        // the click throttle's last click outlives a test
        ReflectionHelpers.setStaticField(ClickThrottle.class, "lastClickTime", 0L);
        RuntimeEnvironment.getApplication().getSharedPreferences(ActivityUtils.SERVER_PREFS, Context.MODE_PRIVATE).edit()
                .putString(ActivityUtils.KEY_URL_PREFIX, server.start()).commit();
    }

    @After
    public void tearDown() {
        server.stop();
        // the filter store outlives a test: the pack that picks download is removed, as its user can
        BeautyFilterManager.Companion.getInstance().deleteFilterGroup(6003);
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static CameraActivity start() throws InterruptedException {
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            ShadowCamera.addCameraInfo(id, info);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        idle();
        waitFor(() -> activity.getPresenter().isReady());
        return activity;
    }

    /** Taps the first text of the view (or under it) that reads text. */
    private static boolean clickText(android.view.View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            AppDriver.click(view);
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** On wifi, the pull downloads the packs the server marks for download (the paid ones, 6002 and 6009). */
    private static FilterGroup downloadPack() throws Exception {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        BeautyFilterManager manager = BeautyFilterManager.Companion.getInstance();
        com.elrovio.beautyfilter.BeautyFilterManagerTest.awaitTheAppsFilterRead();
        manager.pullFilterData();
        for (int i = 0; i < 200 && !(isDownloaded(manager, 6002) && isDownloaded(manager, 6009)); i++) {
            idle();
        }
        assertTrue(isDownloaded(manager, 6002) && isDownloaded(manager, 6009));
        assertEquals(0, manager.getFilterGroupById(6003).getIsDownload());
        return manager.getFilterGroupById(6002);
    }

    private static boolean isDownloaded(BeautyFilterManager manager, int pack) {
        FilterGroup group = manager.getFilterGroupById(pack);
        return group != null && group.getIsDownload() == 1;
    }

    @Test
    public void aFilterPickedInTheFilterPanelIsTheCamerasFilter() throws Exception {
        FilterGroup pack = downloadPack();
        CameraActivity activity = start();
        // The beauty entry opens the panels; the indicator's "Filter" tab shows the filter panel.
        AppDriver.click(activity.findViewById(R.id.fl_beauty_enter));
        idle();
        clickText(activity.findViewById(R.id.tab_container), activity.getString(R.string.filter));
        idle();
        AppDriver.click(activity.findViewById(R.id.tv_menu_filter));
        idle();
        LinearLayout items = activity.findViewById(R.id.ll_menu_items);
        assertNotNull(items);
        TextView filter = (TextView) items.getChildAt(0);
        AppDriver.click(filter);
        idle();
        assertEquals(pack.getFilterList().get(0).getFilterIdNotNull(),
                activity.cameraPresenter.getFilterParams().getFilter().getFilterIdNotNull());
    }

    /**
     * The movie-filter entry's panel lists the downloaded packs when it opens; a pick is the camera's
     * filter and the shot is processed with it. The pack is bought (set by the test): the shutter
     * gives the confirm page.
     */
    @Test
    @Config(shadows = FilterCameraActivityTest.PictureCamera.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theMovieFilterPanelListsThePacksAndAPickChangesTheShot() throws Exception {
        FilterGroup pack = downloadPack();
        try {
            AppInitUtil.setPurchased(pack.getPaidInfo(), true);
            CameraActivity activity = start();
            pickTheFirstMovieFilter(activity);
            assertEquals(pack.getFilterList().get(0).getFilterIdNotNull(),
                    activity.cameraPresenter.getFilterParams().getFilter().getFilterIdNotNull());

            EffectProcessor shot = shoot(activity);
            Bitmap original = shot.getPhotoData().getScreenShotBitmap();
            int x = original.getWidth() / 2;
            int y = original.getHeight() / 2;
            assertNotEquals(original.getPixel(x, y), shot.getResultBitmap().getPixel(x, y));
            assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("CameraConfirmFragment"));
        } finally {
            AppInitUtil.setPurchased(pack.getPaidInfo(), false);
        }
    }

    /**
     * A shot with a filter of a pack not bought gets no confirm page: the pack is offered, and the
     * camera is back on its preview when the offer closes.
     */
    @Test
    @Config(shadows = FilterCameraActivityTest.PictureCamera.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aShotWithAPackNotBoughtOffersThePack() throws Exception {
        FilterGroup pack = downloadPack();
        CameraActivity activity = start();
        pickTheFirstMovieFilter(activity);
        shoot(activity);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("CameraConfirmFragment"));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertEquals(pack.getTitle(), ((TextView) offer.findViewById(R.id.tv_iap_title)).getText().toString());
        assertFalse((Boolean) ReflectionHelpers.getField(activity.cameraPresenter, "previewEnabled"));

        offer.onBackPressed();
        idle();
        assertFalse(offer.isShowing());
        assertTrue((Boolean) ReflectionHelpers.getField(activity.cameraPresenter, "previewEnabled"));
    }

    /**
     * A pick of a free pack that is not downloaded (Fresh) downloads the pack and then is the
     * camera's filter; picked again, it is still the pack's filter as read from its files: the shot
     * is processed with it.
     */
    @Test
    @Config(shadows = FilterCameraActivityTest.PictureCamera.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickOfAPackNotDownloadedDownloadsItAndAPickAgainChangesTheShot() throws Exception {
        downloadPack();
        CameraActivity activity = start();
        int freshId = pickFresh(activity);
        assertEquals(1, BeautyFilterManager.Companion.getInstance().getFilterGroupById(6003).getIsDownload());
        assertEquals(freshId, activity.cameraPresenter.getFilterParams().getmFilterId());
        pickFresh(activity);

        EffectProcessor shot = shoot(activity);
        Bitmap original = shot.getPhotoData().getScreenShotBitmap();
        int x = original.getWidth() / 2;
        int y = original.getHeight() / 2;
        assertNotEquals(original.getPixel(x, y), shot.getResultBitmap().getPixel(x, y));
    }

    /**
     * A pack downloaded by a pick is recorded: at the next start (the filter store read again, the
     * filter server gone) it is listed as downloaded, and its filter picked changes the shot.
     */
    @Test
    @Config(shadows = FilterCameraActivityTest.PictureCamera.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPackDownloadedByAPickIsUsedFromItsFilesAtTheNextStart() throws Exception {
        downloadPack();
        pickFresh(start());
        server.stop();
        BeautyFilterManager.Companion.getInstance().initLocalFilterData();
        com.elrovio.beautyfilter.BeautyFilterManagerTest.awaitTheAppsFilterRead();
        assertEquals(1, BeautyFilterManager.Companion.getInstance().getFilterGroupById(6003).getIsDownload());

        CameraActivity activity = start();
        int freshId = pickFresh(activity);
        assertEquals(freshId, activity.cameraPresenter.getFilterParams().getmFilterId());
        EffectProcessor shot = shoot(activity);
        Bitmap original = shot.getPhotoData().getScreenShotBitmap();
        int x = original.getWidth() / 2;
        int y = original.getHeight() / 2;
        assertNotEquals(original.getPixel(x, y), shot.getResultBitmap().getPixel(x, y));
    }

    /** Picks Fresh in the movie filter panel and waits until it is the camera's filter; its id. */
    private static int pickFresh(CameraActivity activity) throws InterruptedException {
        FilterGroup fresh = BeautyFilterManager.Companion.getInstance().getFilterGroupById(6003);
        int freshId = fresh.getFilterList().get(0).getFilterIdNotNull();
        if (activity.findViewById(R.id.ll_select_items) == null) {
            AppDriver.click(activity.findViewById(R.id.ll_movie_filter_enter));
            idle();
        }
        assertTrue(clickText(activity.findViewById(R.id.ll_select_items), fresh.getFilterList().get(0).getName()));
        waitFor(() -> activity.cameraPresenter.getFilterParams().getmFilterId() == freshId);
        return freshId;
    }

    private static void pickTheFirstMovieFilter(CameraActivity activity) throws InterruptedException {
        AppDriver.click(activity.findViewById(R.id.ll_movie_filter_enter));
        idle();
        LinearLayout items = activity.findViewById(R.id.ll_select_items);
        assertEquals(BeautyFilterManager.Companion.getInstance().getFilterGroupById(6002).getFilterList().get(0).getName(),
                ((TextView) items.getChildAt(0)).getText().toString());
        AppDriver.click(items.getChildAt(0));
        idle();
    }

    /** Presses the shutter; the shot's processor once it has drawn the shot. */
    private static EffectProcessor shoot(CameraActivity activity) throws InterruptedException {
        BaseEffectProcessor before = BaseEffectProcessor.getInstance();
        AppDriver.click(activity.binding.cameraButton);
        for (int i = 0; i < 50 && (BaseEffectProcessor.getInstance() == before
                || ((EffectProcessor) BaseEffectProcessor.getInstance()).getResultBitmap() == null); i++) {
            idle();
        }
        return (EffectProcessor) BaseEffectProcessor.getInstance();
    }

    @Test
    public void theFlashPanelSetsTheCamerasFlash() throws Exception {
        CameraActivity activity = start();
        AppDriver.click(activity.findViewById(R.id.mIvSettingNew));
        idle();
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel.isShowing());
        panel.getContentView().findViewById(R.id.flashOn).performClick();
        idle();
        assertEquals(Camera.Parameters.FLASH_MODE_ON, activity.cameraPresenter.getCameraParams().getFlashMode());
        assertTrue(panel.getContentView().findViewById(R.id.flashOn).isSelected());
    }

    @Test
    public void aBeautyLevelPickedInThePanelIsTheCamerasLevel() throws Exception {
        CameraActivity activity = start();
        AppDriver.click(activity.findViewById(R.id.fl_beauty_enter));
        idle();
        clickText(activity.findViewById(R.id.tab_container), activity.getString(R.string.filter));
        idle();
        clickText(activity.findViewById(R.id.ll_menu_items), activity.getString(R.string.camera_menu_level, 3));
        idle();
        assertEquals(3, activity.cameraPresenter.getFilterParams().getBeautyLevel());
    }

    /**
     * A move of the Beauty face tab's bar sets the camera's beauty strength, which the shot takes:
     * the skin of the face the camera sees is smoothed, the rest of the shot is as it was.
     */
    @Test
    @Config(shadows = AppDriver.DeviceCamera.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theBeautyFaceBarSetsTheBeautyStrength() throws Exception {
        // a skin-coloured face with brown spots on blue
        Bitmap scene = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scene);
        canvas.drawColor(Color.rgb(60, 90, 200));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(220, 170, 140));
        canvas.drawOval(140, 180, 340, 460, paint);
        paint.setColor(Color.rgb(150, 100, 70));
        canvas.drawCircle(200, 320, 6, paint);
        canvas.drawCircle(280, 340, 6, paint);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            scene.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AppDriver.DeviceCamera.install(file.getPath());
        CameraActivity activity = start();
        AppDriver.click(activity.findViewById(R.id.fl_beauty_enter));
        idle();
        clickText(activity.findViewById(R.id.tab_container), activity.getString(R.string.beauty_face));
        idle();
        assertFalse(activity.cameraPresenter.hasActiveEffect());
        // a finger's tap in the middle of the bar
        XSeekBar bar = activity.findViewById(R.id.sb_tab_value);
        AppDriver.click(bar);
        idle();
        assertTrue(bar.getProgress() > 0);
        assertEquals(Integer.valueOf(bar.getProgress()),
                ViewModelProviders.of(activity).get(CameraViewModel.class).getBeautyValueData().getValue());
        assertTrue(activity.cameraPresenter.hasActiveEffect());

        EffectProcessor shot = shoot(activity);
        Bitmap original = shot.getPhotoData().getScreenShotBitmap();
        Bitmap result = shot.getResultBitmap();
        int smoothed = 0;
        for (int y = original.getHeight() / 3; y < original.getHeight() * 2 / 3; y++) {
            for (int x = original.getWidth() / 3; x < original.getWidth() * 2 / 3; x++) {
                smoothed += original.getPixel(x, y) != result.getPixel(x, y) ? 1 : 0;
            }
        }
        assertTrue(smoothed > 0);
        assertEquals(original.getPixel(2, 2), result.getPixel(2, 2));
        assertEquals(original.getPixel(original.getWidth() - 3, original.getHeight() - 3),
                result.getPixel(original.getWidth() - 3, original.getHeight() - 3));
    }

    @Test
    public void aMakeupTypePickedInTheMakeupTabIsTheCamerasMakeupType() throws Exception {
        CameraActivity activity = start();
        AppDriver.click(activity.findViewById(R.id.fl_beauty_enter));
        idle();
        clickText(activity.findViewById(R.id.tab_container), activity.getString(R.string.make_up));
        idle();
        clickText(activity.findViewById(R.id.ll_makeup_items), activity.getString(R.string.lip_stick));
        idle();
        assertEquals(3, activity.cameraPresenter.getEffectParams().getMkingType());
    }
}
