package com.renvozo.beautyplusme.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.elrovio.utils.CacheDirUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** A network image is shown from its own cache file when that file holds a decodable image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

    @Test
    public void urlsSharingTheirLastSegmentDoNotShareACachedImage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImageView view = new ImageView(app);
        ImageLoader.loadImageAndDownload(app, "https://img.invalid/x/1/img.png", view, 0);
        File[] cached = new File(CacheDirUtil.getCacheDir(app), "imageCache").listFiles();
        assertEquals(1, cached.length);
        try (FileOutputStream out = new FileOutputStream(cached[0])) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ImageLoader.loadImageAndDownload(app, "https://img.invalid/x/2/img.png", view, 0);
        assertFalse("showed the other URL's cached image", view.getDrawable() instanceof BitmapDrawable);
    }
}
