package com.elrovio.aieditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.elrovio.aieditor.service.AiEditorServer;
import com.elrovio.util.ActivityUtils;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.web.WebEntity;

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
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * At screen level: the mode page sends the user to the album with its mode, the process
 * screen shows the AI service's result and saves it; a file that is no picture is refused before
 * anything reaches the AI service stand-in.
 */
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
        // The view-model factory keeps the first Application it was given (static), which in a
        // test run is an earlier test's; this test's one (and its server setting) must be used.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private AiEditorProcessActivity open(File photo, int mode) {
        Intent intent = new Intent(app, AiEditorProcessActivity.class)
                .putExtra(AiEditorProcessActivity.IMAGE_PATH_EXTRA_KEY, photo.getPath())
                .putExtra(AiEditorProcessActivity.MODE_EXTRA_KEY, mode);
        ActivityController<AiEditorProcessActivity> controller =
                Robolectric.buildActivity(AiEditorProcessActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void nightPhotoIsProcessedShownAndSaved() throws Exception {
        WebEntity deepLink = new WebEntity();
        deepLink.setMode("nightPhoto");
        AiEditorActivity modePage = Robolectric.buildActivity(AiEditorActivity.class,
                new Intent(app, AiEditorActivity.class).putExtra(AiEditorActivity.EXTRA_DEEP_LINK, deepLink)).setup().get();
        modePage.findViewById(R.id.try_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        Intent album = shadowOf(modePage).getNextStartedActivity();
        assertEquals("com.elrovio.mypage.MyPageAlbumActivity", album.getComponent().getClassName());

        // The album (out of the build) hands the picked photo on with the mode it was given.
        File photo = new File(app.getFilesDir(), "dark.jpg");
        Bitmap dark = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        dark.eraseColor(Color.rgb(40, 40, 40));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            dark.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        AiEditorProcessActivity screen = open(photo, album.getIntExtra("EXTRA_AI_EDIT_MODE", -1));
        View resultBack = screen.findViewById(R.id.result_back);
        await(() -> resultBack.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, resultBack.getVisibility());
        assertEquals(1, server.getProcessed());

        AiEditorSaveView save = screen.findViewById(R.id.save_view);
        save.performClick();
        File pictures = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        await(() -> save.getSaveStatus() == AiEditorSaveView.SaveStatus.STATUS_SAVED);
        File[] saved = pictures.listFiles();
        assertEquals(1, saved.length);
        Bitmap written;
        try (FileInputStream in = new FileInputStream(saved[0])) {
            written = BitmapFactory.decodeStream(in);
        }
        assertTrue(Color.red(written.getPixel(32, 24)) > 80);
    }

    @Test
    public void fileThatIsNoPictureShowsPhotoErrorAndSendsNothing() throws Exception {
        File notPhoto = new File(app.getFilesDir(), "notes.jpg");
        try (FileWriter out = new FileWriter(notPhoto)) {
            out.write("not a picture");
        }
        open(notPhoto, 2);
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, server.getProcessed());
    }
}
