package com.elrovio.aieditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.elrovio.aieditor.service.AiEditorServer;
import com.elrovio.util.ActivityUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.util.function.BooleanSupplier;

/** Job 3 at screen level: the process screen refuses a file that is no picture before anything reaches the AI service stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AiEditorProcessActivityTest {

    private final AiEditorServer server = new AiEditorServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(ActivityUtils.SERVER_PREFS, Context.MODE_PRIVATE).edit()
                .putString(ActivityUtils.KEY_URL_PREFIX, server.start()).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private AiEditorProcessActivity open(File photo) {
        Intent intent = new Intent(app, AiEditorProcessActivity.class)
                .putExtra(AiEditorProcessActivity.IMAGE_PATH_EXTRA_KEY, photo.getPath())
                .putExtra(AiEditorProcessActivity.MODE_EXTRA_KEY, 2);
        ActivityController<AiEditorProcessActivity> controller =
                Robolectric.buildActivity(AiEditorProcessActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void fileThatIsNoPictureShowsPhotoErrorAndSendsNothing() throws Exception {
        File notPhoto = new File(app.getFilesDir(), "notes.jpg");
        try (FileWriter out = new FileWriter(notPhoto)) {
            out.write("not a picture");
        }
        open(notPhoto);
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, server.getProcessed());
    }
}
