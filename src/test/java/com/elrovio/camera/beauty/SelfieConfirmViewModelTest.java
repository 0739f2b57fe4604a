package com.elrovio.camera.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.elrovio.camera.fastcapture.SelfiePhotoData;
import com.elrovio.camera.mvp.CameraParamsModel;
import com.elrovio.camera.mvp.FilterParamsModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/**
 * Selfie confirm below its screen, which is not in the build yet: an album picture handed
 * on the way the my-page album does (SelfieCaptureManager.get(true).prepare) shows as the result,
 * "edit" saves it to its save path and hands that path to the editor; a picture that is gone by
 * the time the confirm screen reads it closes the screen (no data).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SelfieConfirmViewModelTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowStatFs.registerStats(app.getFilesDir(), 100000, 50000, 50000);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private SelfieConfirmViewModel confirm(File picture) {
        SelfiePhotoData data = SelfiePhotoData.createSelfieData(picture.getPath(), new CameraParamsModel(),
                new FilterParamsModel(), true);
        SelfieCaptureManager.get(true).prepare(data, null);
        SelfieConfirmViewModel viewModel = new SelfieConfirmViewModel(app);
        viewModel.loadData();
        return viewModel;
    }

    @Test
    public void albumPictureShowsAndEditSavesItForTheEditor() throws Exception {
        File picture = new File(app.getFilesDir(), "album.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 90));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        SelfieConfirmViewModel viewModel = confirm(picture);
        await(() -> viewModel.getSecondaryBitmap().getValue() != null);
        assertNotNull(viewModel.getOriginalBitmap().getValue());
        assertNotNull(viewModel.getSecondaryBitmap().getValue());
        assertEquals(Boolean.FALSE, viewModel.getLoadingLive().getValue());

        String savePath = viewModel.getPhotoData().getmSavePath();
        viewModel.save(SelfieConfirmViewModel.ConfirmAction.ACTION_EDIT);
        await(() -> Boolean.FALSE.equals(viewModel.getSavingLive().getValue()));
        assertTrue(new File(savePath).length() > 0);

        viewModel.saveWithAction(SelfieConfirmViewModel.ConfirmAction.ACTION_EDIT);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(savePath, viewModel.getAlbumPathLive().getValue());
    }

    @Test
    public void pictureGoneBeforeTheScreenReadsItClosesTheScreen() throws Exception {
        File picture = new File(app.getFilesDir(), "removed.jpg");
        SelfieConfirmViewModel viewModel = confirm(picture);
        await(() -> viewModel.getNoDataLive().getValue() != null);
        assertEquals(Boolean.TRUE, viewModel.getNoDataLive().getValue());
        assertNull(viewModel.getSecondaryBitmap().getValue());
    }
}
