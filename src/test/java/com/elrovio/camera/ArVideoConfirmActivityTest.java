package com.elrovio.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.elrovio.camera.beauty.ArAnalyAgent;
import com.elrovio.camera.mvp.CameraParamsModel;
import com.elrovio.camera.mvp.FilterParamsModel;
import com.elrovio.util.common.ClickThrottle;
import com.renvozo.beautyplusme.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Video confirm: the camera hands a recorded video on with ArVideoConfirmActivity.start2;
 * "save and back" writes the video to the pictures folder and closes the page with RESULT_OK; with
 * the storage full the page only shows the "unable to save" prompt and writes nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ArVideoConfirmActivityTest {

    private Application app;
    private final byte[] video = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 1, 2, 3, 4};

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The click throttle keeps its last click in a static field, which outlives a test.
        Field lastClick = ClickThrottle.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private ArVideoConfirmActivity openConfirm() throws Exception {
        File recording = new File(app.getFilesDir(), "recording.mp4");
        try (FileOutputStream out = new FileOutputStream(recording)) {
            out.write(video);
        }
        ArAnalyAgent.ArVideoInfo info = ArAnalyAgent.ArVideoInfo.createArVideoInfo(new ArCameraDataSource(),
                new CameraParamsModel(), new FilterParamsModel());
        Activity camera = Robolectric.buildActivity(Activity.class).setup().get();
        ArVideoConfirmActivity.start2(camera, recording.getPath(), 480, 640, info, false, null);
        Intent intent = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(ArVideoConfirmActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ArVideoConfirmActivity.class, intent).setup().get();
    }

    private File[] savedVideos() {
        File[] files = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles((dir, name) -> name.endsWith(".mp4"));
        return files == null ? new File[0] : files;
    }

    @Test
    public void saveAndBackWritesTheVideoAndCloses() throws Exception {
        ShadowStatFs.registerStats(app.getFilesDir(), 100000, 50000, 50000);
        ArVideoConfirmActivity page = openConfirm();
        page.findViewById(R.id.btn_save_and_back).performClick();
        await(page::isFinishing);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        File[] saved = savedVideos();
        assertEquals(1, saved.length);
        assertArrayEquals(video, Files.readAllBytes(saved[0].toPath()));
    }

    @Test
    public void fullStorageOnlyPromptsAndWritesNothing() throws Exception {
        ShadowStatFs.registerStats(app.getFilesDir(), 100000, 0, 0);
        ArVideoConfirmActivity page = openConfirm();
        page.findViewById(R.id.btn_save_and_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isFinishing());
        assertEquals(0, savedVideos().length);
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag("AlertDialogUtils"));
    }
}
