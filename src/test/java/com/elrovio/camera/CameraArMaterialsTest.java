package com.elrovio.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.elrovio.camera.server.ArMaterialServer;
import com.elrovio.util.ActivityUtils;
import com.elrovio.util.common.ClickThrottle;
import com.renvozo.beautyplusme.AppDriver;
import com.renvozo.beautyplusme.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

/**
 * The selfie camera's AR materials: the AR entry opens the server's material list; a material
 * picked there is downloaded and put on the camera; one whose download fails is not.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraArMaterialsTest {

    private final ArMaterialServer server = new ArMaterialServer(null);

    @Before
    public void setUp() throws Exception {
        ReflectionHelpers.setStaticField(ClickThrottle.class, "lastClickTime", 0L);
        RuntimeEnvironment.getApplication().getSharedPreferences(ActivityUtils.SERVER_PREFS, Context.MODE_PRIVATE).edit()
                .putString(ActivityUtils.KEY_URL_PREFIX, server.start()).commit();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Opens the camera and its AR panel, and taps the material with this title in the list. */
    private static CameraActivity pick(String title) throws InterruptedException {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, info);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        idle();
        AppDriver.click(activity.findViewById(R.id.ll_ar_enter));
        Fragment panel = activity.getSupportFragmentManager().findFragmentByTag("AR");
        ViewGroup items = panel.getView().findViewById(R.id.ll_select_items);
        for (int i = 0; i < 50 && items.getChildCount() == 0; i++) {
            idle();
        }
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            if (item instanceof TextView && title.contentEquals(((TextView) item).getText())) {
                item.performClick();
            }
        }
        return activity;
    }

    private static File folder(int number) {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "ar_material/" + number);
    }

    @Test
    public void aMaterialPickedFromTheListIsDownloadedAndPutOnTheCamera() throws Exception {
        CameraActivity activity = pick("Cat");
        for (int i = 0; i < 100 && activity.cameraPresenter.getFilterParams().getArMaterialId() != 8; i++) {
            idle();
        }
        assertEquals(8, activity.cameraPresenter.getFilterParams().getArMaterialId());
        assertTrue(new File(folder(8), "ar/configuration.plist").isFile());
    }

    @Test
    public void aMaterialWhoseDownloadFailsIsNotPutOnTheCamera() throws Exception {
        assertTrue(server.packageFile(9).delete());
        CameraActivity activity = pick("Crown");
        DialogFragment error = null;
        for (int i = 0; i < 100 && error == null; i++) {
            idle();
            error = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AlertDialogUtils");
        }
        assertEquals(activity.getString(R.string.error_network),
                ((TextView) error.getDialog().findViewById(R.id.tv_title)).getText().toString());
        assertNotEquals(9, activity.cameraPresenter.getFilterParams().getArMaterialId());
        assertFalse(folder(9).exists());
    }
}
