package com.elrovio.camera.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.elrovio.beautymain.activity.BeautyMainActivity;
import com.elrovio.camera.fastcapture.SelfiePhotoData;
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
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Selfie confirm, at screen level: a picture the my-page album hands on
 * (SelfieCaptureManager.get(true).prepare, then SelfieConfirmActivity.start) shows as the result;
 * a picture that is gone before the screen reads it closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfieConfirmActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowStatFs.registerStats(app.getFilesDir(), 100000, 50000, 50000);
        // Static state that outlives a test: the click throttle's last click and the view-model
        // factory's Application.
        Field lastClick = ClickThrottle.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
    }

    /** Runs the main thread's work until done. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private SelfieConfirmActivity open(File picture, SelfiePhotoData[] dataOut) {
        Activity album = Robolectric.buildActivity(Activity.class).setup().get();
        SelfiePhotoData data = SelfiePhotoData.createSelfieData(picture.getPath(), new CameraParamsModel(),
                new FilterParamsModel(), true);
        dataOut[0] = data;
        SelfieCaptureManager.get(true).prepare(data, null);
        SelfieConfirmActivity.start(album, data.ismCapture(), "FROM_ALBUM", data.getmWebEntity());
        Intent intent = shadowOf(album).getNextStartedActivity();
        assertEquals(SelfieConfirmActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SelfieConfirmActivity.class, intent).setup().get();
    }

    private File picture(String name) throws Exception {
        File picture = new File(app.getFilesDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 90));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return picture;
    }

    @Test
    public void albumPictureShowsAsTheResult() throws Exception {
        SelfieConfirmActivity page = open(picture("album.jpg"), new SelfiePhotoData[1]);
        WaterMarkImageView photo = page.findViewById(R.id.photo_view);
        await(() -> photo.getFilterBitmap() != null);
        assertEquals(40, photo.getFilterBitmap().getWidth());
        assertTrue(!page.isFinishing());
    }

    @Test
    public void pictureGoneBeforeTheScreenReadsItClosesTheScreen() throws Exception {
        SelfieConfirmActivity page = open(new File(app.getFilesDir(), "removed.jpg"), new SelfiePhotoData[1]);
        await(page::isFinishing);
        assertTrue(page.isFinishing());
    }

    @Test
    public void editSavesThePictureAndHandsItToTheEditor() throws Exception {
        SelfiePhotoData[] data = new SelfiePhotoData[1];
        SelfieConfirmActivity page = open(picture("edit.jpg"), data);
        WaterMarkImageView photo = page.findViewById(R.id.photo_view);
        await(() -> photo.getFilterBitmap() != null);
        // Animation frames come only as time passes, as on a device, so the save button's loop is
        // still running when the save is done (Robolectric ends an infinite animator after one
        // repeat, and an unpaused choreographer runs it to its end at once).
        ShadowChoreographer.setPaused(true);
        SelfieConfirmViewModel model = ViewModelProviders.of(page).get(SelfieConfirmViewModel.class);
        page.findViewById(R.id.edit_container).performClick();
        await(() -> Boolean.FALSE.equals(model.getSavingLive().getValue()));
        for (int i = 0; i < 300 && shadowOf(page).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        Intent editor = shadowOf(page).getNextStartedActivity();
        assertEquals(BeautyMainActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(data[0].getmSavePath(), editor.getStringExtra("EXTRA_IMAGE_PATH"));
        assertTrue(new File(data[0].getmSavePath()).length() > 0);
    }
}
