package com.elrovio.beautymain.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.elrovio.beautymain.nativecontroller.ImageStackHelper;

import core.framework.app.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** Job 1: a picture picked in the album opens in the editor (its history starts with it). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeautyMainActivityTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void albumPictureOpensInTheEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.attach(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = new File(app.getFilesDir(), "portrait.jpg");
        Bitmap picture = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 160, 140));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // As the album's jumpToBeautyMain starts it.
        Intent intent = new Intent(app, BeautyMainActivity.class).putExtra("EXTRA_IMAGE_PATH", photo.getPath());
        BeautyMainActivity editor = Robolectric.buildActivity(BeautyMainActivity.class, intent).setup().get();
        await(() -> ImageStackHelper.getInstance().getCurrentBitmap() != null);

        assertFalse(editor.isFinishing());
        assertNotNull(ImageStackHelper.getInstance().getCurrentBitmap());
        assertEquals(300, ImageStackHelper.getInstance().getCurrentBitmap().getWidth());
    }
}
