package com.elrovio.aieditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.elrovio.aieditor.service.AiEditorServer;
import com.elrovio.util.ActivityUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;

import core.framework.app.AppContextHolder;

/** A picture goes to the AI service (its stand-in on this machine) and comes back edited. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AiEditorViewModelTest {

    private final AiEditorServer server = new AiEditorServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.attach(app);
        app.getSharedPreferences(ActivityUtils.SERVER_PREFS, Context.MODE_PRIVATE).edit()
                .putString(ActivityUtils.KEY_URL_PREFIX, server.start()).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static <T> T await(androidx.lifecycle.LiveData<T> data) throws InterruptedException {
        for (int i = 0; i < 400 && data.getValue() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return data.getValue();
    }

    @Test
    public void nightPhotoComesBackBrighter() throws Exception {
        File photo = new File(app.getFilesDir(), "dark.jpg");
        Bitmap dark = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        dark.eraseColor(Color.rgb(40, 40, 40));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            dark.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        AiEditorViewModel viewModel = new AiEditorViewModel(app);
        viewModel.startProcess(photo.getPath(), 2);

        Bitmap result = await(viewModel.getResultBitmap());
        assertEquals(64, result.getWidth());
        assertTrue(Color.red(result.getPixel(32, 24)) > 80);
        assertEquals(1, server.getProcessed());

        viewModel.save();
        assertTrue(await(viewModel.getSaveResult()));
    }

    @Test
    public void aFileThatIsNoPictureIsAPhotoError() throws Exception {
        File notes = new File(app.getFilesDir(), "notes.jpg");
        try (FileWriter writer = new FileWriter(notes)) {
            writer.write("not a picture");
        }
        AiEditorViewModel viewModel = new AiEditorViewModel(app);
        viewModel.startProcess(notes.getPath(), 2);

        assertTrue(await(viewModel.getPhotoErrorEvent()));
        assertNull(viewModel.getResultBitmap().getValue());
        assertEquals(0, server.getProcessed());
    }
}
